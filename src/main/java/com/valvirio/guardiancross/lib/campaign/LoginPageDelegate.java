/*
 * Callbacks through which a LoginPage reports login success and back, and asks to switch screens.
 */
package com.valvirio.guardiancross.lib.campaign;

public interface LoginPageDelegate {

	void onLoginSuccess(LoginPage loginPage);
	void onBack(LoginPage loginPage);
	void onTransferRequested(LoginPage loginPage);
	void onNewAccountRequested(LoginPage loginPage);

}
