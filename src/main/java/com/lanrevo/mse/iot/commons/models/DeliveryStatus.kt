/*
 * Only two outcomes exist, with no pending or partial state.
 */
package com.lanrevo.mse.iot.commons.models

enum class DeliveryStatus { SUCCESS, FAIL }
