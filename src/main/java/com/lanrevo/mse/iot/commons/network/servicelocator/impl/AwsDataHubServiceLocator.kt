/*
 * Keeps data hub services in a concurrent map keyed by topic key, building each one through
 * DataHubServiceFactory when createDataHubService is called. Lookups and existence checks read the
 * same map, so a service can be found only after its create call. clearServices empties the map
 * for every caller.
 */
package com.lanrevo.mse.iot.commons.network.servicelocator.impl

import android.content.Context
import com.lanrevo.mse.iot.commons.models.EndpointConfiguration
import com.lanrevo.mse.iot.commons.network.service.DataHubService
import com.lanrevo.mse.iot.commons.network.service.factory.DataHubServiceFactory
import com.lanrevo.mse.iot.commons.network.servicelocator.DataHubServiceLocator
import java.util.concurrent.ConcurrentHashMap

class AwsDataHubServiceLocator : DataHubServiceLocator {
    /**
     * A ConcurrentHashMap lets create, get and clear run from several threads without extra
     * locking.
     */
    private val services = ConcurrentHashMap<String, DataHubService>()

    override fun clearServices() {
        services.clear()
    }


    override fun createDataHubService(
        context: Context,
        brandId: Int,
        topicKey: String,
        endpointConfiguration: EndpointConfiguration
    ) {
        val service = DataHubServiceFactory.make(context, brandId, topicKey, endpointConfiguration)
        // A second create with the same topic key replaces the earlier service.
        services.put(topicKey, service)
    }

    override fun getDataHubService(topicKey: String): DataHubService? {
        // Returns null when no service was created for this key, or after clearServices.
        return services.get(topicKey)
    }

    override fun hasDataHubService(topicKey: String): Boolean {
        return services.containsKey(topicKey)
    }

    companion object {
        /**
         * Shared instance: all callers that go through it see one map.
         */
        val instance: DataHubServiceLocator = AwsDataHubServiceLocator()
    }
}
