/*
 * Application class that Hilt injects and that sets up process-wide services in onCreate. In
 * order, it installs debug logging, configures the sensor SDK with the base URL from the injected
 * IdpConfiguration, and starts an asynchronous security provider update. It then registers an
 * app-op callback, calls init on the injected Adjust initializer and starts the translation
 * repository. Each of the three injected fields is lateinit, so none of them can be used before
 * injection has run.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines

import android.app.AppOpsManager
import android.app.Application
import android.app.AsyncNotedAppOp
import android.app.SyncNotedAppOp
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.security.ProviderInstaller
import com.lanrevo.nespresso.core.deeplinks.adjust.AdjustInitializer
import com.lanrevo.nespresso.idp.service.sensor.Sensor
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import timber.log.Timber

@HiltAndroidApp(Application::class)
class NespressoApp : Hilt_NespressoApp() {
    @Inject lateinit var translationRepository: TranslationRepository
    @Inject lateinit var adjust: AdjustInitializer
    @Inject lateinit var idpConfiguration: IdpConfiguration

    fun monitorPermissionsUsage() {
        // App-op noted callbacks exist only from API 30 (R), so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Registers a no-op callback for app-op usage notifications
            val listener = object : AppOpsManager.OnOpNotedCallback() {
                override fun onAsyncNoted(asyncOp: AsyncNotedAppOp) {}

                override fun onNoted(op: SyncNotedAppOp) {}

                override fun onSelfNoted(op: SyncNotedAppOp) {}
            }
            // Callbacks run on the main executor. If getSystemService returns null, the safe call
            // skips registration.
            ContextCompat.getSystemService(this, AppOpsManager::class.java)?.setOnOpNotedCallback(mainExecutor, listener)
        }
    }

    fun updateSecurityProviderIfNeeded() {
        // Runs asynchronously with both listener callbacks empty, so onCreate does not wait for
        // the install result.
        ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() {}

            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {}
        })
    }

    override fun onCreate() {
        // Must come first: the Hilt base class injects the lateinit fields here, and reading them
        // any earlier would throw.
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        Sensor.configure(this, idpConfiguration.baseUrl)
        updateSecurityProviderIfNeeded()
        monitorPermissionsUsage()
        adjust.init(false)
        translationRepository.init()
    }
}
