package jp.co.fentevan.payment;

import com.quararex.ghome.sdk.common.IGHomeApi.Callback;

import java.util.Map;

/**
 * Sets sdkInitialized only when ret is 0; any other result leaves the flag as it was.
 */
class ServerCallback implements Callback {
final RootViewController outer;

ServerCallback(RootViewController outer) {
	this.outer = outer;
}

@Override
public void callback(int ret, String message, Map<String, String> mapValues) {
	if (ret == 0) {
		RootViewController.sdkInitialized = true;
	}
}
}
