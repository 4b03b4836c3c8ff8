/*
 * Carries a two-byte language code between the app and the machine. setValue packs the code into a
 * two-byte payload, writes it, and caches the object only on success. updateValues decodes
 * received bytes into a new CLanguage. getValue reads from the machine only until the base class
 * has recorded an update; after that it returns the cached code, which updateValues keeps current.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.CLanguage;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

//  Characteristic : Language
public class CharacLanguage extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "652419A0-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A1A-0253-11E7-93AE-92361F002671";

    public CLanguage language = null;

    //
    // Class Constructor
    //
    public CharacLanguage() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, true);
    }

    //
    // get
    //
    public CLanguage getValue() {
        // While m_lastReadUpdate is still 0 no update has been recorded, so the read happens only
        // then. Later calls return the cached field without contacting the machine.
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic Language. A read from machine will be performed.");
            readFromMachine();
        }
        return language;
    }

    //
    // set
    //
    public boolean setValue(CLanguage language) {

        try {
            // The payload is fixed at two bytes. How a code of another length fits into it is
            // decided by setByteValueString.
            byte[] WValue = new byte[2];
            ByteBufferManager.setByteValueString(WValue, 0, language.languageCode);

            m_gattCharacteristic.setValue(WValue);
            boolean result = writeToMachine();
            if (result) {
                // The caller's object is kept as given, not re-read from the bytes actually
                // written.
                this.language = language;
            }
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacLanguage.setValue():" + e.toString());
            return false;
        }
    }


    //
    // To string
    //
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }


    //
    // Update local structure using characteristic values
    //
    @Override
    public void updateValues() {

        // sanity check
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacLanguage.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if (values == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacLanguage.updateValues(): value received is null");
            return;
        }

        if (values.length > 0) {
            try {
                // get the language code
                language = new CLanguage();
                // copyOfRange pads with zero when fewer than two bytes arrived, so a one-byte
                // value 'e' becomes {'e', 0}. Bytes past the second are ignored.
                byte[] languageBytes = Arrays.copyOfRange(values, 0, 2);
                // Splitting on NUL keeps the text before the first zero byte: {'e','n'} gives
                // "en", {'e',0} gives "e", {0,'x'} gives "". With two zero bytes split returns an
                // empty array, so the index throws and the catch logs it.
                language.languageCode = new String(languageBytes, StandardCharsets.UTF_8).split("\0")[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacLanguage.updateValues() : value updated");
            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacLanguage.updateValues() : exception " + e.getMessage());
            }
            // This is set even when decoding failed, and only for a non-empty value.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacLanguage.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}
