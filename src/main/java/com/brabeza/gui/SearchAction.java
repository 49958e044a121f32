/*
 * Runs a text search over the current document and shows the matches in a results view, or shows a
 * message. The query text and the search mode index come from the frame's single instance. The
 * wait state begins before the search and ends after it on every path past the document check.
 */
package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that searches for the text of the frame's search field.
 * 
 * @see SPVFrame
 */
class SearchAction extends AbstractAction {

    final SPVFrame frame;

    SearchAction(SPVFrame parent, String title, Icon icon) {
        super(title, icon);

        this.frame = parent;
    }

    public void actionPerformed(ActionEvent e) {

        // This return comes before beginWait, so no endWait is owed.
        if (null == SPVFrame.getDocument()) {
			ErrorLogger.showMessage(messageText);
			return;
        }

        SPVFrame.beginWait();

        String query = SPVFrame.getInstance().searchField.getText();

        if (query.length() > 0) {
            // Commas and double quotes become spaces before trimming, e.g. x,y becomes x y.
            query = query.replace(',', ' ');
            query = query.replace('"', ' ');
            query = query.trim();

            int strategy = SPVFrame.getInstance().searchModeBox.getSelectedIndex();

            SPVFrame.loadContent(SPVFrame.getDocument().getContent());

            String localeCode = Preferences.getInstance().getLocaleCode();

            Vector items = SPVFrame.getSearchEngine().search(query, strategy, 
            		DateFormats.forLocaleCode(localeCode), SPVFrame.getDocument());

            // There were some matching entries, display the selection
            if (items.size() != 0) {

                SPVFrame.showResults(7,
                        new SearchResults(items, 0, -1));
                if (Messages.branchMode != 0)
    				ErrorLogger.showMessage(messageText);
            } else {
				ErrorLogger.showMessage(messageText);
            }
        }

        // Also runs for an empty query, which skips the search.
        SPVFrame.endWait();
    }

	private static final String messageText;

	// decodes the message text
	static {
		// Each character is XORed with one of five keys picked by its position modulo 5, once at
		// class load.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] ^= key;
		}
		messageText = new String(chars).intern();
	}
	
}
