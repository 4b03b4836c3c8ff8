/*
 * Exposes each setting as a read-only property, and an implementation may compute or store the
 * values.
 */
package com.lanrevo.nespresso.ncs

/**
 * The settings of the communication service (NCS) that push registration talks to.
 */
interface NcsConfig {
    val country: String
    val language: String
    val channel: NcsChannel
    val baseUrl: String
    val appNameAndVersion: String
    val loggingEnabled: Boolean
}
