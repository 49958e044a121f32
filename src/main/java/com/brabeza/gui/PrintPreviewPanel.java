/*
 * Draws one page of a PrintablePages source as an on-screen preview. The page is a white sheet the
 * size of the paper from SPVFrame's page setup, inset 20 pixels on every side of a light gray
 * panel. paintComponent clips to the sheet, moves the origin to its corner, and asks the printable
 * to print its current page with a null PageFormat, so page content is drawn in paper coordinates.
 * Printer errors are logged as warnings rather than thrown. setPrintable only swaps the source.
 */
package com.brabeza.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

public class PrintPreviewPanel extends JPanel {

	PrintablePages printable = null;
	
	public PrintPreviewPanel(PrintablePages p) {
		printable = p;
		setOpaque(true);
		setDoubleBuffered(false);
	}
	
	@Override
	public Dimension getPreferredSize() {
		PageSetupDialog pd = SPVFrame.getPageSetup();
		double w = pd.getPaperWidth();
		double h = pd.getPaperHeight();
		// Paper size plus a 20-pixel margin on each side, so a 612 by 792 sheet gives 652 by 832.
		// The minimum and maximum return the same value, which keeps layouts from resizing the
		// panel.
		return new Dimension(2*20 + (int)w, 2*20 + (int)h);
	}
	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	@Override
	protected synchronized void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		super.paintComponent(g2);
		setBackground(Color.LIGHT_GRAY);
        PageSetupDialog pd = SPVFrame.getPageSetup();
        double w = pd.getPaperWidth();
        double h = pd.getPaperHeight();
        g2.setPaint(Color.WHITE);
		g2.fillRect(20, 20, (int)w, (int)h);
		// The clip keeps page drawing inside the white sheet.
		g2.setClip(20, 20, (int)w, (int)h);

		g2.translate(20, 20);
		final int pg = printable.getCurrentPage();
		try {
			printable.print(g2, null, pg);
		} catch (PrinterException pex) {
			ErrorLogger.warning(Messages.lookup(errorPrefix) + pex.toString());
		}
		// Undoing the translation restores the origin for any later use of this Graphics.
		g2.translate(-20, -20);
	}
	
	public void setPrintable(PrintablePages p) {
		printable = p;
	}

   private final static String errorPrefix = String.copyValueOf(PrintPreviewPanel.toXorChars("")).intern();

	   private static char[] toXorChars(String p) {
	        char[] chars = p.toCharArray();

	        for (int i = 0; i < chars.length; i++) {
	            char k;
	            switch (i % 5) {
	            case 0:
	                k=(char)0x5b;
	                break;
	            case 1:
	                k=(char)0x25;
	                break;
	            case 2:
	                k=(char)0x72;
	                break;
	            case 3:
	                k=(char)0x7d;
	                break;
	            default:
	                k=(char)0x42;
	                break;
	            }

	            chars[i] ^= k;
	        }
	        return chars;
	    }
}
