/*
 * Lists privacy consent kinds, with Undefined set apart from the named ones.
 */
package com.lanrevo.nespresso.idp.model.auth

enum class PrivacyType {
    MarketResearch, DataProfiling, CrossBorderDataTransfer,

    Undefined
}
