/*
 * Waits for a network with internet capability and then triggers a single CYFMonitor
 * fetch-or-refresh, after which it stops listening. setAppContext must run first, because every
 * system-service and permission call uses appContext. registerForNetworkCallbackAndRefreshDSC
 * creates the shared callback through ensureCallback and registers it only while fetching is not
 * yet completed. The callback stores the latest link properties and posts refreshTask on the main
 * handler, and RefreshTask reads that static state, fetches and then unregisters the callback.
 */
package app.pow;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.lormeto.cyfsecurity.CYFMonitor;

public class NetworkWatcher {
	/**
	 * Bound to the main looper, so refreshTask runs on the main thread whichever thread delivers
	 * the network callbacks.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily by ensureCallback and set back to null by unregisterCallBack, so a later
	 * registration builds a fresh callback.
	 */
	public static ConnectivityManager.NetworkCallback networkCallback;
	/**
	 * One shared instance, so removeCallbacks can cancel earlier posts of it by identity.
	 */
	public static Runnable refreshTask = new RefreshTask();

	/**
	 * Most recent link properties from any network matching the request; RefreshTask reads their
	 * addresses.
	 */
	public static LinkProperties linkProperties;
	public static Application appContext;

	/**
	 * Builds the callback only when none exists, so repeated calls reuse the same registered
	 * object.
	 */
	public static void ensureCallback() {
		if (networkCallback == null) {
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					try {
						super.onAvailable(network);
						// Cancelling before reposting debounces the task: several onAvailable
						// calls in quick succession lead to one run, 200 ms after the last.
						mainHandler.removeCallbacks(refreshTask);
						mainHandler.postDelayed(refreshTask, 200);

					} catch (Exception e) {
					}
				}

				@Override
				public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
					super.onCapabilitiesChanged(network, networkCapabilities);
				}

				@Override
				public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
					try {
						super.onLinkPropertiesChanged(network, linkProperties);
						linkProperties.getLinkAddresses().isEmpty();
						NetworkWatcher.linkProperties = linkProperties;
					} catch (Exception e) {
					}
				}

				@Override
				public void onLost(Network network) {
					super.onLost(network);
				}
			};
		}
	}

	/**
	 * If the permission is not granted, the method reports connected without inspecting the
	 * network. Otherwise it returns true for a Wi-Fi, cellular, Ethernet or VPN transport on the
	 * active network. With no active network the capabilities are null, and that case, like any
	 * exception, returns false.
	 */
	public static Boolean isConnectedToInternet() {
		try {
			int permissionCheck = ContextCompat.checkSelfPermission(appContext,
					StringDecoder.decode(""));
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			final ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(StringDecoder.decode(""));
			final NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
			if (capabilities != null) {
				if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					return true;
				} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					return true;
				} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					return true;
				} else {
					return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
				}
			}

		} catch (Exception e) {
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	public static void registerForNetworkCallbackAndRefreshDSC() {
		try {
			// Registration is skipped once fetching has completed, so no callback is left waiting
			// for a refresh that is not needed.
			if (!CYFMonitor._isDSCFetchingCompleted()) {
				ensureCallback();

				// networkCallback != null should be true always
				((ConnectivityManager) appContext.getSystemService(StringDecoder.decode("")))
						.registerNetworkCallback(new NetworkRequest.Builder()
								.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
								.build(), networkCallback);
			}
		} catch (Exception e) {
		}
	}

	public static void setAppContext(Application application) {
		appContext = application;
	}

	/**
	 * After unregistering, the field is cleared so that ensureCallback creates a new callback the
	 * next time one is registered.
	 */
	public static void unregisterCallBack() {
		try {
			if (networkCallback != null) {
				((ConnectivityManager) appContext.getSystemService(StringDecoder.decode(""))).unregisterNetworkCallback(networkCallback);
				networkCallback = null;

			}
		} catch (Exception e) {
		}
	}
}
