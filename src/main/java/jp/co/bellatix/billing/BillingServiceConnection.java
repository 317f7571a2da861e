/*
 * Keeps BillingManager.billingService in step with the binding. It is set to the interface wrapped
 * from the binder on connect and set to null on disconnect, so users must expect null.
 */
package jp.co.bellatix.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection
implements ServiceConnection
{
	final BillingManager owner;

	BillingServiceConnection(BillingManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName serviceComponentName) 
	{
		this.owner.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName serviceComponentName, IBinder binder) 
	{
		this.owner.billingService = IInAppBillingService.Stub.asInterface(binder);
	}
}
