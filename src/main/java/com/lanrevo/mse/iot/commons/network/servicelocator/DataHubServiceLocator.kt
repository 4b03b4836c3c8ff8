/*
 * Declares a registry of data hub services keyed by topic key. A service is built and stored by
 * createDataHubService, then later looked up, checked for, or dropped together with all the
 * others.
 */
package com.lanrevo.mse.iot.commons.network.servicelocator

import android.content.Context
import com.lanrevo.mse.iot.commons.models.EndpointConfiguration
import com.lanrevo.mse.iot.commons.network.service.DataHubService

interface DataHubServiceLocator {
    fun createDataHubService(context: Context, brandId: Int, topicKey: String, endpointConfiguration: EndpointConfiguration)
    fun getDataHubService(topicKey: String): DataHubService?
    fun hasDataHubService(topicKey: String): Boolean
    fun clearServices()
}
