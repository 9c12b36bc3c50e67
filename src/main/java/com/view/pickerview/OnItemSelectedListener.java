/*
 * Callback that receives the index of a selected wheel item.
 */
package com.view.pickerview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
