package com.brabeza.gui;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

// The page the task table prints on, which the user sets in the printer's page dialog
public class PageSetupDialog {

    private PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();

    public void showDialog() {
        pageFormat = PrinterJob.getPrinterJob().pageDialog(pageFormat);
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public double getPaperWidth() {
        return pageFormat.getWidth();
    }

    public double getPaperHeight() {
        return pageFormat.getHeight();
    }
}
