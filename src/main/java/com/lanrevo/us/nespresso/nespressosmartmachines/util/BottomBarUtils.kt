package com.lanrevo.us.nespresso.nespressosmartmachines.util

/**
 * This class stores variables used to redirect the bottom bar.
 */
object BottomBarUtils {
    /**
     * Keep the status of home loading.
     */
    var isHomeLoading = true
}
