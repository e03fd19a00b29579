/*
 * Demonstrates driving an SDK singleton from one activity: it initializes the SDK, forwards every
 * lifecycle callback and the back key to it, and maps five buttons to login, floating-window,
 * payment and quick-login actions. Login results arrive through the MyLogin listener, which sets
 * LoginFlag; the payment button checks that flag. On logout the listener clears the flag and
 * starts a two-second TimeCount, whose finish calls otherLogin with the same listener. A visitor
 * login triggers a dialog that offers to bind the user.
 */
package com.lorronor.sdk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorronor.sdk.ConfirmDialog;
import com.lorronor.sdk.LorronorQuicklyLoginActivity;
import com.lorronor.sdk.LorronorSDK;
import com.lorronor.sdk.listener.LorronorMgr;
import com.lorronor.sdk.listener.LorronorOnLoginListener;
import com.lorronor.sdk.listener.LorronorOnPayListener;
import com.lorronor.sdk.listener.LorronorOnUserInfoListener;
import com.lorronor.sdk.util.LorronorResource;
import com.bririlia.ybntol.R;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends Activity implements View.OnClickListener{
	Context context;
	String tag = "DemoActivity";
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn8;
	/** 页面显示用户名信息 */
	TextView userText;
	/** 是否登录成功 */
	boolean LoginFlag = false;
	/**
	 * cpscid is read once at the end of Init and is only shown by the login button.
	 */
	String idp, cpscid;
	/** 倒计时 */
	TimeCount time = new TimeCount(2 * 1000, 1 * 1000);

	TextView textview1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity);
		context = this;
		// Init looks up views, so it must run after setContentView.
		Init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(tag, "onStart");
		// Each lifecycle callback is forwarded to the SDK; onStop and onDestroy notify the SDK
		// before calling super.
		LorronorSDK.Instance().onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LorronorSDK.Instance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LorronorSDK.Instance().onResume();
	}

	@Override
	protected void onStop() {
		LorronorSDK.Instance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e(tag, "DemoActivity ======   onDestroy");
		LorronorSDK.Instance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The SDK gets the back key first; only when it returns false does the default handling
		// close the activity.
		if (!LorronorSDK.Instance().onBackPressed()) {
			super.onBackPressed();
		}

	}

	void Init() {
		userText = findViewById(LorronorResource.GetID(context,
				"login_userinfo"));
		// myLogin is created before init and before any click listener is attached, so Login and
		// otherLogin never receive null.
		myLogin = new MyLogin();
		String apppid = "YOUR_APP_ID";
		String appSecret = "YOUR_APP_SECRET";
		String source = "100000";
		String bindUserType = "1";
		// init must come before getLogicChannel at the end of this method.
		LorronorSDK.Instance().init(context, 0, apppid, appSecret, source,
				bindUserType);
		int[] btns = { R.id.button1, R.id.button2, R.id.button3, R.id.button5,
				R.id.btnquicklyLogin };
		// This activity becomes the click handler for exactly these five ids, which onClick
		// dispatches on.
		for (int btn : btns) {
			findViewById(btn).setOnClickListener(this);
		}
		// 获取逻辑渠道号
		cpscid = LorronorSDK.Instance().getLogicChannel();

	}

	// 绑定用户
	void becomeMember() {
		LorronorSDK.Instance().bindUserFun(this);
	}

	// 提示切换或绑定

	void customdialog() {
		// The dialog is built on LorronorMgr.context, while its texts are resolved by name from this
		// activity's resources.
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				LorronorMgr.context,
				context.getResources().getString(
						LorronorResource.GetString(context,
								"lorronor_user_login_tip_title")),
				context.getResources().getString(
						LorronorResource.GetString(context,
								"lorronor_user_login_tip_message")),
				context.getResources().getString(
						LorronorResource.GetString(context,
								"lorronor_user_login_tip_confirm")),
				context.getResources().getString(
						LorronorResource.GetString(context,
								"lorronor_user_login_tip_cancel")));
		// Confirm binds the user through becomeMember and then dismisses; cancel only dismisses.
		confirmDialog.show();
		confirmDialog
				.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						becomeMember();
						confirmDialog.dismiss();
					}

					@Override
					public void doCancel() {
						confirmDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button1) {
			LorronorSDK.Instance().Login(context, myLogin);
			Log.e(tag, "msg button 1");
			Log.e(tag, "cpscid === " + cpscid);
			Toast.makeText(this, "cpscid === " + cpscid, Toast.LENGTH_SHORT)
					.show();
		} else if (id == R.id.button2) {
			LorronorSDK.Instance().ShowFloating();
			Log.e(tag, "msg button 2");
		} else if (id == R.id.button3) {
			LorronorSDK.Instance().HideFloating();
		} else if (id == R.id.button5) {
			// LoginFlag is true only between OnLoginSuccess and OnLogOut; otherwise a toast asks
			// the user to log in first.
			if (LoginFlag) {
				StringBuilder buffer = new StringBuilder();
				Random random = new Random();
				// Builds a seven-digit random order number, for example 4821093, which becomes
				// cporderid testorder4821093.
				for (int i = 0; i < 7; i++) {
					buffer.append(random.nextInt(10));
				}
				// Math.random is in [0,1), so this yields an integer from 5 to 10.
				int totalfee = (int) (5 + Math.random() * (11 - 5));
				double money = totalfee;
				String totalfeeString = null;
				String account = "37";
				String datauser = null;
				String ex = null;
				Log.e(tag, "datauser" + datauser + "ex=" + ex
						+ LorronorMgr.jsonString);
				try {
					// The account comes from the SDK's stored JSON; if parsing fails or the key is
					// absent, the JSONException is logged and account keeps "37".
					JSONObject json = new JSONObject(LorronorMgr.jsonString);
					account = json.getString("account");
				} catch (JSONException e) {
					Log.e(tag, e.toString());
					e.printStackTrace();
				}

				String out_trade_no = "" + buffer.toString();
				String cporderid = "testorder" + out_trade_no;
				String zoneid = "1";
				String zonename = "areaname";
				String productdesc = "productx001";
				String feeName = "10";
				String ext1 = "1";
				String ext2 = "1";
				// Divides the integer by 100, so 7 becomes "0.07".
				totalfeeString = "" + (money / 100);
				Log.e(tag, "获取用户信息成功--开始支付：account=" + account + "totalfee"
						+ totalfeeString);
				// Each of the four payment callbacks only logs the data it receives.
				LorronorSDK.Instance().localPay(account, cporderid, zoneid,
						zonename, productdesc, ext1, ext2, feeName,
						totalfeeString, new LorronorOnPayListener() {
							@Override
							public void OnPaySuccess(String datas) {
								Log.e(tag, "支付成功  = == = " + datas);
							}

							@Override
							public void OnPayFinish(String datas) {
								Log.e(tag, "最终支付完成了么  ==== " + datas);
							}

							@Override
							public void OnPayFail(String datas) {
								Log.e(tag, "支付失败 === " + datas);
							}

							@Override
							public void OnPayCancel(String datas) {
								Log.e(tag, "取消支付  == = " + datas);
							}
						});
			} else {
				Toast.makeText(this, "请先登录，在执行此操作！！！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.btnquicklyLogin) {
			Log.e(tag, "快捷开始");
			// Opens the SDK's quick-login screen as a separate activity.
			Intent intentKJDL = new Intent(context,
					LorronorQuicklyLoginActivity.class);
			context.startActivity(intentKJDL);
		}

	}

	class MyUserInfo implements LorronorOnUserInfoListener {

		@Override
		public void OnGetInfoSuccess(String appid, String passport,
				String account, String bindaccount, String mode,
				String point, String level) {

		}

		@Override
		public void OnGetInfoFail(String errorMessage) {

		}

		@Override
		public void OnGetInfoCancel() {

		}

	}

	MyUserInfo myUserInfo;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Reuses myLogin, so a successful re-login goes through the same success path and sets
			// LoginFlag again.
			LorronorSDK.Instance().otherLogin(context, myLogin);

		}
	}

	/**
	 * 登录回调，登录成功后显示悬浮窗
	 */
	MyLogin myLogin;

	class MyLogin implements LorronorOnLoginListener, Serializable {

		@Override
		public void OnLoginSuccess(String datasFrom) {
			Log.e(tag, "DemoActivity   ===   datasFrom" + datasFrom);
			LoginFlag = true;
			// The floating window is shown on every successful login, whether it is a visitor
			// login or not.
			LorronorSDK.Instance().ShowFloating();
			if (LorronorMgr.visitorLogin) {
				// runOnUiThread puts customdialog on the main thread, whatever thread delivers
				// this callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						customdialog();
					}
				});
			}
		}

		/** 登录失败，走到这里来了 */
		@Override
		public void OnLoginFail(String datas) {
			Log.e(tag, "DemoActivity   === OnLoginFail" + datas);

		}

		@Override
		public void OnLoginCancel() {

		}

		@Override
		public void OnLogOut() {
			// Clearing the flag blocks payment until the next successful login, and the timer then
			// starts one automatically.
			LoginFlag = false;
			userText.setText("");
			time.start();
			Log.e(tag, "DemoActivity   ===   logOut");
		}
	}

}
