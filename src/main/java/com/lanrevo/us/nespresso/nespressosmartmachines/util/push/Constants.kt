/*
 * Holds the tag that push code puts in front of its Timber log messages.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

const val LOG_TAG_PUSH = "push-notification"
