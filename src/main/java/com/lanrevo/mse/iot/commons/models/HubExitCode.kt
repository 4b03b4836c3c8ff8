/*
 * The codes are strings; IotSdkHubClientConfiguration.from reports GENERIC_DOWNLOAD_PHASE_ERROR
 * for an empty endpoint list.
 */
package com.lanrevo.mse.iot.commons.models

/**
 * Error codes the hub libraries report, matching the machines' analytics exit codes.
 */
enum class HubExitCode(val code: String) {
    GENERIC_DOWNLOAD_PHASE_ERROR("-300"),
    DOWNLOAD_NETWORK_ERROR("-301"),
    DOWNLOAD_TIMEOUT("-302"),
}
