/*
 * Remote image folders; build inserts each path as a URL segment.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class RemoteImageDirectory(val path: String) {
    MACHINE_CARE("machine_care"),
    CUP_CUSTOMIZATION("cup_customization")
}
