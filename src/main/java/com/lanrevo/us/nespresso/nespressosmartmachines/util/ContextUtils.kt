/*
 * Context extensions that check whether a package is installed and use intents to open app
 * settings, the dialer, email apps, a browser, the store or the home screen. Several of them catch
 * ActivityNotFoundException and log it with Timber. performPhoneCall and the boutique fallback
 * check resolveActivity before starting instead.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import timber.log.Timber

fun Context.isAppInstalled(packageName: String): Boolean {
    return try {
        // A found package returns true, and only NameNotFoundException is turned into false.
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also { intent ->
        intent.data = Uri.fromParts("package", packageName, null)
        // Lets the screen start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}

fun Context.openEmailApp() {
    try {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The chooser lists the apps in the email category.
        startActivity(Intent.createChooser(intent, "Open email app"))
    } catch (e: ActivityNotFoundException) {
        Timber.e(e.message.toString())
    }
}

fun Context.performPhoneCall(phoneNumber: String) {
    val callIntent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phoneNumber")
    }
    // With no app to handle the dial intent, nothing happens.
    if (callIntent.resolveActivity(packageManager) != null) {
        startActivity(callIntent)
    }
}

fun Context.redirectToExternalBrowser(url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no app handles the URL, the error is logged and nothing opens.
        startActivity(intent, null)
    } catch (e: ActivityNotFoundException) {
        Timber.e(e.message.toString())
    }
}

fun Context.redirectToNespressoBoutique(appLink: String) {
    val nespressoStoreAddressLink = getString(R.string.ecomm_promotion_linkStore)
    // appLink is treated as a package name. If that package has a launchable activity it opens;
    // otherwise the store link from resources opens in any app that can view it.
    val launchIntent: Intent? = packageManager.getLaunchIntentForPackage(appLink)
    if (launchIntent != null) {
        startActivity(launchIntent)
    } else {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(nespressoStoreAddressLink))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}

fun Context.redirectToNespressoGooglePlayStore() {
    val nespressoGooglePlayMarketLink = "market://details?id=$packageName"
    val nespressoGooglePlayLink = "https://play.google.com/store/apps/details?id=$packageName"

    try {
        // The market scheme opens the store app; if that fails, the https page for the same
        // package is opened instead.
        startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(nespressoGooglePlayMarketLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
    } catch (e: ActivityNotFoundException) {
        Timber.e(e.message.toString())
        startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(nespressoGooglePlayLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
    }
}

fun Context.redirectToPhoneHomeScreen() {
    try {
        // Sends the user to the launcher, which leaves this app in the background.
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
    } catch (e: ActivityNotFoundException) {
        Timber.e(e.message.toString())
    }
}
