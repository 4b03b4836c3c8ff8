/*
 * Names deployment stages, each with the lowercase string written as "ST".
 */
package com.brirerex.vmini.machine.analytics.model

enum class State(val type: String) {
    REQUEST("request"),
    DOWNLOAD("download"),
    EXECUTE("execute"),
    DONE("done")
}
