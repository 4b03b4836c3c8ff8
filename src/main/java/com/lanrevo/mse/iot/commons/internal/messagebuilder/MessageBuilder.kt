/*
 * Implemented by MessageBuilderImpl, which merges map sections through
 * TelemetryMessageGeneratorImpl.
 */
package com.lanrevo.mse.iot.commons.internal.messagebuilder

interface MessageBuilder {
    /** The JSON text of the message made of these sections. */
    fun buildIotMessage(parts: List<Any>): String
}
