/*
 * Pairs a profile version string with an int profileInfoRFU, empty and zero by default, and prints
 * both as one comma-separated line.
 */
package com.brirerex.vertuonext.sdk.models;

public class CProfileVersion {
    public String version;
    public int profileInfoRFU;

  public CProfileVersion() {
      version = "";
      profileInfoRFU = 0;
  }

    @Override
    public String toString() {
        String result;

        result = "version = " + version + " ,";
        result += "profileInfoRFU = " + profileInfoRFU + " ,";
        return result.substring(0, result.length() - 2);
    }
}
