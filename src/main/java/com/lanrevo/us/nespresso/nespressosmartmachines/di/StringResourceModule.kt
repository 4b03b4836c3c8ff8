/*
 * Provides, under a named qualifier, a function that reads the address field order string from app
 * resources.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import android.content.Context
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object StringResourceModule {

    const val ADDRESS_FORMAT_PATTERN = "AddressFormatPattern"

    @Provides
    @Singleton
    @Named(ADDRESS_FORMAT_PATTERN)
    fun provideAddressPattern(@ApplicationContext context: Context): () -> String {
        // Returning a lambda means the resource is read on each call, not once when the singleton
        // is created.
        return { context.getAddressFieldsOrder() }
    }

    private fun Context.getAddressFieldsOrder() = this.getString(R.string.address_fields_order)
}
