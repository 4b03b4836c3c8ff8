/*
 * Builds a Coordinator from a configuration, turning logging on only when the host app is
 * debuggable.
 */
package com.lanrevo.mse.iot.coord.coordinator.factory

import android.content.Context
import android.content.pm.ApplicationInfo

import com.lanrevo.mse.iot.coord.coordinator.Coordinator
import com.lanrevo.mse.iot.coord.coordinator.CoordinatorImpl
import com.lanrevo.mse.iot.coord.coordinator.logger.CoordinatorLogger
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration

class CoordinatorFactory {

    companion object {

        /**
         * Reads FLAG_DEBUGGABLE from the app's own package info; the !! throws if applicationInfo
         * is null.
         */
        private val Context.isDebuggable
            get(): Boolean = packageManager.getPackageInfo(packageName, 0).applicationInfo!!.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        fun make(configuration: CoordinatorConfiguration): Coordinator {
            val debuggable = configuration.context.isDebuggable
            // Replaces the logger singleton before the coordinator is built, so each make call
            // drops earlier logs and any listener.
            CoordinatorLogger.init(debuggable)
            return CoordinatorImpl(configuration)
        }
    }
}
