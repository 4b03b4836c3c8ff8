/*
 * Answer to a manifest check: an error, or whether an update is available.
 */
package com.lanrevo.mse.iot.coord.machine.callbacks

import com.lanrevo.mse.iot.coord.machine.model.UpdateAvailable

interface ManifestCompletionBlock {
    fun onUpdateAvailable(throwable: Throwable?, updateAvailable: UpdateAvailable?)
}
