/*
 * Enumerates machine models, each carrying an uppercase type string that also serves as one of its
 * name keywords.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

enum class MachineType(val type: String) {
    VertuoNext("VENUS"),
    VertuoPop("VENUS_ONE"),
    VertuoLattissima("VENUS_1PLUS1_DL"),
    VertuoCreatista("VENUS_1PLUS1_BR"),
    VertuoPopPlus("VENUS_MOON"),
    VertuoUp("VENUS_MINI"),
    Generic("VERTUO"),
    Barista("WHITE")
}
