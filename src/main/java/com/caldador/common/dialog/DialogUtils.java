/*
 * Builds and shows a non-cancelable alert with up to two buttons, each added only when its
 * listener is non-null; with both listeners null the dialog has no button and the back key cannot
 * close it.
 */
package com.caldador.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public static void showMessage(Context context, String message, DialogInterface.OnClickListener onOK, DialogInterface.OnClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setCancelable(false) keeps the back key from dismissing, so only a button closes the
		// dialog.
		builder.setMessage(message).setCancelable(false);
		if (onOK != null)
			builder.setPositiveButton("OK", onOK);
		if (onCancel != null)
			builder.setNegativeButton("Cancel", onCancel);
		builder.create().show();
	}
	
	/**
	 * Same as the other overload but with caller-given labels; a label is ignored when its
	 * listener is null.
	 */
	public static void showMessage(Context context, String message, String okText, DialogInterface.OnClickListener onOK, String cancelText, DialogInterface.OnClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false);
		if (onOK != null)
			builder.setPositiveButton(okText, onOK);
		if (onCancel != null)
			builder.setNegativeButton(cancelText, onCancel);
		builder.create().show();
	}
}
