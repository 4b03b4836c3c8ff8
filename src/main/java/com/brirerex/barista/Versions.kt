/*
 * Holds version strings as compile-time constants, grouped by nested objects such as
 * Versions.General.KOTLIN.
 */
package com.brirerex.barista

/**
 * Const values are inlined into the code that uses them, so callers only see a change after they
 * are recompiled.
 */
object Versions {
    object General {
        const val BUILD_GRADLE = "3.4.1"
        const val KOTLIN = "1.5.31"
        const val ROOM = "1.1.0"
        const val GSON = "2.8.5"
        const val NAVIGATION = "2.0.0"
        const val TIMBER = "4.7.1"
        const val COROUTINES = "1.2.1"
        const val COROUTINES_VM = "2.2.0"
        const val MATERIAL_DESIGN = "1.0.0"
        const val KOIN = "2.2.3"





    }
    object AndroidX {
        const val APPCOMPAT = "1.1.0"
        const val CORE_KTX = "1.1.0"
        const val CONSTRAINT_LAYOUT = "1.1.3"
    }

    object Testing {
        const val JUNIT = "1.1.0"
        const val ESPRESSO = "3.1.1"
        const val JUNIT_RUNNER = "1.1.1"


    }

    object Nestle {
        /**
         * These three constants hold equal values but are independent, so editing one leaves the
         * others unchanged.
         */
        const val IOT_SDK_COORDINATOR = "1.6.2"
        const val IOT_SDK_HUB = "1.6.2"
        const val IOT_SDK_MSL = "1.6.2"

    }

}
