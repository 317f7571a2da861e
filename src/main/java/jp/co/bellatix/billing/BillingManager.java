/*
 * Drives in-app purchases through one shared manager. showPurchaseDialog opens a confirmation
 * dialog, and its button and cancel listeners clear dialogShowing. handleActivityResult checks the
 * purchase Intent and, when the developer payload matches, starts a consume on a worker thread.
 * pendingOperation lets one consume run at a time: verifyPurchase claims it, and ConsumeTask or
 * the next handleActivityResult releases it. billingService is set and cleared by
 * BillingServiceConnection, and results reach the PurchaseListener on the thread that called
 * handleActivityResult.
 */
package jp.co.bellatix.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.android.vending.billing.IInAppBillingService;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

import org.json.JSONObject;

/**
 * 購入処理をさばく
 */
@SuppressWarnings("JavadocReference")
public class BillingManager
{
	/**
	 * Singleton instance
	 */
	public static BillingManager instance = new BillingManager();

	/**
	 * Return the singleton instance;
	 *
	 * @return The Singleton instance
	 */
	public static BillingManager getInstance()
	{
		return instance;
	}

	/**
	 * Billing API version that ConsumeTask passes to consumePurchase.
	 */
	static int apiVersion = 3;

	private static String itemType = "inapp";

	/**
	 * Empty means idle; otherwise it names the operation in progress, and beginOperation refuses
	 * to start another one.
	 */
	private String pendingOperation = ""; 
	IInAppBillingService billingService;
	private ServiceConnection serviceConnection;
	/**
	 * Compared with the developerPayload field of the returned purchase JSON; only an exact match
	 * goes on to consuming.
	 */
	private String developerPayload = "";
	/**
	 * True from show until one of the dialog listeners fires; while it is true showPurchaseDialog
	 * opens nothing and returns null.
	 */
	boolean dialogShowing = false;

	private BillingManager()
	{
		serviceConnection = new BillingServiceConnection(this);
	}

	public void disconnect(Activity activity) 
	{
		if (serviceConnection != null && activity != null) 
		{
			activity.unbindService(serviceConnection);
		}
	}

