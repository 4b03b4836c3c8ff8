/*
 * Runs a proof-of-work challenge as a singleton PowClient and reports to a CCADialogCallback.
 * startVerification stores the callback and challenge and schedules a fetch, and buildUrl adds the
 * challenge and any pending message to the fetch URL. The PowClient hooks forward progress, cancel
 * and error to the callback. powFinished runs verify on a new thread, which posts the sensor
 * payload and challenge as JSON. On success it keeps a token with an expiry; when the server
 * returns a message instead, it stores that message and schedules another fetch. The state is set
 * to 3 while verify is running.
 */
package app.pow;

import android.app.Application;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PowVerifier extends PowClient {

    public static final String TAG = "";
    public static final PowVerifier INSTANCE = new PowVerifier();
    /**
     * Set by startVerification; every hook calls it, so it must be assigned before work starts.
     */
    public CCADialogCallback callback;
    public String challenge2;
    public String token2;
    /**
     * Starts at the construction time, so getToken returns an empty string until a verification
     * succeeds.
     */
    public long tokenExpiry = System.currentTimeMillis();
    public String errorMessage;
    /**
     * Sent once by buildUrl and then cleared; verify fills it when the server asks for another
     * round.
     */
    public String pendingMessage = "";

    public static PowVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an empty string when there is no token or it has expired. For example, if
     * getTimeoutSeconds() is 60, the token is returned for 60000 ms after a successful verify.
     */
    public synchronized String getToken() {
        if ((token2 == null) || (System.currentTimeMillis() > tokenExpiry)) return "";
        return token2;
    }

    @Override public String buildUrl() {
        StringBuilder url = new StringBuilder(getAppId() + StringDecoder.decode(""));
        try {
            // The challenge and the pending message are each appended, encoded, only when they are
            // non-empty.
            if (challenge2 != null && !challenge2.equals("")) {
                url.append(StringDecoder.decode(""));
                url.append(URLEncoder.encode(challenge2, StringDecoder.decode("")));
            }
            if (pendingMessage != null && !pendingMessage.equals("")) {
                url.append(StringDecoder.decode(""));
                url.append(URLEncoder.encode(pendingMessage, StringDecoder.decode("")));
            }
        } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        // Cleared even when encoding fails, so a pending message goes into at most one URL.
        pendingMessage = "";
        return url.toString();
    }

    @Override public void initialize(Application app, String appId, JSONObject config) {
        init(app, appId);
    }

    @Override public void onError(String message) {
        Logger.e(TAG, StringDecoder.decode("") + message);
        // onFinish is called before onFailure, the same order verify does not use.
        callback.onFinish();
        callback.onFailure(message);
    }

    @Override public void powCancel() {
        super.powCancel();
        callback.onFinish();
        callback.onCancel();
        // State 0 after a cancel also makes a running verify discard its response at its state
        // check.
        setState(0);
    }

    @Override public void powFinished() {
        new Thread(new Runnable() {
            @Override public void run() {
                // Runs verify off the calling thread, because it performs blocking network I/O.
                verify(getSensorPayload());
            }
        }).start();
    }

    @Override public void powMiniSolved(int miniDiff) {
        // Scales the value by a tenth; for example, 5 reports progress 0.5.
        callback.onProgress(miniDiff / 10.0F);
    }

    @Override public void powRestart(int miniDiff) {
        callback.onProgress(miniDiff / 10.0F);
    }

    public final boolean verify(String sensorData) {
        // Marks verification in progress. If powCancel or resetState changes the state during the
        // request, the result is discarded below.
        setState(3);

        String path = StringDecoder.decode("");
        String url = getAppId() + path;

        HttpURLConnection urlConnection = null;
        boolean verified = false;

        try {
            URL endpoint = new URL(url);
            urlConnection = (HttpURLConnection)com.google.firebase.perf.network.FirebasePerfUrlConnection.instrument(endpoint.openConnection());
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setRequestMethod(StringDecoder.decode(""));
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            urlConnection.setRequestProperty(StringDecoder.decode(""), DeviceInfoSource.getDeviceInfo());

            JSONObject jsonParam = new JSONObject();
            jsonParam.put(StringDecoder.decode(""), sensorData);
            jsonParam.put(StringDecoder.decode(""), challenge2);
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.write(jsonParam.toString().getBytes(StringDecoder.decode("")));
            os.flush();
            os.close();

            int response = urlConnection.getResponseCode();
            // On a non-200 response the status message becomes the error, and verified stays
            // false.
            if (response != 200)
                errorMessage = urlConnection.getResponseMessage();
            else {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();

                JSONObject json = new JSONObject(sb.toString());
                verified = json.getBoolean(StringDecoder.decode(""));
                // The state left 3 while the request was running, so neither success nor failure
                // is reported; the finally block still disconnects.
                if (getState() != 3) {
                    Logger.w(TAG, StringDecoder.decode(""));
                    callback.onFinish();
                    return false;
                }
                if (verified) {
                    token2 = json.getString(StringDecoder.decode(""));
                    // Expiry is this moment plus getTimeoutSeconds() converted to milliseconds.
                    tokenExpiry = System.currentTimeMillis() + (getTimeoutSeconds() * 1000L);
                } else if (json.has(StringDecoder.decode("")))
                {
                    // The server wants another round: its message goes into the next fetch URL,
                    // progress drops to 0 and a new fetch is scheduled. onFinish is not called
                    // here.
                    pendingMessage = json.getString(StringDecoder.decode(""));
                    callback.onProgress(0);
                    setState(0);
                    scheduleFetch(100L, 1);
                    return false;
                }
                // The token itself is masked as *** in the log.
                Logger.d(TAG, StringDecoder.decode("") + verified + StringDecoder.decode("") + (token2 != null ? "***" : null) + StringDecoder.decode("") + errorMessage + StringDecoder.decode("") + pendingMessage);
            }
        } catch (MalformedURLException e1) {
            Logger.e(TAG, e1.toString());
            // Each exception sets an error message and falls through, so the failure is reported
            // below while the state is still 3.
            errorMessage = StringDecoder.decode("");
            e1.printStackTrace();
        } catch (ProtocolException e2) {
            Logger.e(TAG, e2.toString());
            errorMessage = StringDecoder.decode("");
            e2.printStackTrace();
        } catch (IOException e3) {
            Logger.e(TAG, e3.toString());
            errorMessage = StringDecoder.decode("");
            e3.printStackTrace();
        } catch (JSONException e4) {
            Logger.e(TAG, e4.toString());
            errorMessage = StringDecoder.decode("");
            e4.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        // The outcome is reported and the state reset only if nothing changed the state during the
        // request; onFinish runs in every case that reaches this point.
        if (getState() == 3) {
            if (verified)
                callback.onSuccess();
            else
                callback.onFailure(errorMessage);
            setState(0);
        }
        callback.onFinish();
        return verified;
    }

    public void startVerification(final CCADialogCallback callback, String challenge) {
        this.callback = callback;
        // A new request is ignored in state 1 or 3, though the callback has already been replaced.
        if ((getState() == 1) || (getState() == 3))
            return;
        challenge2 = challenge;
        scheduleFetch(100L, 1);
    }

    /**
     * Moves state 1 to 2 and state 3 to 0; any other state is left unchanged.
     */
    public void resetState() {
        if (getState() == 1) {
            setState(2);
        } else if (getState() == 3) {
            setState(0);
        }
    }

    public interface CCADialogCallback {
        public void onSuccess();
        public void onFailure(String message);
        public void onProgress(float progress);
        public void onFinish();
        public void onCancel();
    }

}
