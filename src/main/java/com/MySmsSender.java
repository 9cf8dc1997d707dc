/*
 * Sends one text message at a time on a background thread and tracks its outcome as a byte state
 * that callers can poll or receive through a single MySmsSenderInterface listener. sendOnce moves
 * the state to sending, registers an inner receiver for the send-result broadcast and hands the
 * message to SmsManager with a PendingIntent for that broadcast. When the broadcast arrives, the
 * receiver maps the result code to successDo or failDo and then unregisters itself. An exception
 * while sending takes the fail path directly, and setDebugMode can redirect every message to one
 * fixed address.
 */
package com;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public final class MySmsSender{

	/**
	 * The single listener; a later add replaces an earlier one, and null turns callbacks off.
	 */
	private MySmsSenderInterface mssi = null;

	public void addMySmsSenderInterface(MySmsSenderInterface mssi) {
		this.mssi = null;
		this.mssi = mssi;
	}

	/**
	 * Every state change passes through here and is echoed to standard output.
	 */
	private void setSendState(byte sendState) {
		this.sendState = sendState;

		System.out.println("setSendState sendState= " + sendState);
	}

	/*** 发送状态(-1 未发送)(0 正在发送)(2 发送失败)(1 发送成功) ***/
	protected static final byte SEND_STATE_NULL = -1;
	protected static final byte SEND_STATE_SENDING = 0;
	protected static final byte SEND_STATE_FAIL = 2;
	protected static final byte SEND_STATE_SUCCESS = 1;

	/**
	 * Shared by the receiver and the send thread's exception path; the listener runs before the
	 * state becomes fail, so a listener polling isFail inside its callback still gets false.
	 */
	public void failDo() {

		if (mssi != null) {
			mssi.sendFail();
		}

		setSendState(SEND_STATE_FAIL);
	}

	/**
	 * The success time is recorded first so getSuccessTime is already current when the listener
	 * runs; the state turns to success only after the callback.
	 */
	public void successDo() {

		sendSuccessTime = System.currentTimeMillis();

		if (mssi != null) {
			mssi.sendSuccess();
		}

		setSendState(SEND_STATE_SUCCESS);
	}

	protected String debugAddress = "10086";
	protected boolean debugMode = false;
	/**
	 * Stays 0 until the first success and is not cleared by resetSendState.
	 */
	private long sendSuccessTime = 0;
	/**
	 * Receiver registered for the current send; it is set back to null once unregistered.
	 */
	private BroadcastReceiver brs = null;

	/**
	 * Broadcast action that ties the PendingIntent to the receiver's filter; both must use this
	 * same string.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	private byte sendState = SEND_STATE_NULL;

	/*** 获取发送状态 ***/
	protected byte getSendState() {
		return sendState;
	}

	/*** 获取发送成功的时间 ***/
	protected long getSuccessTime() {
		return sendSuccessTime;
	}

	/*** 查询当前短信发送是否失败 ***/
	protected boolean isFail() {
		return sendState == SEND_STATE_FAIL;

	}

	/*** 查询当前短信是否处于发送中 ***/
	protected boolean isSending() {

		return sendState == SEND_STATE_SENDING;

	}

	/*** 查询当前短信发送是否成功 ***/
	protected boolean isSuccess() {


		return sendState == SEND_STATE_SUCCESS;

	}

	/*** 重置短信发送状态 ***/
	protected void resetSendState() {
		// Only the state is reset; the success time and any registered receiver are left as they
		// are.
		sendState = SEND_STATE_NULL;
	}




	/**
	 * 发送短信
	 */
	protected void sendOnce(final Context context, final String sendNumber,
			final String text) {

		// A call while a send is in progress is dropped silently; from the null, fail or success
		// state a new send starts.
		if (!isSending()) {

			// Set before the thread starts so calls that arrive in the meantime see sending and
			// are ignored.
			setSendState(SEND_STATE_SENDING);

			new Thread(new Runnable() {
				public void run() {
					try {
						String address = "";
						// With debug mode on, the given number is ignored and the message goes to
						// debugAddress.
						if (debugMode) {
							address = debugAddress;
						} else {
							address = sendNumber;
						}

						System.out.println("address= " + address);
						System.out.println("text= " + text);

						SmsManager smsManager = SmsManager.getDefault();

						brs = new MServiceReceiver();
						Intent intent = new Intent(SMS_SEND_ACTIOIN);
						PendingIntent mSendPI = PendingIntent.getBroadcast(
								context, 0, intent, 0);
						// The receiver is registered before sendTextMessage so the send-result
						// broadcast cannot arrive before anyone listens for it.
						context.registerReceiver(brs, new IntentFilter(
								SMS_SEND_ACTIOIN));
						// No delivery PendingIntent is passed, so only the sent result is
						// reported.
						smsManager.sendTextMessage(address, null, text,
								mSendPI, null);
					} catch (Exception e) {
						// Any exception here counts as a failed send and undoes the receiver
						// registration if it got that far.
						failDo();
						if (brs != null) {
							context.unregisterReceiver(brs);
						}
						brs = null;
						e.printStackTrace();
					}

				}
			}).start();

		}

	}

	/**
	 * Handles the one sent-result broadcast for the pending message; RESULT_OK is success and
	 * every other code, named or not, is failure.
	 */
	public class MServiceReceiver extends BroadcastReceiver {
		public void onReceive(Context paramContext, Intent paramIntent) {
			try {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					System.out.println("mServiceReceiver 发送短信成功");

					successDo();

					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					System.out.println("mServiceReceiver 发送短信失败");

					failDo();

					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					System.out.println("mServiceReceiver RESULT_ERROR_RADIO_OFF");

					failDo();

					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					System.out.println("mServiceReceiver RESULT_ERROR_NULL_PDU");

					failDo();

					break;
				default:
					failDo();
					break;

				}
			} catch (Exception e) {
				e.getStackTrace();
			}
			// Unregisters after every result, so each send registers a fresh receiver.
			if (brs != null) {
				paramContext.unregisterReceiver(brs);
			}
			brs = null;

		}
	}

	/**
	 * A null address turns debug mode off; any non-null value turns it on and becomes the target
	 * of every message.
	 */
	public void setDebugMode(String debugAddress) {
		System.out.println("MySmsSender setDebugMode() debugAddress1= "
				+ debugAddress);
		this.debugAddress = debugAddress;
		if (this.debugAddress == null) {
			debugMode = false;
		} else {
			debugMode = true;
		}
	}

}
