/*
 * Turns label and value pairs into one encrypted Base64 payload under a single 16-byte key that
 * lasts as long as the process. plainKey creates that key on first use and returns a fresh
 * unmasked copy each time. So encryptKeyN and decryptN change only how the key is stored, never
 * the key a payload is built with. The key methods synchronize on the instance, so masking and
 * unmasking never interleave with a read.
 */
package com.lormeto.cyfsecurity;

import android.util.Base64;
import android.util.Pair;

import app.pow.CrashReporter;
import app.pow.StringTable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the sensor payload: joins its (label, value) pairs and encrypts them with the session key
 * (AES-CBC, Base64 of IV and cipher text). The key is kept masked in memory: {@link #encryptKeyN}
 * masks it anew, {@link #decryptN} unmasks it. When the cipher can't be had the builder is disabled.
 */
public class SensorDataBuilder {
    /**
     * Set by any cipher failure in buildN; nothing in this class clears it again.
     */
    public static volatile boolean disabled = false;
    public static final SensorDataBuilder INSTANCE = new SensorDataBuilder();

    public final SecureRandom random = new SecureRandom();
    public byte[] key;
    /**
     * Rule: the real key is key XOR mask, byte by byte, so a zero mask means key holds it as is.
     */
    public byte[] mask = new byte[16];

    public static SensorDataBuilder getInstance() {
        return INSTANCE;
    }

    public final synchronized byte[] plainKey() {
        // First use gives a random key and a zero mask, so the key stays unmasked until
        // encryptKeyN runs.
        if (key == null) {
            key = new byte[16];
            random.nextBytes(key);
            mask = new byte[16];
        }
        byte[] plain = new byte[16];
        for (int i = 0; i < 16; i++) plain[i] = (byte) (key[i] ^ mask[i]);
        return plain;
    }

    public synchronized void encryptKeyN() {
        byte[] plain = plainKey();
        // A new random mask each call; key is rewritten so key XOR mask still gives the same plain
        // bytes.
        random.nextBytes(mask);
        for (int i = 0; i < 16; i++) key[i] = (byte) (plain[i] ^ mask[i]);
    }

    public synchronized void decryptN() {
        key = plainKey();
        mask = new byte[16];
    }

    public String buildN(List<Pair<String, String>> content) {
        StringBuilder joined = new StringBuilder();
        for (Pair<String, String> p : content) {
            joined.append(p.first).append(StringTable.resolve("")).append(p.second).append(StringTable.resolve(""));
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(plainKey(), "AES"), new IvParameterSpec(iv));
            // PKCS5 pads up to the next 16-byte block: 20 bytes of UTF-8 give a 32-byte body, out
            // holds 48 bytes with the IV, and Base64 yields 64 characters.
            byte[] body = cipher.doFinal(joined.toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            CrashReporter.logException(e);
            // After one failure the builder stays disabled and callers get the resolved fallback
            // string, not a payload.
            disabled = true;
            return StringTable.resolve("");
        }
    }
}
