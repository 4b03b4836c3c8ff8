/*
 * Holds a received command's two IDs, its data-control value kept as a plain short rather than
 * unpacked, and a payload that defaults to 16 bytes.
 */
package com.brirerex.vertuonext.sdk.models;

public class CCommandRsp {
    public short cmdID;
    public short subCmdID;
    public short dataControl;
    public byte[] data;

  public CCommandRsp() {
      cmdID = 0;
      subCmdID = 0;
      dataControl = 0;
      data = new byte[16];
  }

    @Override
    public String toString() {
        String result;

        result = "cmdID = " + cmdID + " ,";
        result += "subCmdID = " + subCmdID + " ,";
        result += "dataControl = " + dataControl + " ,";
        result += "data = " + data + " ,";
        // Removes the " ," left after the last field.
        return result.substring(0, result.length() - 2);
    }
}
