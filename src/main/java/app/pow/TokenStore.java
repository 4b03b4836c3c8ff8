/*
 * Keeps four string values in memory as a process-wide singleton and mirrors them to private
 * SharedPreferences. Two further values are read and written directly in preferences. initialize
 * must supply a Context first; it then loads the stored values on a background thread. put updates
 * memory at once and saves on another thread. Every preference access returns early with a warning
 * while context is null.
 */
package app.pow;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

public class TokenStore {
    public static int MAGIC_ONE = 9573;
    public static int MAGIC_TWO = 4675;

    public static final TokenStore INSTANCE = new TokenStore();

    public Context context = null;

    /**
     * The four references hold Strings or null. The string getters turn null into an empty string,
     * except get, which can return null.
     */
    public AtomicReference primaryValue;

    public AtomicReference serverSignal;

    public AtomicReference cprSignalData;

    public AtomicReference cprSignal;

    public TokenStore() {
        this.primaryValue = new AtomicReference();
        this.serverSignal = new AtomicReference();
        this.cprSignalData = new AtomicReference();
        this.cprSignal = new AtomicReference();
    }

    public static void reloadAsync(TokenStore store) {
        store.reloadPrefs();
    }

    public static void saveAsync(TokenStore store) {
        store.writePrefs();
    }

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with writePrefs and the save methods, so a load and a save on this instance
     * cannot interleave; missing keys load as null.
     */
    public final synchronized void readPrefs() {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        SharedPreferences sp = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
        this.primaryValue.set(sp.getString(StringDecoder.decode(""), null));
        this.serverSignal.set(sp.getString(StringDecoder.decode(""), null));
        this.cprSignalData.set(sp.getString(StringDecoder.decode(""), null));
        this.cprSignal.set(sp.getString(StringDecoder.decode(""), null));
    }

    public final synchronized void writePrefs() {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        SharedPreferences.Editor ed = this.context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        ed.putString(StringDecoder.decode(""), ((String) this.primaryValue.get()));
        ed.putString(StringDecoder.decode(""), ((String) this.serverSignal.get()));
        ed.putString(StringDecoder.decode(""), ((String) this.cprSignalData.get()));
        ed.putString(StringDecoder.decode(""), ((String) this.cprSignal.get()));
        // commit writes before returning and its boolean result is ignored; put calls this from a
        // new thread, so its caller does not wait on the write.
        ed.commit();
    }

    public final void reloadPrefs() {
        Logger2.i(StringDecoder.decode(""), StringDecoder.decode(""));
        this.readPrefs();
    }

    public String get() {
        return ((String) this.primaryValue.get());
    }

    public String getCprSignal() {
        if(this.cprSignal.get() != null )
            return ((String) this.cprSignal.get());
        return "";
    }

    public String getCprSignalData() {
        if(this.cprSignalData.get() != null )
            return ((String) this.cprSignalData.get());
        return "";
    }

    public synchronized String getLastSSHash() {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }
        SharedPreferences sp = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
        String troutData = sp.getString(StringDecoder.decode(""), null);
        if (troutData == null) {
            return "";
        }
        return troutData;
    }

    public String getPoWResponse() {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return "";
        }
        SharedPreferences sp = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
        String troutData = sp.getString(StringDecoder.decode(""), null);
        if(troutData != null) {
            return troutData;
        }
        return "";
    }

    public String getServerSignal() {
        if(this.serverSignal.get()  != null)
            return ((String) this.serverSignal.get());
        return "";
    }

    public final void initialize(Context context) {
        // The reload runs on a new thread, so the getters may still return their empty defaults
        // until it finishes.
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenStore.reloadAsync(TokenStore.this);
            }
        }).start();
    }

    public boolean isValid() {
        // Valid means only that the primary value is non-null; an empty string still counts.
        return this.primaryValue.get() != null;
    }

    public void put(String primary, String server, String cprData, String cpr) {
        this.primaryValue.set(primary);
        this.serverSignal.set(server);
        this.cprSignalData.set(cprData);
        this.cprSignal.set(cpr);
        // The values saved are those the references hold when writePrefs runs, not a copy taken
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenStore.saveAsync(TokenStore.this);
            }
        }).start();
    }


    /**
     * Stored only in preferences, not in memory, so reading it back goes to SharedPreferences on
     * each call.
     */
    public synchronized void savePoWResponse(String troutData) {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        SharedPreferences.Editor ed = this.context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        ed.putString(StringDecoder.decode(""), troutData);
        ed.commit();
    }

    public synchronized void saveSSHash(String session) {
        if (this.context == null) {
            Logger2.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        SharedPreferences.Editor ed = this.context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        ed.putString(StringDecoder.decode(""), session);
        ed.commit();
    }
}
