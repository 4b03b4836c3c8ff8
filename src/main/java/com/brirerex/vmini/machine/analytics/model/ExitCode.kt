/*
 * Lists deployment outcomes with numeric codes. Zero means success and 1 marks the two non-error
 * skips. Negative codes are failures, grouped in blocks of hundreds for generic-phase, download,
 * confirm and execute errors.
 */
package com.brirerex.vmini.machine.analytics.model

enum class ExitCode(val code: Int) {
    /**
     * SKIPPED and EMPTY_ASSETS share code 1, so once serialized the code alone cannot tell them
     * apart.
     */
    SKIPPED(1),
    EMPTY_ASSETS(1),
    OK(0),
    UNSPECIFIED_ERROR(-1),
    NETWORK_ERROR(-2),
    NONCE_ERROR(-3),
    PROTOCOL_MISMATCH(-4),
    MANIFEST_PARSE_ERROR(-5),
    CHECK_FOR_UPDATE_TIMEOUT(-6),
    GENERIC_PHASE_ERROR(-100),
    CHECK_FOR_UPDATE_RESPONSE_ERROR(-101),
    ASSET_SIGNATURE_NOT_VERIFIED(-102),
    UNKNOWN_DEPLOY_TYPE(-103),
    GENERIC_DOWNLOAD_ERROR(-200),
    DOWNLOAD_TIMEOUT(-201),
    WRONG_DOWNLOAD_ADDRESS(-202),
    DOWNLOADED_DATA_HASH_VERIFICATION_FAILED(-203),
    DOWNLOADED_DATA_DECRYPTION_FAILED(-204),
    GENERIC_CONFIRM_ERROR(-300),
    CONFIRMATION_TIMEOUT(-301),
    GENERIC_EXECUTE_ERROR(-400),
    EXECUTION_TIMEOUT(-401)
}
