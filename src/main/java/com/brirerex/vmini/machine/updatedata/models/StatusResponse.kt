/*
 * Status values the manifest response carries under its STR key.
 */
package com.brirerex.vmini.machine.updatedata.models

enum class StatusResponse {
    OK, ERROR
}
