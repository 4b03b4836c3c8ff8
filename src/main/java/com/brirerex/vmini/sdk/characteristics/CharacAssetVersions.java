/*
 * Reads the asset-versions characteristic of the machine's basic service and turns its text into
 * an AssetVersions list. getValue asks the helper base to read from the machine and then returns
 * the assetVersions field. Only updateValues fills that field, when a response arrives, so it
 * stays null until a value has been parsed. The payload is UTF-8 text made of entries separated by
 * ';', each entry holding three comma-separated fields.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.AssetVersion;
import com.brirerex.vmini.sdk.models.AssetVersions;

import java.nio.charset.StandardCharsets;

/**
 * Asset Versions Characteristic
 */
public class CharacAssetVersions extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.BASIC_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_ASSET_VERSIONS;

    /**
     * Replaced by a new object on each parsed response, so a caller holding an older reference
     * keeps the old list.
     */
    public AssetVersions assetVersions = null;

    /**
     * Constructor
     */
    public CharacAssetVersions () {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Return Asset Versions Characteristic // Read chacarteristic from machine
     * @return AssetVersions
     */
    public AssetVersions getValue() {

        readFromMachine();
        // Returns whatever updateValues last stored; if this read produced nothing parsable, the
        // result is null or the previous list.
        return assetVersions;
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if ( m_gattCharacteristic == null ) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacAssetVersions.updateValues(): try to use a null characteristic");
            return;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if(gattValue == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacAssetVersions.updateValues(): value received is null");
            return;
        }

        if(gattValue.length == 0){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacAssetVersions.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        try
        {
            // Created before parsing starts, so if parsing throws part-way, the entries added so
            // far remain in the field and the exception is only logged.
            assetVersions = new AssetVersions();

            String input = new String(gattValue, StandardCharsets.UTF_8);
            // Split the string into an array based on ;
            String[] decodedUpdates = input.split("\0")[0].split(";");
            for (int i=0; i < decodedUpdates.length; i++) {
                String update = decodedUpdates[i];
                if(update != null) {
                    String[] updateDetails = update.split(",");

                    // Only entries with exactly three fields become assets, read as description,
                    // firmware version and hardware version; Pump,3.0 or an entry with a fourth
                    // field is skipped silently, and because split drops trailing empty strings,
                    // Pump,3.0, also counts as two fields.
                    if(updateDetails != null && updateDetails.length==3) {
                        AssetVersion asset = new AssetVersion();
                        asset.description = updateDetails[0];
                        asset.fwVersion = updateDetails[1];
                        asset.hwVersion = updateDetails[2];
                        assetVersions.addAsset(asset);
                    }
                }
            }


            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacAssetVersions.updateValues() : m_value = (" + assetVersions.toString() + ")");
        } catch(Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacAssetVersions.updateValues() : exception " + e.getMessage());
        }

        // Reached only for a non-empty value, and also after a caught exception; the
        // null-characteristic, null-value and empty-value paths return before setting it.
        m_readResponseReceived = true;
    }
}
