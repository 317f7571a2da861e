// Stand-in for the China Mobile MM carrier billing SDK (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls. Carrier billing is not
// available here: init reports FAILED and every order ends unpaid.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	/** result code of a failed init or an unpaid order */
	public static final int FAILED = -1;

	private static final Purchase INSTANCE = new Purchase();

	private String appId;
	private String appKey;

	public static Purchase getInstance() {
		return INSTANCE;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(FAILED);
	}

	public void order(Context context, String payCode, int amount, String orderId, boolean needConfirm,
			OnPurchaseListener listener) {
		listener.onBillingFinish(FAILED, null);
	}
}
