/*
 * Holds a profile version string, empty by default, and an int named reserved that starts at 0.
 */
package com.brirerex.barista.sdk.models;

public class CProfileVersion {
    public String version;
    public int reserved;

    public CProfileVersion(){
        version = "";
        reserved = 0;
    }

    @Override
    public String toString() {
        String str = "";
        str += "version = " + version + " ,";
        str += "reserved = " + reserved + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
