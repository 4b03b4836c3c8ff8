/*
 * Top-level list of lower-case region codes, compiled into the JVM class `AccountStateKt`.
 */
@file:JvmName("AccountStateKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

val IMPRINT_FOR_REGIONS: List<String> = listOf("de", "at")
