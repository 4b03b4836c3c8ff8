/*
 * Declares two nullable Long timestamps for account state that implementations persist.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

interface PersistentAccountDataSource {

    var bruteForcePenaltyEndDateTime: Long?
    var pendingEmailValidationTime: Long?
}
