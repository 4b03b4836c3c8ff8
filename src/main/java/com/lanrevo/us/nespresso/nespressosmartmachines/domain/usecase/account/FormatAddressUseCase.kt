/*
 * Builds a display-ready address by filling the injected text pattern with the fields of an
 * Address. The pattern is fetched through the lambda on every call, so a changed pattern takes
 * effect without rebuilding the use case. The pattern marks the header with a pair of "**"
 * markers, and the text after the last marker becomes the body.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.model.user.Address
import javax.inject.Inject
import javax.inject.Named

class FormatAddressUseCase @Inject constructor(
    @Named("AddressFormatPattern") private val addressFormatPattern: () -> String
) {
    operator fun invoke(address: Address): FormattedAddress {
        // Dollar signs are removed and newlines become spaces before the placeholders are filled.
        // A null field becomes an empty string, so a "{name}" placeholder for an address with no
        // name leaves a gap that the double-space replacement partly closes.
        val addressBody = addressFormatPattern.invoke()
            .replace("\$", "")
            .replace("\n", " ")
            .replace("{firstName}", address.firstName ?: "")
            .replace("{name}", address.name ?: "")
            .replace("{contactName}", address.contactName ?: "")
            .replace("{companyName}", address.companyName ?: "")
            .replace("{addressLine1}", address.addressLine1 ?: "")
            .replace("{addressLine2}", address.addressLine2 ?: "")
            .replace("{zipCode}", address.zipCode ?: "")
            .replace("{city}", address.city ?: "")
            .replace("{firstPhoneNumber}", address.firstPhone?.number ?: "")
            .replace("  ", " ")
            .replace("\n\n", "\n")
        // If the pattern has no "**", substringAfter and substringAfterLast return the whole text,
        // so header and body hold the same string. The body's trim(',') removes the comma a
        // pattern like "**{name}**{addressLine1}, {city}" leaves behind when city is empty.
        return FormattedAddress(
            header = addressBody.substringAfter("**").substringBefore("**").trim(),
            body = addressBody.substringAfterLast("**").trim().trim(',').trim(),
            remark = address.remark?.trim()
        )
    }
}
