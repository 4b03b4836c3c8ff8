/*
 * Pairs an icon with a string resource ID for one tip entry.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import com.lanrevo.nespresso.atom.NNIconImage

data class TipItem(val icon: NNIconImage, val textResId: Int)
