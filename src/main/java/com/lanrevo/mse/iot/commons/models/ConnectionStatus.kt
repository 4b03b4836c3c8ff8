/*
 * Connection states; RECONNECTING is kept apart from CONNECTING.
 */
package com.lanrevo.mse.iot.commons.models

enum class ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, RECONNECTING }
