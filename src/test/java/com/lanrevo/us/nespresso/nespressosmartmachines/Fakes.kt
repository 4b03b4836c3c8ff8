/*
 * Builds recording fakes with a JDK dynamic proxy, so a test can get any interface without writing
 * an implementation. One calls list can be passed to several fakes to see the order of calls
 * across all of them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines

import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/**
 * Test fixture: an implementation of interface T that records the names of the methods called and
 * answers them with [answer], else with a neutral value (false, 0, null; Unit for suspend calls).
 * Names are given without the suffix Kotlin adds to functions that return an inline class (Result).
 */
inline fun <reified T> fake(
    calls: MutableList<String> = mutableListOf(),
    noinline answer: (method: String, args: List<Any?>) -> Any? = { _, _ -> null }
): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
    val arguments = args?.toList().orEmpty()
    when (method.name) {
        "toString" -> "fake ${T::class.java.simpleName}"
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === arguments.firstOrNull()
        else -> {
            // Keeps the part before the first '-', so a function whose compiled name carries a
            // suffix is recorded and answered under its source name.
            val name = method.name.substringBefore('-')
            // Synchronized because the fake may be called from several threads at once.
            synchronized(calls) { calls += name }
            // A null answer falls back to a neutral value. Primitive returns cannot be null, and a
            // suspend call, whose last argument is its Continuation, gets Unit.
            answer(name, arguments) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                else -> if (arguments.lastOrNull() is Continuation<*>) Unit else null
            }
        }
    }
} as T
