/*
 * Holds an ID as a byte array of eight zero bytes by default. The second constructor keeps the
 * caller's array itself, not a copy.
 */
package com.brirerex.barista.sdk.models;

public class CCMID {
    public byte[] cMID;

    public CCMID(){
        cMID = new byte[8];
    }

    public CCMID(byte[] cMID){
        this.cMID = cMID;
    }

    @Override
    public String toString() {
        String str = "";
        str += "cMID = " + cMID + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
