/*
 * Callbacks a DropdownView uses to report expansion, selection and layout changes, and to fetch
 * row labels.
 */
package com.valvirio.guardiancross.lib.ui;

public interface DropdownDelegate {
    void onExpanded(DropdownView view);

    void onSelected(DropdownView view, int index);

    String getItemText(DropdownView view, int index);

    void onLayoutChanged(DropdownView view);
}
