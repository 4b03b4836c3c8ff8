/*
 * Two-valued outcome marker: OK or ERROR.
 */
package com.brirerex.vertuonext.machine.updatedata.models

enum class StatusResponse {
    OK,
    ERROR
}
