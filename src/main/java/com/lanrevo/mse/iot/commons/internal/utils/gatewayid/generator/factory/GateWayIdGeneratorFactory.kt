/*
 * Builds the generator on the application context when there is one, so a short-lived context is
 * not kept; otherwise it uses the context given.
 */
package com.lanrevo.mse.iot.commons.internal.utils.gatewayid.generator.factory

import android.content.Context
import com.lanrevo.mse.iot.commons.internal.utils.gatewayid.generator.GateWayIdGenerator

class GateWayIdGeneratorFactory {
    companion object {
        fun make(context: Context): GateWayIdGenerator = GateWayIdGenerator(context.applicationContext ?: context)
    }
}
