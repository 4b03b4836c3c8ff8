/*
 * Holds a raw machine-specific parameter value together with two flags, bleDisabled and
 * setupComplete, all zero or false by default.
 */
package com.brirerex.barista.sdk.models;

public class CMachineSpecificParams {
    public short machineSpecificParams;
    public boolean bleDisabled;
    public boolean setupComplete;

    public CMachineSpecificParams(){
        machineSpecificParams = 0;
        bleDisabled = false;
        setupComplete = false;
    }

    @Override
    public String toString() {
        String str = "";
        str += "machineSpecificParams = " + machineSpecificParams + " ,";
        str += "bleEnabled = " + bleDisabled + " ,";
        str += "setupComplete = " + setupComplete + " ,";

        // Removes the trailing " ," after the last field.
        str = str.substring(0, str.length()-2);
        return str;
    }
}
