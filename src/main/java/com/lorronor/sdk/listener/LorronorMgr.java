/*
 * Process-wide static state shared by the SDK: init fills the configuration fields, Login sets
 * onLogin, and logout clears token and jsonString.
 */
package com.lorronor.sdk.listener;

import android.content.Context;

public class LorronorMgr {
	public static Context context;
	public static int orientation;
	public static String apppid;
	public static String appSecret;
	public static String source;
	public static String bindUserType;
	public static String token;
	public static String jsonString;
	public static LorronorOnLoginListener onLogin;
	public static String loginMode = "0";
	public static boolean visitorLogin = false;
}
