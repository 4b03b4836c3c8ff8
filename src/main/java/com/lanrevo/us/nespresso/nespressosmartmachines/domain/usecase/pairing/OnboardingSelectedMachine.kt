/*
 * Machine choices during onboarding, each paired with a lowercase string key.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

enum class OnboardingSelectedMachine(val value:String) {
    VERTUO_UP("vertuo_up"),
    VERTUO_LINE("vertuo_line"),
    BARISTA("barista")
}
