package com.view.pickerview;

/**
 * Callback used in show from bottom and dismiss from top animations when dismiss is completed
 */
public interface OnDismissListener {

    /**
     * Override this method if you want to run some code after dismiss animation is finished
     *
     * @param o dialog
     */
    void onDismiss(Object o);

}
