/*
 * Groups three user settings: machineAPOTime as an int, and waterHardness and activeTime2StandBy
 * as shorts. All three are zero unless set through the second constructor, which copies its
 * arguments as given.
 */
package com.brirerex.vertuonext.sdk.models;

public class CGeneralUserSettings {
    public int machineAPOTime;
    public short waterHardness;
    public short activeTime2StandBy;

  public CGeneralUserSettings() {
      machineAPOTime = 0;
      waterHardness = 0;
      activeTime2StandBy = 0;
  }

  public CGeneralUserSettings(int newMachineAPOTime, short newWaterHardness, short newActiveTime2StandBy) {
      machineAPOTime = newMachineAPOTime;
      waterHardness = newWaterHardness;
      activeTime2StandBy = newActiveTime2StandBy;
  }

    @Override
    public String toString() {
        String result;

        result = "machineAPOTime = " + machineAPOTime + " ,";
        result += "waterHardness = " + waterHardness + " ,";
        result += "activeTime2StandBy = " + activeTime2StandBy + " ,";
        // Removes the final " ," so the three fields read as one comma-separated line.
        return result.substring(0, result.length() - 2);
    }
}
