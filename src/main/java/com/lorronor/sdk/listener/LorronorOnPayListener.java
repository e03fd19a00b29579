/*
 * Callbacks for localPay; OnPayFinish and OnPayCancel receive the order id.
 */
package com.lorronor.sdk.listener;

public interface LorronorOnPayListener {
	void OnPaySuccess(String datas);

	void OnPayFinish(String datas);

	void OnPayFail(String datas);

	void OnPayCancel(String datas);
}
