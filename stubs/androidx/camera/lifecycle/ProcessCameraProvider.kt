// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served here):
// binds use cases to the phone's camera, which is the stand-in camera of standin.camera, until
// they are unbound.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import standin.camera.StandInCamera

class ProcessCameraProvider private constructor() {

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        // Binds only analysis use cases and ignores the owner and selector, unlike CameraX, which
        // binds every use case to the selected camera.
        useCases.filterIsInstance<ImageAnalysis>().forEach { StandInCamera.bind(it) }
    }

    fun unbindAll() {
        StandInCamera.unbindAll()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        suspend fun awaitInstance(context: Context): ProcessCameraProvider = instance
    }
}
