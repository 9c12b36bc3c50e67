/*
 * Builds custom-layout alert dialogs. Each method inflates a layout, fills in the header and text,
 * shows a non-cancelable AlertDialog, swaps the window content for the inflated view, and wires
 * the layout's buttons to dismiss the dialog and report to the caller's listener. The message
 * dialog has one OK button, reported as BUTTON_POSITIVE. The yes/no dialog reports BUTTON_POSITIVE
 * or BUTTON_NEGATIVE and can relabel either button. Both methods return the dialog already
 * showing.
 */
package com.oblania.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblania.anada.R;

public class DialogUtils {
	public static AlertDialog showMsgDialog(Context ctx, String header, String text,
			DialogInterface.OnClickListener listener) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_msg, null, false);
		TextView tvHeader = (TextView) view.findViewById(R.id.dialog_header);
		tvHeader.setText(header);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(text);

		// Not cancelable, so the back key and outside touches cannot close it; only the button
		// can.
		final AlertDialog dialog = new AlertDialog.Builder(ctx)
				.setCancelable(false).show();
		// The content view is set after show(), because the AlertDialog installs its own layout
		// when it is first shown and would overwrite anything set earlier.
		dialog.getWindow().setContentView(view);

		Button btn = (Button) view.findViewById(R.id.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, the reverse of the order used
				// by the yes/no buttons.
				dialog.dismiss();
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		return dialog;
	}

	public static AlertDialog showYesNoDialog(Context ctx, String header, String text,
			final DialogInterface.OnClickListener listener, String yesStr,
			String noStr) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_yes_no, null);
		TextView tvHeader = (TextView) view.findViewById(R.id.dialog_header);
		tvHeader.setText(header);
		((TextView) view.findViewById(R.id.dialog_text)).setText(text);

		final AlertDialog dialog = new AlertDialog.Builder(ctx).setCancelable(false).show();
		Window win = dialog.getWindow();
		win.setContentView(view);

		Button btnYes = (Button) view.findViewById(R.id.dialog_yes);
		// A null label keeps the text defined in the layout.
		if (yesStr != null) {
			btnYes.setText(yesStr);
		}
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs while the dialog is still showing, and the dismiss follows.
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});

		Button btnNo = (Button) view.findViewById(R.id.dialog_no);
		if (noStr != null) {
			btnNo.setText(noStr);
		}
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				dialog.dismiss();
			}
		});

		return dialog;
	}
}
