/*
 * Wraps any IdpConfiguration so it can be passed in a Parcel, and forwards every property to the
 * wrapped instance. writeToParcel writes nine fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order into an anonymous IdpConfiguration,
 * so both sequences must change together. Enums are sent as their value strings and booleans as 1
 * or 0.
 */
package com.lanrevo.nespresso.idp.util

import android.os.Parcel
import android.os.Parcelable

class ParcelableIdpConfiguration : Parcelable, IdpConfiguration {
    private val idpConfiguration: IdpConfiguration

    constructor(idpConfiguration: IdpConfiguration) {
        this.idpConfiguration = idpConfiguration
    }

    constructor(parcel: Parcel) {
        idpConfiguration = object : IdpConfiguration {
            // The strings are read in write order (country, language, baseUrl, baseUrlNcs,
            // appNameAndVersion), and !! throws if a null was read back.
            override val country = parcel.readString()!!
            override val language = parcel.readString()!!
            override val baseUrl = parcel.readString()!!
            override val baseUrlNcs = parcel.readString()!!
            override val appNameAndVersion = parcel.readString()!!
            // Any channel string other than B2C's value, null included, decodes as B2B.
            override val channel = if (parcel.readString() == IdpChannel.B2C.value) {
                IdpChannel.B2C
            } else {
                IdpChannel.B2B
            }
            override val frontEnd = readFrontEnd(parcel)
            // Only 1 decodes as true, matching the 1 or 0 that writeToParcel writes.
            override val loggingEnabled = parcel.readInt() == 1
            override val isDefaultToPersInfoOnlyInProgrProfiling = parcel.readInt() == 1
        }
    }

    /**
     * Matches the string against the values of ANDROID_APP_V2 and INTERVALLO; any other string, or
     * null, becomes RESPONSIVE, so a front end outside these two comes back as RESPONSIVE.
     */
    private fun readFrontEnd(parcel: Parcel): FrontEnd {
        val frontEnd = parcel.readString()
        return if (frontEnd == FrontEnd.ANDROID_APP_V2.value) {
            FrontEnd.ANDROID_APP_V2
        } else if (frontEnd == FrontEnd.INTERVALLO.value) {
            FrontEnd.INTERVALLO
        } else {
            FrontEnd.RESPONSIVE
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idpConfiguration.country)
        parcel.writeString(idpConfiguration.language)
        parcel.writeString(idpConfiguration.baseUrl)
        parcel.writeString(idpConfiguration.baseUrlNcs)
        parcel.writeString(idpConfiguration.appNameAndVersion)
        parcel.writeString(idpConfiguration.channel.value)
        parcel.writeString(idpConfiguration.frontEnd.value)
        parcel.writeInt(if (idpConfiguration.loggingEnabled) 1 else 0)
        parcel.writeInt(if (idpConfiguration.isDefaultToPersInfoOnlyInProgrProfiling) 1 else 0)
    }

    /**
     * Returns 0 because the written contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override val country: String
        get() = idpConfiguration.country
    override val language: String
        get() = idpConfiguration.language
    override val channel: IdpChannel
        get() = idpConfiguration.channel
    override val baseUrl: String
        get() = idpConfiguration.baseUrl
    override val frontEnd: FrontEnd
        get() = idpConfiguration.frontEnd
    override val baseUrlNcs: String
        get() = idpConfiguration.baseUrlNcs
    override val loggingEnabled: Boolean
        get() = idpConfiguration.loggingEnabled
    override val appNameAndVersion: String
        get() = idpConfiguration.appNameAndVersion
    override val isDefaultToPersInfoOnlyInProgrProfiling: Boolean
        get() = idpConfiguration.isDefaultToPersInfoOnlyInProgrProfiling

    /**
     * The companion is named CREATOR, the name Android's Parcelable machinery looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<ParcelableIdpConfiguration> {
        override fun createFromParcel(parcel: Parcel): ParcelableIdpConfiguration {
            return ParcelableIdpConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableIdpConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
