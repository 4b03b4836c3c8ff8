/*
 * Names the asset file that supportedStores reads its store list from.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

val countriesConfigFileName = "countries_config.json"
