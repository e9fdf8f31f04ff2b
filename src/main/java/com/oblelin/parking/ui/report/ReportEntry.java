/*
 * Plain mutable holder that pairs a text label with a count and a checked flag.
 */
package com.oblelin.parking.ui.report;

public class ReportEntry {
    public int count;
    public String label;
    public boolean checked;

    public ReportEntry(String label, int count, boolean checked) {
        this.label = label;
        this.count = count;
        this.checked = checked;
    }


}
