/*
 * Holds one delivery method as an immutable value: its text fields, media, services, order
 * sources, areas and compatibility lists, plus optional phone field and PupGroup data.
 */
package com.lanrevo.nespresso.model.store

/**
 * Equality covers all twenty fields; several lists may hold null entries, and pupGroups itself may
 * be null.
 */
data class DeliveryMethods(
    val type: String,
    val id: String,
    val nesoaId: String,
    val label: String,
    val nature: String,
    val description: String,
    val additionalDescription: String,
    val learnMore: String,
    val learnMoreHtml: String,
    val medias: Medias,
    val availableServices: List<AvailableService?>,
    val orderSources: List<String>,
    val availableOn: List<String>,
    val compatiblePaymentMethods: List<String>,
    val enabledForPreferences: Boolean,
    val compatibility: List<String>,
    val shippingAreas: List<ShippingAreas?>,
    val phoneField: FieldDefinition?,
    val pupGroups: List<PupGroup?>?,
    val pupGroupId: String?,
)