	/**
	 * onActivityResult
	 *
	 * @param activity ActivityResultを受け取ったActivityを指定
	 * @param requestCode the integer request code originally supplied to
	 *                    startActivityForResult(), allowing you to identify who this
	 *                    result came from.
	 * @param resultCode the integer result code returned by the child activity
	 *                   through its setResult().
	 * @param data an Intent, which can return result data to the caller
	 *               (various data can be attached to Intent "extras").
	 * @param listener 処理結果のコールバックのリスナー
	 * @return エラーコード(0=正常)
	 */
	public int handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, PurchaseListener listener) 
	{
		// Any earlier pending operation is dropped first, so the verifyPurchase call below can
		// always claim the slot on this thread.
		clearOperation();

		int errcode = 0;

		String packageName = "";

		if (activity == null)
		{
			GlUtils.logDebugMessage("IAB", "activity is null.");
			// Later assignments overwrite this code: with a null activity and RESULT_CANCELED the
			// method returns 15, not 4.
			errcode = 4;
		}
		else
		{
			packageName = activity.getPackageName();
		}

		if (data == null)
		{
			errcode = 5;
			GlUtils.logDebugMessage("IAB", "Intent data is null. requestCode : " + requestCode);
		}

		if (resultCode == Activity.RESULT_OK) 
		{
			String strData = data.getStringExtra("INAPP_PURCHASE_DATA");
			try  
			{
				JSONObject jObj = new JSONObject(strData); 
				String mPurchaseData = strData; 

				// Only checked for presence; without a productId getString throws JSONException,
				// which is caught below as code 6.
				jObj.getString("productId"); 

				// Verify developerPayload
				if(jObj.getString("developerPayload").equals(developerPayload))
				{
					// A mismatched payload starts nothing and leaves errcode unchanged, so the
					// call can still return 0. The consume outcome arrives later through the
					// listener, not through this return value.
					verifyPurchase(packageName, data.getStringExtra("INAPP_DATA_SIGNATURE"), mPurchaseData, listener);
				}
			}
			catch (Exception e)
			{
				errcode = 6;
				GlUtils.logDebugMessage("IAB", e.getMessage());
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED) 
		{
			errcode = 15;
			GlUtils.logDebugMessage("IAB", "Canceled error. resultCode : " + resultCode);
		}
		else
		{
			errcode = 7;
			GlUtils.logDebugMessage("IAB", "Purchase item error. resultCode : " + resultCode);
		}

		return errcode;
	}

	/**
	 * 購入アイテムを別スレッドで消費する
	 *
	 * @param packageName パッケージ名
	 * @param signature 署名チェック用の文字列
	 * @param purchaseData JSON文字列
	 * @param listener 処理結果コールバックのリスナー
	 */
	private void verifyPurchase(String packageName, String signature, String purchaseData, PurchaseListener listener)
	{
		beginOperation("verifyPurchase");

		// Created on the calling thread, so the notifiers that ConsumeTask posts run back on this
		// thread; that thread must have a Looper.
		Handler handler = new Handler();
		Thread thread = new Thread(new ConsumeTask(this, purchaseData, packageName, handler, listener, signature));
		thread.start();
	}

	/**
	 * 新たな処理の開始をチェックし、すでに処理中の場合はExceptionを投げる<br>
	 * また保留中処理のタイプを保持する
	 *
	 * @param operation 処理中タイプ
	 */
	private void beginOperation(String operation)
	{
		if (!pendingOperation.isEmpty())
		{
			String message = "can not start operation. waiting [" + pendingOperation + "] now.";
			throw new IllegalStateException(message);
		}
		else
		{
			pendingOperation = operation;
		}
	}

	/**
	 * 処理中タイプをクリアして次の処理が開始できるようにする
	 */
	final void clearOperation()
	{
		pendingOperation = "";
	}

	/**
	 * RequestCodeから処理判別
	 *
	 * @param actionRequestCode requestCode
	 * @return true=購入/false=別処理
	 */
	public boolean isPurchaseRequest(int actionRequestCode)
	{
		return actionRequestCode == 10001;
	}

	/**
	 * 課金系の確認ダイアログ表示
	 *
	 * @param itemId ダイアログ種別の文字列
	 * @param listener 処理結果コールバックのリスナー
	 * @return ダイアログ表示した場合は確認用ダイアログを返す
	 */
	public AlertDialog showPurchaseDialog(String itemId, final PurchaseDialogCallback listener)
	{
		AlertDialog purchaseDialog = null;

		if (!dialogShowing)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(RootViewController.getAppContext());

			String msg = null;
			String btnYes = null;
			String btnNo = null;

			if (itemId != null)
			{
				// A null or unknown itemId leaves the message and buttons null, which gives a
				// titled dialog that only back can close, through the cancel listener.
				if(itemId.equals("coin_buy"))
				{
					msg = StringTable.translate("android_store_message_buy_coin");
					btnYes = StringTable.translate("android_store_message_buy_yes");
					btnNo = StringTable.translate("android_store_message_buy_no");
				}
				else if(itemId.equals("point_ng"))
				{
					msg = StringTable.translate("android_store_message_buy_sqmk_point");
					btnYes = StringTable.translate("android_store_message_buy_yes");
					btnNo = StringTable.translate("android_store_message_buy_no");
				}
				else if(itemId.equals("point_ok"))
				{
					// point_ok offers one close button wired as the positive button, so closing it
					// calls onConfirm.
					msg = StringTable.translate("android_store_message_bought_coin");
					btnYes = StringTable.translate("android_store_message_close");
				}
			}

			builder.setTitle("Google Wallet");
			if (msg != null)
			{
				builder.setMessage(msg);
			}

			if (btnYes != null)
			{
				builder.setPositiveButton(btnYes, new PositiveClickListener(this, listener));
			}

			if (btnNo != null)
			{
				builder.setNegativeButton(btnNo, new NegativeClickListener(this, listener));
			}

			builder.setOnCancelListener(new CancelClickListener(this, listener));

			purchaseDialog = builder.create();
			// Touching outside does not dismiss the dialog, so the exits are the buttons and back,
			// and each of them resets dialogShowing.
			purchaseDialog.setCanceledOnTouchOutside(false);
			purchaseDialog.show();

			dialogShowing = true;
		}	

		return purchaseDialog;
	}
}
