/*
 * Exception that optionally wraps an underlying cause, handed to the Exception superclass.
 */
package com.lanrevo.mse.iot.coord.coordinator.exceptions

class MissingConfigurationException(throwable: Throwable? = null) : Exception(throwable)
