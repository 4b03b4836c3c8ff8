/*
 * Turns values captured while measuring into a function object, so that one later call with a
 * placement scope passes all of them, with the scope last, to a single static method.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.`WideNavigationRailKt$WideNavigationRailLayout$1$2`
import androidx.compose.runtime.State
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Ref

/**
 * The constructor values never change and only invoke reads them, though contentRef and state are
 * holders whose contents may differ from one call to the next.
 */
class WideNavigationRailPlacer(val containerWidth: Int, val measureScope: MeasureScope, val contentRef: Ref.ObjectRef<*>, val placeables: List<*>, val verticalArrangement: Arrangement.Vertical, val state: State<*>) : Function1<Placeable.PlacementScope, Unit> {
    // Hands the captured layout values to the rail layout's placement block.
    override fun invoke(scope: Placeable.PlacementScope) {
        // The scope arrives only at placement time.
        `WideNavigationRailKt$WideNavigationRailLayout$1$2`.a(containerWidth, measureScope, contentRef, placeables, verticalArrangement, state, scope)
    }
}
