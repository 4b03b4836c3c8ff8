/*
 * Turns a machine's list of MachineStatusInfo entries into display strings and formats how long
 * ago the machine was last connected. Each version helper picks the first entry whose NM matches
 * one of the component keys "fmw-main", "fmw-connectivity", "recipe" or "hmi" and reads its FWR,
 * or HWR for hardware. A missing list or entry yields an empty string. Combined strings keep that
 * component order and join with " | ". The object holds no state, so its functions can be called
 * in any order.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.nespresso.model.machine.FotaAsset
import com.lanrevo.nespresso.model.machine.MachineStatusInfo
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object SettingsUtils {

    enum class SettingsError {
        BLE,
        DELETE,
        RESET
    }

    /**
     * Entries absent from the list are dropped rather than left as gaps, so main "1.2.3" and
     * recipe "5" alone give "1.2.3 | 5", and a null list gives "". With isMockFotaEnabled true,
     * the main slot is always the fixed text "XX.XX.X", so any non-null list yields a non-empty
     * string.
     */
    fun buildVersionString(
        machineInfo: List<MachineStatusInfo>?,
        isMockFotaEnabled: Boolean = false
    ): String = machineInfo?.let {
        listOfNotNull(
            if (isMockFotaEnabled.not()) machineInfo.firstOrNull { it.NM == "fmw-main" }?.FWR
            else "XX.XX.X",
            machineInfo.firstOrNull { it.NM == "fmw-connectivity" }?.FWR,
            machineInfo.firstOrNull { it.NM == "recipe" }?.FWR,
            machineInfo.firstOrNull { it.NM == "hmi" }?.FWR
        )
            .joinToString(" | ")
            .takeIf { it.isNotEmpty() }
    }.orEmpty()

    /**
     * Builds the same joined string but, for each component, prefers the FWR of the FotaAsset
     * whose DT matches the key over the current one. For example, current main 1.0 and
     * connectivity 2.0, with only main 1.1 offered, give "1.1 | 2.0". A null update list falls
     * back to buildVersionString without the mock flag.
     */
    fun buildUpdateVersionString(actualVersion: List<MachineStatusInfo>?, updateVersion: List<FotaAsset>?): String {
        if (updateVersion == null) return buildVersionString(actualVersion)
        val actualMcu = actualVersion?.firstOrNull { it.NM == "fmw-main" }?.FWR
        val actualRf = actualVersion?.firstOrNull { it.NM == "fmw-connectivity" }?.FWR
        val actualRecipe = actualVersion?.firstOrNull { it.NM == "recipe" }?.FWR
        val actualHMI = actualVersion?.firstOrNull { it.NM == "hmi" }?.FWR

        val nextMcu = updateVersion.firstOrNull { it.DT == "fmw-main" }?.FWR
        val nextRf = updateVersion.firstOrNull { it.DT == "fmw-connectivity" }?.FWR
        val nextRecipe = updateVersion.firstOrNull { it.DT == "recipe" }?.FWR
        val nextHMI = updateVersion.firstOrNull { it.DT == "hmi" }?.FWR
        val list = listOfNotNull(
            nextMcu ?: actualMcu,
            nextRf ?: actualRf,
            nextRecipe ?: actualRecipe,
            nextHMI ?: actualHMI
        )
        return if (list.isEmpty()) "" else list.joinToString(" | ")
    }

    fun buildHardwareVersionString(machineInfo: List<MachineStatusInfo>?): String =
        machineInfo?.firstOrNull { it.NM == "fmw-main" }?.HWR.orEmpty()

    /**
     * The text must match the pattern exactly or LocalDateTime.parse throws. The zone set on the
     * formatter is not applied to a LocalDateTime, and toTimeDisplay reads the value as UTC.
     */
    fun formatLastConnectedDate(lastUpdateDate: String, stringProvider: StringProvider): String =
        DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
            .withZone(ZoneOffset.UTC)
            .let {
                LocalDateTime.parse(lastUpdateDate, it)
            }.toTimeDisplay(stringProvider)

    fun buildConnectivityVersionString(machineInfo: List<MachineStatusInfo>?): String =
        machineInfo?.firstOrNull { it.NM == "fmw-connectivity" }?.FWR.orEmpty()

    /**
     * Whole seconds between the UTC instant and now are cascaded into coarser units by integer
     * division. For example, 40 days gives weeks 5 and months 1, so the result reports 1 month.
     */
    private fun LocalDateTime.toTimeDisplay(stringProvider: StringProvider): String {
        val nowDate = ZonedDateTime.now(ZoneId.systemDefault())
        val date = this.atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault())
        val diff = date?.let {
            ChronoUnit.MILLIS.between(it, nowDate)
        }?.let {
            it.div(1000)
        } ?: return "Last connected -"

        val seconds = diff
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7
        val months = days / 30
        val years = days / 365

        // Largest non-zero unit wins; anything under a minute (or in the future) is "just now"
        if (years > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $years ${stringProvider.getString(R.string.common_yearsAgo)}"
        }
        if (months > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $months ${stringProvider.getString(R.string.common_monthsAgo)}"
        }
        if (weeks > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $weeks ${stringProvider.getString(R.string.common_weeksAgo)}"
        }
        if (days > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $days ${stringProvider.getString(R.string.common_daysAgo)}"
        }
        if (hours > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $hours ${stringProvider.getString(R.string.common_hoursAgo)}"
        }
        if (minutes > 0) {
            return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} $minutes ${stringProvider.getString(R.string.common_minutesAgo)}"
        }
        return "${stringProvider.getString(R.string.settings_deviceInfo_wifiNetwork_description)} ${stringProvider.getString(R.string.common_justNow)}"
    }

    fun buildMainVersionString(machineInfo: List<MachineStatusInfo>?): String =
        machineInfo?.firstOrNull { it.NM == "fmw-main" }?.FWR.orEmpty()

    fun buildRecipeVersionString(machineInfo: List<MachineStatusInfo>?): String =
        machineInfo?.firstOrNull { it.NM == "recipe" }?.FWR.orEmpty()

    /**
     * Pads two-part versions, so "1.2" becomes "1.2.0", while "1", "1.2.3" and null pass through
     * unchanged.
     */
    fun String?.normalizeFirmwareVersion(): String? =
        if (this?.split(".")?.size == 2) "$this.0" else this

    /**
     * Gives the current UTC time, with the offset written by Z as "+0000". This layout is not the
     * one formatLastConnectedDate parses.
     */
    fun getSettingsCurrentTimeString(): String = ZonedDateTime.now(ZoneOffset.UTC)
        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
}
