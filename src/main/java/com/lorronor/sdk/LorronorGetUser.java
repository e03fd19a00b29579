/*
 * Fetches the logged-in user's profile after login and reports the outcome to the shared login
 * listener. It gathers app and device fields, signs them with an MD5 digest and sends them through
 * LorronorHttpClient.httpComm. The JSON reply updates shared state in LorronorMgr: token,
 * loginMode, visitorLogin and jsonString. Every path, success or failure, calls one onLogin
 * callback and hides the loading dialog.
 */
package com.lorronor.sdk;

import android.content.Context;
import android.util.Log;

import com.lorronor.sdk.dialog.LorronorDialogMgr;
import com.lorronor.sdk.listener.LorronorMgr;
import com.lorronor.sdk.util.LorronorHttpClient;
import com.lorronor.sdk.util.LorronorResource;
import com.lorronor.sdk.util.LorronorTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: [ 获取用户信息 ]
 */
public class LorronorGetUser {
String tag = LorronorGetUser.class.getSimpleName();
	/**
	 * Returns one of three things: the server's message when state is non-zero, the data JSON text
	 * on success, or a short tag string when an exception is caught.
	 */
	public String getUserInfo(Context context,String token,String expire)
	{
		// The token is stored globally before the request, so it is set even if the request then
		// fails.
		LorronorMgr.token = token;
		HttpClient httpclient = new DefaultHttpClient();
		String URL = context.getString(LorronorResource.GetString(context, "lorronor_getUserInfo_url"));
		String appid = LorronorMgr.apppid;
		String appvers = context.getString(LorronorResource.GetString(context, "appvers"));
		String device = LorronorTools.getPhoneModel();
		String deviceuuid = LorronorTools.getPhoneUUID(context);
		String fun  = context.getString(LorronorResource.GetString(context, "lorronor_getUserInfo_fun"));
		String os =  context.getString(LorronorResource.GetString(context, "lorronor_getPhone_os"));
		String osvers = LorronorTools.getPhoneOsvers();
		// Unix time in whole seconds, for example 1700000000123 ms becomes "1700000000".
		String time = String.format("%d",System.currentTimeMillis() / 1000);
		String appSecret = LorronorMgr.appSecret;

		// The signature input joins the fields in this fixed order with no separators, with
		// appSecret last. The secret goes into the digest but is never sent as a parameter, and
		// reordering the fields changes the sign value.
		StringBuilder orig = new StringBuilder();
	    orig.append(appid);
	    orig.append(appvers);
	    orig.append(device);
	    orig.append(deviceuuid);
	    orig.append(fun);
	    orig.append(os);
	    orig.append(osvers);
	    orig.append(time);
	    orig.append(token);
	    orig.append(appSecret);
	    String sign = LorronorTools.ToMD5(orig.toString().getBytes());
	    String message = null;
	    String jsondata;
		
	    Log.e(tag,"deviceuuid === "+ deviceuuid +"  ||||  appid =====  "+appid);
	    Log.e(tag,"getUserInfo ======= ||||| |||  expire === ||||||||| "+ expire);
	    
	    try{
	    	
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("appid", appid));
			nameValuePairs.add(new BasicNameValuePair("appvers", appvers));
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("device", device));
			nameValuePairs.add(new BasicNameValuePair("deviceuuid", deviceuuid));
			nameValuePairs.add(new BasicNameValuePair("fun", fun));
			nameValuePairs.add(new BasicNameValuePair("os", os));
			nameValuePairs.add(new BasicNameValuePair("osvers", osvers));
			nameValuePairs.add(new BasicNameValuePair("time", time));
			// The digest is lowercased with the default locale before it is sent.
			nameValuePairs.add(new BasicNameValuePair("sign", sign.toLowerCase(Locale.getDefault())));
			
			String result = LorronorHttpClient.httpComm(URL, nameValuePairs);
			JSONObject obj = new JSONObject(result);
			// state arrives as a string. Non-numeric text makes parseInt throw
			// NumberFormatException, which the RuntimeException handler below catches.
			int state = Integer.parseInt(obj.getString("state"));
			if(state != 0)
			{ 
				message = obj.getString("message");
				Log.e(tag,"getUserInfo =====状态"+state+"== ||||| "+message);
				LorronorMgr.onLogin.OnLoginFail(message);
				LorronorDialogMgr.HideLoading();
				return message;
			}else{
				//添加登录方式
				String remark = obj.getString("remark");
				JSONObject data = obj.getJSONObject("data");
				String mode = data.getString("mode");
				// Token, expire and device UUID are added to the returned data object, so the
				// success payload carries them.
				data.put("token",token);
				data.put("expire", expire);
				data.put("deviceuuid", LorronorTools.getPhoneUUID(context));
				
				// loginMode is "1" if the shared flag or the server's remark is "1". The shared
				// flag is then reset to "0", so a pending "1" applies to one successful lookup
				// only.
				if(LorronorMgr.loginMode.equals("1") || remark.equals("1"))//判断登录方式
				{
					data.put("loginMode", "1");
					LorronorMgr.loginMode = "0";
				}else{
					data.put("loginMode", "0");
				}
				// This reads the data object after the puts above, so the string includes the
				// added fields.
				jsondata = obj.getString("data");
				
				// Mode "3" marks a visitor login, and any other mode clears the flag.
				if(mode.equals("3"))
				{
					LorronorMgr.visitorLogin = true;
				}else{
					LorronorMgr.visitorLogin = false;
				}
				Log.e(tag,"LorronorMgr.visitorLogin =====  "+LorronorMgr.visitorLogin);
				LorronorMgr.jsonString = jsondata;
				LorronorMgr.onLogin.OnLoginSuccess(jsondata);
				LorronorDialogMgr.HideLoading();
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
			LorronorMgr.onLogin.OnLoginFail(context.getString(LorronorResource.GetString(context, "lorronor_tip_login_login_error_6")));
		    LorronorDialogMgr.HideLoading();
		    Log.e(tag,"LorronorMgr.RuntimeException ===== RuntimeException  RuntimeException "+e);
		    return "RuntimeException";
    	}catch (JSONException e) {
    		e.printStackTrace();
    		LorronorMgr.onLogin.OnLoginFail(context.getString(LorronorResource.GetString(context, "lorronor_tip_login_login_error_6")));
		    LorronorDialogMgr.HideLoading();
		    return "JSONException";
    	}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(tag,"http请求异常 == "+e);
			LorronorMgr.onLogin.OnLoginFail(context.getString(LorronorResource.GetString(context, "lorronor_tip_login_login_error_6")));
			LorronorDialogMgr.HideLoading();
			return "http请求异";
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			LorronorMgr.onLogin.OnLoginFail(context.getString(LorronorResource.GetString(context, "lorronor_tip_login_login_error_6")));
			LorronorDialogMgr.HideLoading();
			return "http请求异";
		}catch (IOException e) {
			e.printStackTrace();
			LorronorMgr.onLogin.OnLoginFail(context.getString(LorronorResource.GetString(context, "lorronor_tip_login_login_error_6")));
			LorronorDialogMgr.HideLoading();
			return "http请求异";
		}finally{
			// Runs on every path, including the early returns.
			httpclient.getConnectionManager().shutdown();  
		}
	    // Reached only after the success branch, because every other path has already returned.
	    return jsondata;
	}
}
