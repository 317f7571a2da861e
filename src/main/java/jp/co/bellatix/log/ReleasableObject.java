package jp.co.bellatix.log;

import jp.co.bellatix.gl.Recyclable;

/**
 * A data record that frees what it holds through release().
 */
public abstract class ReleasableObject implements Recyclable {
}
