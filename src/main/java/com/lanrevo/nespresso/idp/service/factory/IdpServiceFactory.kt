/*
 * Base for identity-provider service factories: subclasses supply an IdpConfiguration, and the
 * converter here is shared by whatever Retrofit services they build.
 */
package com.lanrevo.nespresso.idp.service.factory

import com.google.gson.GsonBuilder
import com.lanrevo.nespresso.ServiceFactory
import com.lanrevo.nespresso.idp.model.auth.ProgressiveFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.progressive.data.ProgFieldDefinitionDeserializer
import com.lanrevo.nespresso.idp.register.nativereg.standard.data.FieldDefinitionDeserializer
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition
import com.lanrevo.nespresso.idp.util.IdpConfiguration

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

abstract class IdpServiceFactory : ServiceFactory() {

    abstract val config: IdpConfiguration

    /**
     * A new lenient Gson is built on each call, so slightly malformed JSON is accepted.
     * FieldDefinition and ProgressiveFieldDefinition go through their custom deserializers, and
     * every other type uses Gson defaults.
     */
    override fun getConverterFactory(): Converter.Factory = GsonConverterFactory.create(
        GsonBuilder()
            .setLenient()
            .registerTypeAdapter(FieldDefinition::class.java, FieldDefinitionDeserializer())
            .registerTypeAdapter(ProgressiveFieldDefinition::class.java, ProgFieldDefinitionDeserializer())
            .create())
}
