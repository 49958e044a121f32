/*
 * When an item becomes selected in a component reporting to this listener, fills the OptionsDialog
 * count field. The line count is used if the item equals the message looked up for selectedKey,
 * and the page count otherwise. If ViewFlags.state is nonzero, a matching item gets the line count
 * written and then immediately overwritten by the page count. Deselection events are ignored.
 */
package com.brabeza.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PageSizeListener implements ItemListener {

	final OptionsDialog owner;

	PageSizeListener(OptionsDialog dialog) {
		owner = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
            if ( e.getItem().equals(Messages.lookup(selectedKey)) ) {
          		OptionsDialog.getCountField().
        			setText(Integer.toString(OptionsDialog.getLineCount()));
          		if (ViewFlags.state == 0) {
          			return;
          		}
            }
      		OptionsDialog.getCountField().
    			setText(Integer.toString(OptionsDialog.getPageCount()));
		}
	}

	private static final String selectedKey = String.copyValueOf(toXorChars("")).intern(); 
	   
	   /**
	    * XORs each character with one of five keys picked by position modulo 5; used once at class
	    * load to build selectedKey.
	    */
	   private static char[] toXorChars(String p) {
	        char[] chars = p.toCharArray();

	        for (int i = 0; i < chars.length; i++) {
	            char k;
	            switch (i % 5) {
	            case 0:
	                k=(char)0x08;
	                break;
	            case 1:
	                k=(char)0x34;
	                break;
	            case 2:
	                k=(char)0x0d;
	                break;
	            case 3:
	                k=(char)0x58;
	                break;
	            default:
	                k=(char)0x60;
	                break;
	            }

	            chars[i] ^= k;
	        }
	        return chars;
	    }
}
