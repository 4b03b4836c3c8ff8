/*
 * Keys keep the order in which they first appear, because LinkedHashMap keeps insertion order when
 * a value is replaced. For example, [{"T":1}, {"a":2,"T":3}] gives {T=3, a=2}.
 */
package com.lanrevo.mse.iot.commons.internal.messagegenerator.impl

/**
 * Merges the sections of a message (maps of JSON-ready values) into one map; a later section's
 * key replaces an earlier one's.
 */
class TelemetryMessageGeneratorImpl {
    fun generateMessage(parts: List<Any>): Map<String, Any?> {
        val message = LinkedHashMap<String, Any?>()
        parts.filterIsInstance<Map<*, *>>().forEach { part ->
            part.forEach { (key, value) -> message[key.toString()] = value }
        }
        return message
    }
}
