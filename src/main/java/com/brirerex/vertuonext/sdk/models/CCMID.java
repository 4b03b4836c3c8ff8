/*
 * Holds an identifier buffer, eight zero bytes by default, or the caller's own array as given.
 */
package com.brirerex.vertuonext.sdk.models;

public class CCMID {
    public byte[] cMID;

  public CCMID() {
      cMID = new byte[8];
  }

  public CCMID(byte[] cmid) {
      cMID = cmid;
  }

    @Override
    public String toString() {
        String result;

        result = "cMID = " + cMID + " ,";
        // Drops the trailing " ," so the text ends right after the value.
        return result.substring(0, result.length() - 2);
    }
}
