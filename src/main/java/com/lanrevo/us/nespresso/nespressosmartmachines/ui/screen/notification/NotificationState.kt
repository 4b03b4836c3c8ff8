/*
 * Holds notification screen state as one value: machine, machine and milk unit status, push
 * payload, dialog flag, texts, checklist and error fields. All fields are vals, so a change needs
 * a new instance, such as one made with copy.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.InterruptCheckType

/**
 * Defaults are null except the dialog flag, which is false, and the checklist, which starts empty
 * but can still be set to null.
 */
data class NotificationState(
    val selectedMachine: UserMachine? = null,
    val machineStatus: MachineStatus? = null,
    val milkUnitStatus: MilkUnitStatus? = null,
    val push: NotificationPayload? = null,
    val shouldShowNotificationDialog: Boolean = false,
    val description: String? = null,
    val notificationCheckList: List<InterruptCheckType>? = listOf(),
    val errorCodeStringRes: String? = null,
    val errorCode: String? = null,
    val analyticsScreenName: String? = null
)
