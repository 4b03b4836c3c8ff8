/*
 * Loads a JSON configuration on a new background thread and serves its values to readers on other
 * threads. configure tries the three URLs in order and stops at the first one that answers 200
 * with parseable JSON. Every getter reads the volatile config once into a local, so it sees either
 * null (not loaded yet, or every URL failed) or one complete object. The CPR signal passed at
 * setup is only a fallback for the fetched one.
 */
package app.pow;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's dynamic configuration: fetched in the background from the first of its three URLs
 * that answers, kept with the CPR signal it was given. Its field names are hidden strings.
 */
public class DciConfig {
    public volatile JSONObject config;
    public String cprSignal;

    public DciConfig(Application app, String url1, String url2, String url3, String cprSignal) {
        configure(app, url1, url2, url3, cprSignal);
    }

    /**
     * Returns at once; the fetch runs later, so getters return null or 0 until it succeeds. Null
     * or empty URLs are skipped.
     */
    public void configure(Application app, final String url1, final String url2, final String url3, String cprSignal) {
        this.cprSignal = cprSignal;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : new String[]{url1, url2, url3}) {
                    if (url != null && !url.isEmpty() && fetch(url)) return;
                }
            }
        }).start();
    }

    /**
     * Connects with a 15 s connect timeout, a 10 s read timeout and a header describing the
     * device. A non-200 status returns false, and so does an I/O or JSON error after logging it.
     * In both cases any earlier config is kept, and the connection is always disconnected.
     */
    public final boolean fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty(StringTable.resolve(""), DeviceInfo2.getHeaderValue());
            if (connection.getResponseCode() != 200) return false;
            StringBuilder body = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) body.append(line);
            in.close();
            config = new JSONObject(body.toString());
            return true;
        } catch (Exception e) {
            Log2.w(StringTable.resolve(""), StringTable.resolve("") + e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Returns 0 when nothing has loaded, or when the key is missing or not a number.
     */
    public int getRefreshInterval() {
        JSONObject c = config;
        return c == null ? 0 : c.optInt(StringTable.resolve(""), 0);
    }

    public String[] getOrder() {
        JSONObject c = config;
        JSONArray order = c == null ? null : c.optJSONArray(StringTable.resolve(""));
        if (order == null) return null;
        String[] keys = new String[order.length()];
        for (int i = 0; i < keys.length; i++) keys[i] = order.optString(i);
        return keys;
    }

    public String get(String hiddenKey) {
        JSONObject c = config;
        return c == null || !c.has(hiddenKey) ? null : c.optString(hiddenKey);
    }

    public String getJsSignals() {
        return get(StringTable.resolve(""));
    }

    public String getServerSideSignal() {
        return get(StringTable.resolve(""));
    }

    public String getCprToken() {
        return get(StringTable.resolve(""));
    }

    /**
     * Prefers the fetched value, and falls back to the one given to configure when the config or
     * its key is absent.
     */
    public String getCprSignal() {
        String fetched = get(StringTable.resolve(""));
        return fetched != null ? fetched : cprSignal;
    }

    public boolean isDCISignalAvailable() {
        return config != null;
    }
}
