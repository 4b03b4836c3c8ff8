/*
 * Merges the sections with the generator, then writes the merged map out through org.json's
 * JSONObject; the generator has already dropped any section that is not a map.
 */
package com.lanrevo.mse.iot.commons.internal.messagebuilder.impl

import com.lanrevo.mse.iot.commons.internal.messagebuilder.MessageBuilder
import com.lanrevo.mse.iot.commons.internal.messagegenerator.impl.TelemetryMessageGeneratorImpl
import org.json.JSONObject

class MessageBuilderImpl(private val generator: TelemetryMessageGeneratorImpl) : MessageBuilder {
    override fun buildIotMessage(parts: List<Any>): String =
        JSONObject(generator.generateMessage(parts)).toString()
}
