/*
 * Login screen that collects an account and password, or takes a visitor tap, and sends the
 * matching request on a worker thread through LorronorHttpClient. It needs LorronorMgr.onLogin to
 * be set before launch, and it reports failures and back presses to that listener. On a success
 * reply it passes the returned token and expire to LorronorGetUser and finishes itself on the UI
 * thread. A loading dialog covers each request.
 */
package com.lorronor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorronor.sdk.dialog.LorronorDialogMgr;
import com.lorronor.sdk.listener.LorronorMgr;
import com.lorronor.sdk.util.LorronorHttpClient;
import com.lorronor.sdk.util.LorronorResource;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** The login screen; with BIND it binds the visitor who is logged in. */
public class LorronorQuicklyLoginActivity extends Activity {
	public static final String BIND = "bind";
	EditText account;
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a listener no result could be delivered, so the screen closes at once with a
		// tip.
		if (LorronorMgr.onLogin == null) {
			tip("lorronor_tip_login_login_error_2");
			finish();
			return;
		}
		setRequestedOrientation(LorronorMgr.orientation);
		setContentView(LorronorResource.GetLayout(this, "lorronor_quickly_login"));
		account = findViewById(LorronorResource.GetID(this, "lorronor_account"));
		password = findViewById(LorronorResource.GetID(this, "lorronor_password"));
		// Read once and captured by the click handler, so the screen keeps one mode for its whole
		// life.
		final boolean bind = getIntent().getBooleanExtra(BIND, false);
		findViewById(LorronorResource.GetID(this, "lorronor_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = account.getText().toString();
				String pass = password.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
					tip("lorronor_tip_login_login_error_1");
				} else if (bind) {
					// Bind sends the current login's token along with the typed credentials. The
					// arguments must stay in key, value pairs.
					request("bind", "token", LorronorMgr.token, "account", name, "password", pass,
							"bindUserType", LorronorMgr.bindUserType);
				} else {
					request("login", "account", name, "password", pass);
				}
			}
		});
		findViewById(LorronorResource.GetID(this, "lorronor_visitor")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request("visitor");
			}
		});
	}

	@Override
	public void onBackPressed() {
		LorronorMgr.onLogin.OnLoginCancel();
		super.onBackPressed();
	}

	void tip(String name) {
		Toast.makeText(this, LorronorResource.GetString(this, name), Toast.LENGTH_SHORT).show();
	}

	/**
	 * params alternate key and value. Server failures and IO or JSON errors reach OnLoginFail on
	 * the worker thread, not the UI thread.
	 */
	void request(final String fun, final String... params) {
		final Activity activity = this;
		LorronorDialogMgr.ShowLoading(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(LorronorHttpClient.request(activity, fun, params));
					if (obj.getString("state").equals("0")) {
						JSONObject data = obj.getJSONObject("data");
						new LorronorGetUser().getUserInfo(activity,
								data.getString("token"), data.getString("expire"));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else {
						LorronorMgr.onLogin.OnLoginFail(obj.getString("message"));
					}
				} catch (IOException | JSONException e) {
					LorronorMgr.onLogin.OnLoginFail(getString(LorronorResource.GetString(activity, "lorronor_tip_login_login_error_6")));
				}
				// Reached after success, server failure or exception alike. HideLoading posts to
				// the main looper, so calling it off the UI thread is allowed.
				LorronorDialogMgr.HideLoading();
			}
		}).start();
	}
}
