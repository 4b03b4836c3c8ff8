/*
 * Maps machine type codes to drawable and string resources, a profile key and a series name, and
 * lists the type codes that count as supported. Every lookup compares the whole code against the
 * companion constants, so only an exact match hits. Unknown codes get a fallback: the Vertuo Next
 * image, the generic Vertuo name, an empty profile or "generic". getMachineIdentifier works on its
 * own and does no lookup.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.R

class MappingUtils {

    companion object
    {
        const val WHITE = "WHITE"
        // The plain code "VERTUO" is the generic type; the image lookup shows it with the Vertuo
        // Next drawable.
        const val GENERIC = "VERTUO"
        const val VERTUO_CREATISTA = "VENUS_1PLUS1_BR"
        const val VERTUO_LATTISSIMA = "VENUS_1PLUS1_DL"
        const val VERTUO_NEXT = "VENUS"
        const val VERTUO_POP = "VENUS_ONE"
        const val VERTUO_POP_PLUS = "VENUS_MOON"
        const val VERTUO_UP = "VENUS_MINI"

        // Returns the text after the last underscore, so "VENUS_1PLUS1_BR" gives "BR". With no
        // underscore, or with one only at the end as in "VENUS_", the whole string is returned
        // unchanged.
        fun String.getMachineIdentifier(): String {
            val lastIndex = this.lastIndexOf('_')
            if (lastIndex != -1 && lastIndex < this.length - 1) {
                return this.substring(lastIndex + 1)
            }
            return this
        }

        fun String.getMachineImage(): Int {
            return when (this) {
                VERTUO_CREATISTA -> R.drawable.ic_vertuo_creatista
                VERTUO_NEXT -> R.drawable.vertuo_next_c
                VERTUO_POP -> R.drawable.ic_vertuo_pop
                WHITE -> R.drawable.barista_machine_plugin
                VERTUO_POP_PLUS -> R.drawable.ic_vertuo_pop_plus
                VERTUO_UP -> R.drawable.ic_vertuo_up
                VERTUO_LATTISSIMA -> R.drawable.ic_vertuo_lattissima
                GENERIC -> R.drawable.vertuo_next_c

                else -> R.drawable.vertuo_next_c
            }
        }

        fun String.getMachineName(): Int {
            return when (this) {
                VERTUO_CREATISTA -> R.string.machine_vertuo_Creatista
                VERTUO_NEXT -> R.string.machine_vertuo_Next
                VERTUO_POP -> R.string.machine_vertuo_Pop
                VERTUO_POP_PLUS -> R.string.machine_vertuo_PopPlus
                VERTUO_UP -> R.string.machine_vertuo_up
                WHITE -> R.string.machine_kind_barista_name
                GENERIC -> R.string.machine_vertuo_Generic
                VERTUO_LATTISSIMA -> R.string.machine_vertuo_Lattissima

                else -> R.string.machine_vertuo_Generic
            }
        }

        // Unlike the other lookups, this one takes the type as a parameter. WHITE and GENERIC have
        // no profile and give an empty string.
        fun getMachineProfileFromType(machineTYpe: String): String {
            return when (machineTYpe) {
                VERTUO_NEXT -> "machinesVenusProfile"
                VERTUO_POP -> "machinesVenusOneProfile"
                VERTUO_POP_PLUS -> "machinesVenusMoonProfile"
                VERTUO_UP -> "machinesVenusMiniProfile"
                VERTUO_LATTISSIMA -> "machinesVenus1Plus1DLProfile"
                VERTUO_CREATISTA -> "machinesVenus1Plus1BRProfile"

                else -> ""
            }

        }

        // Most series names are the type code in lower case, for example "VENUS_ONE" gives
        // "venus_one". VENUS_MINI is the exception and becomes "vmini".
        fun String.getMachineSeries(): String{

            return when (this) {
                VERTUO_NEXT -> "venus"
                VERTUO_POP -> "venus_one"
                VERTUO_POP_PLUS -> "venus_moon"
                VERTUO_UP -> "vmini"
                VERTUO_LATTISSIMA -> "venus_1plus1_dl"
                VERTUO_CREATISTA -> "venus_1plus1_br"

                else -> "generic"
            }
        }

        // Builds a new list on each call, so a caller can change it without affecting later
        // callers. This list includes WHITE.
        fun getSupportedMachinesList(): ArrayList<String> {
            return arrayListOf(
                    VERTUO_UP,VERTUO_NEXT, VERTUO_POP, VERTUO_LATTISSIMA, VERTUO_CREATISTA,VERTUO_POP_PLUS, WHITE
            )
        }

        // The same codes as the supported list, without WHITE.
        fun getSupportedMachinesListForRecipes(): ArrayList<String> {
            return arrayListOf(
                    VERTUO_UP, VERTUO_NEXT, VERTUO_POP, VERTUO_LATTISSIMA, VERTUO_CREATISTA,VERTUO_POP_PLUS
            )
        }
    }
}
