/*
 * Builds a DataHubService for one topic key: a data hub connection made from the topic key and
 * endpoint configuration, paired with a PersistenceImpl store built on the context with a null
 * second argument, so each call returns a new service with its own connection.
 */
package com.lanrevo.mse.iot.commons.network.service.factory

import android.content.Context
import com.lanrevo.mse.iot.commons.models.EndpointConfiguration
import com.lanrevo.mse.iot.commons.network.connection.factory.DataHubConnectionFactory
import com.lanrevo.mse.iot.commons.network.service.DataHubService
import com.lanrevo.mse.iot.commons.network.service.impl.DataHubServiceImpl
import com.lanrevo.mse.iot.commons.persistence.repository.PersistenceImpl

/**
 * Holds no state; make is called on the class through its companion.
 */
class DataHubServiceFactory {
    companion object {
        /** brandId is part of the topic key's messages; the service itself is keyed by topicKey. */
        fun make(context: Context, brandId: Int, topicKey: String, endpointConfiguration: EndpointConfiguration): DataHubService =
            DataHubServiceImpl(
                DataHubConnectionFactory.make(topicKey, endpointConfiguration),
                PersistenceImpl(context, null),
            )
    }
}
