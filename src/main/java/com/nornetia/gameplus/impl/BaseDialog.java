/*
 * Abstract dialog base that gives subclasses a shared, non-cancelable progress dialog driven
 * through a Handler on the main looper. Subclasses send SHOW_PROGRESS or REMOVE_PROGRESS from any
 * thread with the sendMessage methods, and every other message code is passed to onHandleMessage.
 * The progress dialog is hidden and reused between uses, and dismissed when this dialog stops.
 */
package com.nornetia.gameplus.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

/**
 * Common load performance.
 * 
 * 
 */
public abstract class BaseDialog extends Dialog {

	/**
	 * Codes 0 and 1 are taken by the handler's switch, so subclass codes for onHandleMessage must
	 * use other values.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;
	ProgressDialog mProgressDialog;
	protected LayoutInflater factory;
	/**
	 * Cleared when REMOVE_PROGRESS is handled; nothing in this class sets it to true.
	 */
	protected boolean processingFlag = false;

	/**
	 * constructor method.
	 * 
	 * @param context
	 * @param theme
	 */
	protected BaseDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(context.getString(ResourceUtil
				.getStringId(context,"gl_waitting")));
		mProgressDialog.setCancelable(false);
	}
	

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				try{
					mProgressDialog.show();
					// The listener is set again on each show and swallows only the search key;
					// other keys, including back, fall through to the non-cancelable dialog.
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event )
						{
							if (keyCode==KeyEvent.KEYCODE_SEARCH)
							{
								return true;
							}else
							{
								return false;
							}
						}
					});
				}catch (Exception e){
					e.printStackTrace();
					}
				break;
			case REMOVE_PROGRESS:
				try{
					processingFlag = false;
					// Dropping queued shows means a show sent with
					// sendMessageDelayed(SHOW_PROGRESS, 500) never appears if REMOVE_PROGRESS is
					// handled within those 500 ms.
					mHandler.removeMessages(SHOW_PROGRESS);
					mProgressDialog.hide();
				}catch (Exception e){
					e.printStackTrace();
					}
				break;
			default:
				onHandleMessage(msg);
				break;
			}
		}
	};

	/**
	 * process self-messages, this method be overridden.
	 * 
	 * @param msg
	 */
	protected void onHandleMessage(Message msg) 
	{

	}
	
	/**
	 * send messages.
	 * 
	 * @param what
	 *            message's action
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	/**
	 * send messages.
	 * 
	 * @param what
	 *            message's action
	 * @param obj
	 */
	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	/**
	 * send messages, with delay time.
	 * 
	 * @param what
	 * @param delay
	 */
	protected final void sendMessageDelayed(int what, long delay) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delay);
	}

	/**
	 * network error, a toast message will be shown.
	 */
	protected void onNetworkError(){
		ToastUtil.showMessage(getContext(), ResourceUtil.getStringId(getContext(), "gl_networkerrorinfo"), Toast.LENGTH_LONG);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			// Dismissed here rather than hidden, so the progress window does not outlive this
			// dialog; any error is printed and ignored.
			mProgressDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
