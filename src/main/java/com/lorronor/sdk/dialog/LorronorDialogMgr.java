/*
 * Holds one static progress dialog. ShowLoading shows it from the UI thread, and HideLoading posts
 * the dismiss to the main looper, so worker threads may call it. HideLoading does nothing when no
 * dialog is held.
 */
package com.lorronor.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorronor.sdk.util.LorronorResource;

public class LorronorDialogMgr {
	private static ProgressDialog loading;

	public static void ShowLoading(Context context) {
		loading = ProgressDialog.show(context, null,
				context.getString(LorronorResource.GetString(context, "lorronor_loading")));
	}

	public static void HideLoading() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					loading.dismiss();
					loading = null;
				}
			}
		});
	}
}
