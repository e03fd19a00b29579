/*
 * Singleton that host code calls to configure the SDK, open the login screen, manage a floating
 * logout button and run a confirmed payment. All configuration and session state lives in
 * LorronorMgr, so init must run first. getString, ask and the floating button all use
 * LorronorMgr.context, which must be an Activity for the button and the dialogs. The host forwards
 * its lifecycle callbacks so the button's visibility follows the activity.
 */
package com.lorronor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorronor.sdk.dialog.LorronorDialogMgr;
import com.lorronor.sdk.listener.LorronorMgr;
import com.lorronor.sdk.listener.LorronorOnLoginListener;
import com.lorronor.sdk.listener.LorronorOnPayListener;
import com.lorronor.sdk.util.LorronorHttpClient;
import com.lorronor.sdk.util.LorronorResource;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LorronorSDK {
	private static final LorronorSDK instance = new LorronorSDK();
	private Button floating;
	/**
	 * Whether the host asked for the button. onResume reshows it only when this is true, so after
	 * HideFloating it stays hidden across pause and resume.
	 */
	private boolean floatingShown;

	public static LorronorSDK Instance() {
		return instance;
	}

	public void init(Context context, int orientation, String apppid, String appSecret,
			String source, String bindUserType) {
		LorronorMgr.context = context;
		LorronorMgr.orientation = orientation;
		LorronorMgr.apppid = apppid;
		LorronorMgr.appSecret = appSecret;
		LorronorMgr.source = source;
		LorronorMgr.bindUserType = bindUserType;
	}

	public String getLogicChannel() {
		return LorronorMgr.source;
	}

	/**
	 * The listener is stored before the activity starts, because the activity's onCreate finishes
	 * at once when none is set.
	 */
	public void Login(Context context, LorronorOnLoginListener listener) {
		LorronorMgr.onLogin = listener;
		context.startActivity(new Intent(context, LorronorQuicklyLoginActivity.class));
	}

	public void otherLogin(Context context, LorronorOnLoginListener listener) {
		LorronorMgr.loginMode = "1";
		Login(context, listener);
	}

	/**
	 * Sets no listener, so one from an earlier Login must still be in LorronorMgr.onLogin, or the
	 * screen closes immediately.
	 */
	public void bindUserFun(Activity activity) {
		activity.startActivity(new Intent(activity, LorronorQuicklyLoginActivity.class)
				.putExtra(LorronorQuicklyLoginActivity.BIND, true));
	}

	public void ShowFloating() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				floatingShown = true;
				// The button lives in one activity's content view, so a new one is built when init
				// has since stored a different context.
				if (floating == null || floating.getContext() != LorronorMgr.context) {
					Activity activity = (Activity) LorronorMgr.context;
					floating = new Button(activity);
					floating.setText(getString("lorronor_floating"));
					floating.setTextColor(Color.WHITE);
					floating.setBackgroundColor(0xFF1565C0);
					floating.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ask(getString("lorronor_logout_title"), getString("lorronor_logout_message"), new Runnable() {
								@Override
								public void run() {
									// Session fields are cleared before the listener hears of the
									// logout, so later pay calls send no token.
									LorronorMgr.token = null;
									LorronorMgr.jsonString = null;
									HideFloating();
									LorronorMgr.onLogin.OnLogOut();
								}
							}, null);
						}
					});
					activity.addContentView(floating, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
				}
				floating.setVisibility(View.VISIBLE);
			}
		});
	}

	public void HideFloating() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				floatingShown = false;
				onPause();
			}
		});
	}

	public void localPay(final String account, final String cporderid, final String zoneid,
			final String zonename, final String productdesc, final String ext1, final String ext2,
			final String feeName, final String totalfee, final LorronorOnPayListener listener) {
		final Context context = LorronorMgr.context;
		// The message is the lorronor_pay_message format filled with totalfee, then productdesc.
		// Nothing is sent unless the user confirms.
		ask(getString("lorronor_pay_title"),
				context.getString(LorronorResource.GetString(context, "lorronor_pay_message"), totalfee, productdesc),
				new Runnable() {
					@Override
					public void run() {
						LorronorDialogMgr.ShowLoading(context);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject obj = new JSONObject(LorronorHttpClient.request(context, "pay",
											"token", LorronorMgr.token, "account", account, "cporderid", cporderid,
											"zoneid", zoneid, "zonename", zonename, "productdesc", productdesc,
											"ext1", ext1, "ext2", ext2, "feeName", feeName, "totalfee", totalfee));
									// State "0" means success, and the data string goes to
									// OnPaySuccess. OnPayFinish follows both success and server
									// failure with the order id, while an IO or JSON error
									// produces only OnPayFail.
									if (obj.getString("state").equals("0")) {
										listener.OnPaySuccess(obj.getString("data"));
									} else {
										listener.OnPayFail(obj.getString("message"));
									}
									listener.OnPayFinish(cporderid);
								} catch (IOException | JSONException e) {
									listener.OnPayFail(getString("lorronor_tip_login_login_error_6"));
								}
								LorronorDialogMgr.HideLoading();
							}
						}).start();
					}
				}, new Runnable() {
					@Override
					public void run() {
						listener.OnPayCancel(cporderid);
					}
				});
	}

	public void onStart() {
		onResume();
	}

	public void onResume() {
		if (floating != null && floatingShown) {
			floating.setVisibility(View.VISIBLE);
		}
	}

	public void onPause() {
		if (floating != null) {
			floating.setVisibility(View.GONE);
		}
	}

	public void onStop() {
		onPause();
	}

	/**
	 * Detaches and drops the button, so the next ShowFloating builds a fresh one. Any loading
	 * dialog is hidden too.
	 */
	public void onDestroy() {
		if (floating != null) {
			((ViewGroup) floating.getParent()).removeView(floating);
		}
		floating = null;
		LorronorDialogMgr.HideLoading();
	}

	/**
	 * Returns false when there is no Activity to finish, so the host keeps its default back
	 * handling. Otherwise the press is consumed, and the activity finishes only if the exit dialog
	 * is confirmed.
	 */
	public boolean onBackPressed() {
		if (!(LorronorMgr.context instanceof Activity)) {
			return false;
		}
		ask(getString("lorronor_exit_title"), getString("lorronor_exit_message"), new Runnable() {
			@Override
			public void run() {
				((Activity) LorronorMgr.context).finish();
			}
		}, null);
		return true;
	}

	private String getString(String name) {
		return LorronorMgr.context.getString(LorronorResource.GetString(LorronorMgr.context, name));
	}

	/**
	 * On the main thread the work runs inline and is done before the caller returns. From other
	 * threads it is posted and runs later.
	 */
	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * confirm must not be null; a null cancel just lets the dialog close. Attaching the listener
	 * after show is enough, since clicks arrive later on the main thread.
	 */
	private void ask(String title, String message, final Runnable confirm, final Runnable cancel) {
		ConfirmDialog dialog = new ConfirmDialog(LorronorMgr.context, title, message,
				getString("lorronor_confirm"), getString("lorronor_cancel"));
		dialog.show();
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				confirm.run();
			}

			@Override
			public void doCancel() {
				if (cancel != null) {
					cancel.run();
				}
			}
		});
	}
}
