/*
 * Lists the e-invoice kinds that an EInvoiceTypeDefinition can carry in its type property.
 */
package com.lanrevo.nespresso.model.store

enum class EInvoiceType {
    BENEFICIARY_ID,
    CITIZEN_DIGITAL_CERTIFICATE,
    MOBILE_BARCODE,
    COMPANY,
    COMPANY_NAME,
    NONE,
    STORED_UNDER_MEMBER_CARRIER,
    TAX_NUMBER
}
