/*
 * Sets the fallback stage to production, and JvmName fixes the Java class name.
 */
@file:JvmName("ServerEnvironmentKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment

val DEFAULT_SERVER_ENVIRONMENT = ServerEnvironment.PRODUCTION
