package com.lanrevo.mse.iot.commons.internal

/** E.g. "gatewayModel".buildMaxSizeErrorMessage(255) gives "gatewayModel exceeds the maximum size of 255". */
fun String.buildMaxSizeErrorMessage(maxSize: Long): String = "$this exceeds the maximum size of $maxSize"
