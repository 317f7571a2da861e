/*
 * Holds a key fixed at construction together with a settable string value, an image button handle
 * and a count. Each of these stays null or zero until its setter is called.
 */
package jp.co.bellatix.billing;

import com.valvirio.guardiancross.lib.ui.ImageButtonView;

public class PurchaseParams
{
	private String value = null;
	private ImageButtonView handle = null;
	private int count = 0;
	private String key = null;

	public PurchaseParams(String key){
		this.key = key;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String arg) {
		this.value = arg;
	}
	public void setCount(int arg) {
		this.count = arg;
	}

	public ImageButtonView getHandle() {
		return this.handle;
	}
	public void setHandle(ImageButtonView arg) {
		this.handle = arg;
	}

	public String getKey() {
		return this.key;
	}
}
