/*
 * Four server environments; PaymentConfig switches on one to choose URL resource IDs.
 */
package jp.co.fentevan.payment;

public enum ServerEnvironment {
    LOCAL,
    DEV,
    CLOSE,
    PUBLISH;

    private ServerEnvironment()
    {
    }

}
