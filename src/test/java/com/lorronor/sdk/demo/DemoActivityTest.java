/*
 * Robolectric tests that drive DemoActivity through the SDK. They click its buttons, build the
 * login screen from the intent the demo started, and check toasts, LorronorMgr state and
 * DemoActivity log lines. Requests go to a server on worker threads, so await polls while idling
 * the main looper, letting posted finish and dismiss calls run.
 */
package com.lorronor.sdk.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bririlia.ybntol.R;
import com.bririlia.ybntol.UserInfo;
import com.lorronor.sdk.LorronorGetUser;
import com.lorronor.sdk.LorronorQuicklyLoginActivity;
import com.lorronor.sdk.listener.LorronorMgr;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Drives the demo against the stand-in server that `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
	/**
	 * setup runs create, start and resume, so the views exist. The controller is kept for later
	 * pause and resume.
	 */
	ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
	DemoActivity demo = controller.get();
	/**
	 * Unique to each test instance, so every run uses an account name not used before.
	 */
	String name = "user" + System.nanoTime();

	@Test
	public void loginThenLogoutSwitchesAccount() throws Exception {
		click(R.id.button1);
		assertEquals("cpscid === 100000", ShadowToast.getTextOfLatestToast());
		assertEquals(name, UserInfo.parseJson(login(screen(), name, "pw")).getId());
		assertEquals("0", data("loginMode"));
		floating().performClick();
		confirm();
		click(R.id.button5);
		assertEquals("请先登录，在执行此操作！！！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(name + "b", UserInfo.parseJson(login(screen(), name + "b", "pw")).getId());
		assertEquals("1", data("loginMode"));
	}

	@Test
	public void loginErrors() throws Exception {
		// With no listener, the login screen must close itself during onCreate.
		LorronorMgr.onLogin = null;
		click(R.id.btnquicklyLogin);
		assertTrue(screen().isFinishing());
		final boolean[] cancelled = { false };
		LorronorMgr.onLogin = demo.new MyLogin() {
			@Override
			public void OnLoginCancel() {
				cancelled[0] = true;
			}
		};
		click(R.id.btnquicklyLogin);
		LorronorQuicklyLoginActivity screen = screen();
		submit(screen, name, "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		login(screen, name, "pw");
		click(R.id.btnquicklyLogin);
		LorronorQuicklyLoginActivity again = screen();
		submit(again, name, "wrong");
		// A wrong password keeps the screen open and logs the server's message through
		// OnLoginFail.
		await(() -> log().contains("OnLoginFailwrong password"));
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(cancelled[0]);
		// The wrapper changes only the user-info URL so the connection fails, and the IO error
		// path must report its fail message.
		new LorronorGetUser().getUserInfo(new ContextWrapper(demo) {
			@Override
			public Resources getResources() {
				return new Resources(getAssets(), null, null) {
					@Override
					public String getString(int id) {
						return id == R.string.lorronor_getUserInfo_url ? "http://127.0.0.1:1/" : super.getString(id);
					}
				};
			}
		}, "token", "0");
		assertTrue(log().contains("OnLoginFail网络异常"));
	}

	@Test
	public void visitorLoginThenBind() throws Exception {
		click(R.id.button1);
		LorronorQuicklyLoginActivity screen = screen();
		screen.findViewById(R.id.lorronor_visitor).performClick();
		await(() -> screen.isFinishing());
		assertTrue(LorronorMgr.visitorLogin);
		confirm();
		// Binding the visitor to a typed account gives mode "1", clears visitorLogin and records
		// the name as bindaccount.
		assertEquals("1", UserInfo.parseJson(login(screen(), name, "pw")).getMode());
		assertFalse(LorronorMgr.visitorLogin);
		assertEquals(name, data("bindaccount"));
	}

	@Test
	public void floatingFollowsButtonsAndLifecycleAndBackLeaves() {
		click(R.id.button2);
		assertEquals(View.VISIBLE, floating().getVisibility());
		click(R.id.button3);
		assertEquals(View.GONE, floating().getVisibility());
		click(R.id.button2);
		// pause hides the button, and resume reshows it because floatingShown is still true.
		controller.pause();
		assertEquals(View.GONE, floating().getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, floating().getVisibility());
		demo.onBackPressed();
		assertFalse(demo.isFinishing());
		confirm();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void payIsCancelledOrUnpaid() throws Exception {
		click(R.id.button1);
		login(screen(), name, "pw");
		click(R.id.button5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().matches("\\D+0\\.\\d+\\D+productx001"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log().contains("取消支付  == = testorder"));
		click(R.id.button5);
		confirm();
		await(() -> log().contains("最终支付完成了么"));
		// The backreference checks that the fail line and the later finish line carry the same
		// order id.
		assertTrue(log().matches("(?s).*支付失败 === order (testorder\\d{7}) unpaid.*最终支付完成了么  ==== \\1.*"));
	}

	void click(int id) {
		demo.findViewById(id).performClick();
	}

	String data(String key) throws Exception {
		return new JSONObject(LorronorMgr.jsonString).getString(key);
	}

	/**
	 * Builds the login activity from the intent the demo started most recently, so call it right
	 * after the launching click.
	 */
	LorronorQuicklyLoginActivity screen() {
		return Robolectric.buildActivity(LorronorQuicklyLoginActivity.class,
				shadowOf(demo).getNextStartedActivity()).setup().get();
	}

	void submit(LorronorQuicklyLoginActivity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.lorronor_account)).setText(account);
		((EditText) screen.findViewById(R.id.lorronor_password)).setText(password);
		screen.findViewById(R.id.lorronor_login).performClick();
	}

	String login(LorronorQuicklyLoginActivity screen, String account, String password) throws Exception {
		submit(screen, account, password);
		await(() -> screen.isFinishing());
		return LorronorMgr.jsonString;
	}

	void await(BooleanSupplier done) throws InterruptedException {
		// Waits at most 400 rounds of 25 ms, about ten seconds, idling the main looper each round
		// so posted work runs.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void confirm() {
		// Idling first lets a posted dialog appear; idling after the click lets its actions run.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	View floating() {
		ViewGroup content = demo.findViewById(android.R.id.content);
		// addContentView appends, so the floating button is the content frame's last child.
		return content.getChildAt(content.getChildCount() - 1);
	}

	String log() {
		return ShadowLog.getLogsForTag("DemoActivity").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}
}
