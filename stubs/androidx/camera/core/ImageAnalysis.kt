// Stand-in for CameraX's ImageAnalysis use case (androidx.camera:camera-core, not served here):
// the frames of the bound camera go to the analyzer set on it, on the executor given with it.
package androidx.camera.core

import java.util.concurrent.Executor

class ImageAnalysis private constructor(val backpressureStrategy: Int) : UseCase {

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var analyzer: Pair<Executor, Analyzer>? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = executor to analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    /** Hands one frame of the camera to the analyzer, if one is set. */
    internal fun deliver(image: ImageProxy) {
        // Every frame is handed to the executor whatever the backpressure strategy, unlike
        // CameraX, which under keep-only-latest drops frames while the analyzer still holds one.
        analyzer?.let { (executor, target) -> executor.execute { target.analyze(image) } }
    }

    class Builder {
        private var strategy = STRATEGY_KEEP_ONLY_LATEST
        fun setBackpressureStrategy(strategy: Int) = apply { this.strategy = strategy }
        fun build() = ImageAnalysis(strategy)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
    }
}

/** A use case bound to a camera. */
interface UseCase

/** Which camera a use case is bound to. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
