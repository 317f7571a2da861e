package com.nornetia.gameplus.api.callback;

public interface GLBooleanCB {

	public void onSuccess(boolean result);
}
