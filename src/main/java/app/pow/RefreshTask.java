/*
 * Started from the network callback: when a connection with link addresses exists, it refreshes if
 * needed and unregisters; otherwise it retries.
 */
package app.pow;

import com.lormeto.cyfsecurity.CYFMonitor;

class RefreshTask implements Runnable {
    public RefreshTask() {}

    @Override
    public void run() {
        if (NetworkWatcher.isConnectedToInternet() && ((!NetworkWatcher.linkProperties.getLinkAddresses().isEmpty()))) {
            if (!CYFMonitor._isDSCFetchingCompleted()) {
                CYFMonitor._fetchOrRefreshDSC(false, NetworkWatcher.appContext);
            }
            // Cancels pending reposts and stops listening, so the refresh happens only once.
            NetworkWatcher.mainHandler.removeCallbacks(this);
            NetworkWatcher.unregisterCallBack();
        } else {
            // Tries again every 100 ms until both conditions hold.
            NetworkWatcher.mainHandler.postDelayed(this, 100); //retry
        }
    }
}
