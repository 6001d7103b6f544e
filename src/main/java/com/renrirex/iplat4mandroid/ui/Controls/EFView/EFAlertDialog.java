/*
 * Thin wrapper over AlertDialog.Builder: the setters collect title, message, icon and buttons on
 * one builder, and show builds and displays a dialog from whatever has been set so far.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EFAlertDialog {

	AlertDialog.Builder builder;

	public EFAlertDialog(Context ctx) {
		super();
		this.builder = new AlertDialog.Builder(ctx);
	}

	public void setInfo(String title, String message, int iconResId) {
		builder.setTitle(title).setMessage(message).setIcon(iconResId);
	}

	/**
	 * Each call builds a new dialog, so settings changed afterwards only affect the next show.
	 */
	public void show() {
		builder.show();
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setIcon(int iconResId) {

		builder.setIcon(iconResId);
	}

	public void setPositiveButton(String content, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(content, listener);
	}

	public void setNegativeButton(String content, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(content, listener);
	}

}
