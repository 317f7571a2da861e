/*
 * Rebuilds a string from a singleton buffer of up to 64 GuardedInt slots. Each of the first length
 * slots contributes the low byte of its value, and the bytes are decoded as UTF-8.
 */
package com.valvirio.guardiancross.lib.ui;

import java.io.UnsupportedEncodingException;

import jp.co.bellatix.Accel.GuardedInt;

public enum GuardedStringHolder
{
  INSTANCE;

  private GuardedInt[] buffer = new GuardedInt[64];
  private int length = 0;

  public String getString()
  {
    return buildString();
  }

  /**
   * Returns null when length is zero or the decoded string is empty. A UTF-8 failure is printed
   * and also leaves null.
   */
  private String buildString() {
    String str = null;
    if (this.length != 0) {
      try {
        byte[] bytes = new byte[this.length];
        for (int i = 0; i < bytes.length; i++) {
          bytes[i] = 0;
        }
        for (int i = 0; i < this.length; i++) {
          bytes[i] = (byte)this.buffer[i].getValue();
        }
        str = new String(bytes, "UTF-8");
        if (str.length() == 0)
          str = null;
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return str;
  }
}
