/*
 * Interface only. Each long-running step answers through a completion block. The error methods let
 * the coordinator tell the machine that a step outside it failed, as CheckForUpdateHelper does
 * with checkForUpdateError.
 */
package com.lanrevo.mse.iot.coord.machine

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.NonceCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.StartUpgradeCompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.NotificationDelegate
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

/**
 * A machine made by a machine library: its identity, pairing and configuration, and the steps of
 * a firmware update driven by the coordinator (nonce, manifest check, files, install).
 */
interface Machine {
    val name: String
    val serialNumber: String
    val type: String
    val brandId: Int
    val keyId: String
    /**
     * The only mutable property of a machine.
     */
    var firmwareVersion: String

    fun pair(callback: CompletionBlock)
    fun register(delegate: NotificationDelegate)
    fun configure(options: Map<String, Any>, callback: CompletionBlock)

    /**
     * CheckForUpdateHelper hands this nonce to the FOTA library's checkForUpdate.
     */
    fun getNonce(callback: NonceCompletionBlock)
    /**
     * manifest is the string the FOTA library returned; the answer says whether an update is
     * available.
     */
    fun checkManifest(manifest: String, callback: ManifestCompletionBlock)
    fun checkForUpdateError(throwable: Throwable)
    fun startUpgrade(callback: StartUpgradeCompletionBlock)
    fun downloadedFile(fileId: String, fileContents: ByteBuffer, callback: CompletionBlock)
    fun downloadFileError(throwable: Throwable)
    fun fotaUserError(throwable: Throwable)

    /**
     * Declares NoSuchAlgorithmException, as MachineLibDescription.deserializeMachine does.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun serialise(): String
}
