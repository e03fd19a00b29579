/*
 * Supplies device fields for signed requests and the MD5 hex used as their sign.
 */
package com.lorronor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class LorronorTools {
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneOsvers() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Synchronized so that two first calls cannot store different ids. The UUID is kept in private
	 * preferences and lasts until app data is cleared.
	 */
	public static synchronized String getPhoneUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("lorronor", Context.MODE_PRIVATE);
		String uuid = prefs.getString("deviceuuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("deviceuuid", uuid).commit();
		}
		return uuid;
	}

	public static String ToMD5(byte[] bytes) {
		try {
			// Signum 1 keeps the value positive, and %032x pads to 32 digits, so a digest starting
			// 0x0a prints as 0a rather than a.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
