/*
 * Declares one nullable, read-write pairing flow type string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

interface PersistentPairingDataSource {
    var flowType: String?
}
