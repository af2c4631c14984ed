/*
 * Reports a tapped day as a page index and a cell index within that month.
 */
package com.elvelin.framework.calendarselect;

public interface OnSelectListener {
    void onSelect(int monthIndex, int position);
}
