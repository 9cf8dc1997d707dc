/*
 * Callback pair through which MySmsSender reports the outcome of each send.
 */
package com;

public interface MySmsSenderInterface{
	/*** 发送成功 ***/
	public void sendSuccess();
	/*** 发送失败 ***/
	public void sendFail();
}
