/*
 * Outcome status with two values, either OK or ERROR.
 */
package com.brirerex.barista.machine.updatedata.models

enum class StatusResponse {
    OK,
    ERROR,
}
