package com.brabeza.gui;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;

// The task table as pages; without a page format, the page setup's page is used
public class PrintablePages implements Printable {

    private final Printable table;
    private int currentPage = 0;

    public PrintablePages(JTable table) {
        this.table = table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int print(Graphics g, PageFormat format, int page) throws PrinterException {
        return table.print(g, format == null ? SPVFrame.getPageSetup().getPageFormat() : format, page);
    }
}
