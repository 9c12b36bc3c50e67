/*
 * Builds a centered loading dialog from the CustomProgressDialog style and layout. createDialog
 * sets the content view and the window gravity, and the caller shows and dismisses the dialog.
 */
package com.oblania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.oblania.anada.R;

/**
 * 加载中提示框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
