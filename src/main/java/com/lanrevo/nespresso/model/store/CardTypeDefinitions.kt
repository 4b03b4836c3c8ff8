/*
 * Holds one card type's ids, label, media, field definitions, field groups and allowed field
 * values; its validation and identification regex are plain strings.
 */
package com.lanrevo.nespresso.model.store

data class CardTypeDefinitions(
    val  id : String,
    val  cardTypeId : String,
    val label : String,
    val medias: Medias,
    val  cryptoLearnMore: CryptoLearnMore,
    val  identificationCardTypeRegex: String,
    val fieldDefinitions: List<FieldDefinitions>,
    val validation:String,
    val groupedFields:List<GroupedFields>,
    val cardTypeFieldValues:List<CardTypeFieldValue>
)
