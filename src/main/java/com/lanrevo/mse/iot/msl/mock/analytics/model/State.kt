/*
 * Lists the deployment states an analytics asset reports, each carrying its own name as its type
 * string.
 */
package com.lanrevo.mse.iot.msl.mock.analytics.model

enum class State(val type: String) {
    REQUEST("REQUEST"),
    VALIDATION("VALIDATION"),
    DOWNLOAD("DOWNLOAD"),
    ASSET_VERIFICATION("ASSET_VERIFICATION"),
    CONFIRM("CONFIRM"),
    EXECUTE("EXECUTE"),
    DONE("DONE")
}
