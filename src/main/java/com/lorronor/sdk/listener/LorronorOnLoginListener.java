/*
 * Callbacks for login success, failure, cancel by back press, and logout.
 */
package com.lorronor.sdk.listener;

public interface LorronorOnLoginListener {
	void OnLoginSuccess(String datas);

	void OnLoginFail(String datas);

	void OnLoginCancel();

	void OnLogOut();
}
