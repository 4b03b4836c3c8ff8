package com.brirerex.vertuonext.sdk.models;

/**
 * Index of the chosen scan entry. No range check is applied.
 */
public class CWifiScanSelection {
    public int index;

    public CWifiScanSelection() {
        index = 0;
    }

    public CWifiScanSelection(int selectedElement) {
        index = selectedElement;
    }

    @Override
    public String toString() {
        String result;

        result = "index = " + index + " ,";
        return result.substring(0, result.length() - 2);
    }
}
