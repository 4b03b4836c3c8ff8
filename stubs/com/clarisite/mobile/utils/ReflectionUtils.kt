// Stand-in for the Clarisite SDK's reflection helper (host of the com.raltevo.android plugin, not
// served by the registry): finds the methods of a class that take exactly the given parameters.
package com.clarisite.mobile.utils

class ReflectionUtils private constructor() {
    fun getMethodsByParamsFromObject(owner: Class<*>, vararg params: Class<*>): Collection<Any> =
        owner.methods.filter { it.parameterTypes.contentEquals(params) }

    companion object {
        private val shared = ReflectionUtils()

        @JvmStatic
        fun getInstance() = shared
    }
}
