/*
 * Names contact channels, with UNKNOWN as the fallback value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

enum class ContactType {
    EMAIL,
    MAIL,
    UNKNOWN
}
