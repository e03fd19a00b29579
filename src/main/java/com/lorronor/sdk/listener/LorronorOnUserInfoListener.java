/*
 * Callbacks for a user-info lookup: its fields on success, an error message, or cancel.
 */
package com.lorronor.sdk.listener;

public interface LorronorOnUserInfoListener {
	void OnGetInfoSuccess(String appid, String passport, String account,
			String bindaccount, String mode, String point, String level);

	void OnGetInfoFail(String errorMessage);

	void OnGetInfoCancel();
}
