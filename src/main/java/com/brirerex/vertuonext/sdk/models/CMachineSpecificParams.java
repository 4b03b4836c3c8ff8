/*
 * Holds a short machineSpecificParams value and a bleEnabled flag, zero and false by default;
 * toString reports only the short.
 */
package com.brirerex.vertuonext.sdk.models;

public class CMachineSpecificParams {
    public short machineSpecificParams;
    public boolean bleEnabled;

  public CMachineSpecificParams() {
      machineSpecificParams = 0;
      bleEnabled = false;
  }

    @Override
    public String toString() {
        String result;

        result = "machineSpecificParams = " + machineSpecificParams + " ,";
        return result.substring(0, result.length() - 2);
    }
}
