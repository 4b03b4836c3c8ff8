/*
 * Immutable value holding one payment method's settings: identifiers, label, description and
 * media, with lists of related codes and a flag for preferences.
 */
package com.lanrevo.nespresso.model.store

data class PaymentMethods(
    val id : String,
    val nesoaId: String,
    val label :  String,
    val nature : String,
    val excludedFrom : List<String>,
    val description: String,
    val medias : Medias,
    val cardTypeDefinitions: List<CardTypeDefinitions>,
    val hopModes :  List<HopModes>,
    val orderSources : List<String>,
    val compatibleDeliveryMethods : List<String>,
    val enabledForPreferences : Boolean,
    val compatibility :  List<String>
)
