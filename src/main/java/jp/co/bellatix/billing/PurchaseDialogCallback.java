package jp.co.bellatix.billing;

import android.content.DialogInterface;

public interface PurchaseDialogCallback
{
	/**
	 * 確認時のコールバック
	 *
	 * @param dialog 操作されたダイアログ
	 */
	void onConfirm(DialogInterface dialog);

	/**
	 * キャンセル時のコールバック
	 *
	 * @param dialog 操作されたダイアログ
	 */
	void onCancel(DialogInterface dialog);
}
