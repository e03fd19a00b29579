/*
 * Holds a user's session record built from a JSON string. parseJson reads ten required string keys
 * into a new instance through its setters, and isValid then checks that the account value came
 * through non-empty. Callers read the account, token, device id, mode and point back through the
 * getters.
 */
package com.bririlia.ybntol;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private String appid;
	private String account;
	private String passport;
	private String bindaccount;
	private String mode;
	private String point;
	private String level;
	private String token;
	private String expire;
	private String deviceuuid;
	
	/**
	 * Returns null for a null or empty input, or when a JSONException is thrown, for example on
	 * malformed text or when any of the ten keys is missing; the exception is only printed.
	 */
	public static UserInfo parseJson(String json)
	{
		UserInfo userinfo = null;		
		if (!TextUtils.isEmpty(json))
		{
			try
			{
				JSONObject root = new JSONObject(json);		
				String appid = root.getString("appid");
				String passport = root.getString("passport");
				String account = root.getString("account");
				String bindaccount = root.getString("bindaccount");
				String mode = root.getString("mode");
				String point = root.getString("point");
				String level = root.getString("level");
				String token = root.getString("token");
				String expires = root.getString("expire");
				String deviceId = root.getString("deviceuuid");

				// The instance is created only after every key has been read, so a partially
				// filled object is never returned.
				userinfo = new UserInfo();
				userinfo.setAppid(appid);
				userinfo.setPassport(passport);
				// The "account" value is stored through setId, so getId returns it and isValid
				// tests it.
				userinfo.setId(account);
				userinfo.setBindaccount(bindaccount);
				userinfo.setMode(mode);
				userinfo.setPoint(point);
				userinfo.setLevel(level);
				userinfo.setToken(token);
				userinfo.setExpire(expires);
				userinfo.setDeviceuuid(deviceId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
		return userinfo;		
	}	
	public boolean isValid()
	{
		// Only the account is checked, so an empty token or expire still counts as valid.
		return !TextUtils.isEmpty(account);
	}	
	public void setDeviceuuid(String deviceuuid) {
		this.deviceuuid = deviceuuid;
	}
	public String getDeviceuuid() {
		return this.deviceuuid;
	}	
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}	
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getId() {
		return account;
	}
	public void setId(String id) {
		this.account = id;
	}	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}	
	public void setPassport(String passport) {
		this.passport = passport;
	}	
	public void setLevel(String level) {
		this.level = level;
	}	
	public String  point() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}	
	public void setBindaccount(String bindaccount) {
		this.bindaccount = bindaccount;
	}

	/**
	 * Returns this same instance, not a copy.
	 */
	public UserInfo GetUserinfo()
	{
		return this;
	}
}
