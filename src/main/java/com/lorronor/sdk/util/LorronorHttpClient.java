/*
 * Builds signed form POSTs. request merges the caller's key and value pairs into common app and
 * device fields, signs them with MD5, and hands them to httpComm, which posts them URL-encoded and
 * returns the reply body as a string. Every fun is sent to the URL in the lorronor_getUserInfo_url
 * string resource.
 */
package com.lorronor.sdk.util;

import android.content.Context;

import com.lorronor.sdk.listener.LorronorMgr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LorronorHttpClient {
	/**
	 * Each call creates its own client and shuts it down, so no connection is kept between
	 * requests.
	 */
	public static String httpComm(String url, List<NameValuePair> pairs) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return EntityUtils.toString(httpclient.execute(post).getEntity(), "UTF-8");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/** Sends fun with the common params and params (key, value...), signed as LorronorGetUser signs. */
	public static String request(Context context, String fun, String... params) throws IOException {
		// A TreeMap keeps keys sorted, which fixes the order in which values are joined for the
		// sign. A caller key equal to a common key replaces it.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("appid", LorronorMgr.apppid);
		map.put("appvers", context.getString(LorronorResource.GetString(context, "appvers")));
		map.put("device", LorronorTools.getPhoneModel());
		map.put("deviceuuid", LorronorTools.getPhoneUUID(context));
		map.put("fun", fun);
		map.put("os", context.getString(LorronorResource.GetString(context, "lorronor_getPhone_os")));
		map.put("osvers", LorronorTools.getPhoneOsvers());
		map.put("time", String.format("%d", System.currentTimeMillis() / 1000));
		// params must have even length; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		StringBuilder orig = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// For login, values join in key order account, appid, appvers, device, deviceuuid,
			// fun, os, osvers, password, time, and appSecret is appended last before hashing.
			orig.append(entry.getValue());
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		orig.append(LorronorMgr.appSecret);
		nameValuePairs.add(new BasicNameValuePair("sign", LorronorTools.ToMD5(orig.toString().getBytes(StandardCharsets.UTF_8))));
		return httpComm(context.getString(LorronorResource.GetString(context, "lorronor_getUserInfo_url")), nameValuePairs);
	}
}
