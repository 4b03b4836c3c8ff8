/*
 * Holds a command request: command and sub-command IDs, a DataControl and the payload bytes, which
 * default to 16 zero bytes.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.barista.sdk.Utils;

public class CCommandReq {
    public short cmdID;
    public short subCmdID;
    public DataControl dataControl;
    public byte[] data;

    public CCommandReq(){
        cmdID = 0;
        subCmdID = 0;
        dataControl = new DataControl();
        data = new byte[16];
    }

    public CCommandReq(short cmdID, short subCmdID, short dataControl, byte[] data){
        this.cmdID = cmdID;
        this.subCmdID = subCmdID;
        // The raw control value is split into fields: 0x85 gives dataLength 5, and its bit 7 is
        // read into hasNextPackage. The payload array is kept as passed, not copied.
        this.dataControl = new DataControl(dataControl);
        this.data = data;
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
