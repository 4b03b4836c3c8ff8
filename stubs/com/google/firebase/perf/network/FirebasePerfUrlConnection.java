// Stand-in for Firebase Performance Monitoring's URL-connection instrumentation (not served by the
// registry): hands the connection back unchanged and records which URLs it was given.
package com.google.firebase.perf.network;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FirebasePerfUrlConnection {
    public static final List<String> instrumented = new ArrayList<>();

    public static Object instrument(Object connection) {
        if (connection instanceof URLConnection) {
            synchronized (instrumented) {
                instrumented.add(String.valueOf(((URLConnection) connection).getURL()));
            }
        }
        return connection;
    }
}
