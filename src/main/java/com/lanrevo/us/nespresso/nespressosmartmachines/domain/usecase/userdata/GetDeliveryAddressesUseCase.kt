/*
 * Maps the user-data repository's state stream to the user's default delivery address, ready for
 * display. Each state is scanned for the first address flagged as default delivery, that address
 * goes through the formatter, and the formatted pieces are packed into one display item.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.AddressItem
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.FormatAddressUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

class GetDeliveryAddressesUseCase @Inject constructor(
    private val userDataRepository: UserDataRepository,
    private val formatAddressUseCase: FormatAddressUseCase
) {

    operator fun invoke(): Flow<AddressItem> = userDataRepository.state
        .mapNotNull { loaderState ->
            val address = loaderState.data?.addresses?.value?.firstOrNull { it.defaultDelivery }
            // Emit the default delivery address as an item, skipping states without one
            address?.let {
                val formattedAddress = formatAddressUseCase(it)
                // The formatter's remark becomes the primary phone field, and the unformatted
                // address is kept as value.
                AddressItem(
                    value = it,
                    header = formattedAddress.header,
                    address = formattedAddress.body,
                    primaryPhone = formattedAddress.remark
                )
            }
        }
}
