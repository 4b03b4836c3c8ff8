/*
 * Holds a command response: command and sub-command IDs, the data control value kept raw as a
 * short rather than decoded into DataControl, and payload bytes defaulting to 16 zeros.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.barista.sdk.Utils;

public class CCommandRsp {
    public short cmdID;
    public short subCmdID;
    public short dataControl;
    public byte[] data;

    public CCommandRsp(){
        cmdID = 0;
        subCmdID = 0;
        dataControl = 0;
        data = new byte[16];
    }

    @Override
    public String toString(){
        String str = "";
        str += "cmdID = " + cmdID + " ,";
        str += "subCmdID = " + subCmdID + " ,";
        str += "dataControl = " + dataControl + " ,";
        str += "data = " + Utils.getArrayAsString(data, ",", true) + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
