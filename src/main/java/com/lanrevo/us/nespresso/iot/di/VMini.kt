/*
 * Hilt qualifier that selects the VMini coordinator and data source bindings.
 */
package com.lanrevo.us.nespresso.iot.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class VMini
