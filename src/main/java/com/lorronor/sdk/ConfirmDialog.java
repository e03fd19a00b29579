/*
 * Wraps an AlertDialog with a title, a message and two buttons whose clicks go to one
 * ClickListenerInterface. The caller builds the dialog, shows it, and sets the listener with
 * setClicklistener before any button can be tapped.
 */
package com.lorronor.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {
	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	/**
	 * Read only when a button is clicked, so it may be set after show(). Both buttons call through
	 * it.
	 */
	private ClickListenerInterface clickListenerInterface;

	public ConfirmDialog(Context context, String title, String message, String confirm, String cancel) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doConfirm();
			}
		});
		setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
