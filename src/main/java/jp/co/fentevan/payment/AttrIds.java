/*
 * Empty final holder class that declares no attribute resource IDs.
 */
package jp.co.fentevan.payment;

public final class AttrIds
{
}
