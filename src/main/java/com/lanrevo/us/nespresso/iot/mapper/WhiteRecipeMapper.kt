/*
 * Converts an app IoTRecipe into a Barista SDK WhiteRecipe. Instructions become phases, phases are
 * grouped into steps, and a default step keeps the recipe from ever being empty.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.Instruction
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.brirerex.barista.sdk.models.Phase
import com.brirerex.barista.sdk.models.Step
import com.brirerex.barista.sdk.models.WhiteRecipe
import java.util.UUID
import timber.log.Timber

/**
 * All four values are required. If any one is missing, the whole instruction is dropped rather
 * than partly filled.
 */
fun Instruction.toPhase(): Phase? {
    return if (speed != null &&
        acceleration != null &&
        temperature != null &&
        duration != null
    ) {
        Phase(
            speed!!.toInt(),
            acceleration!!.toInt(),
            temperature!!.toInt(),
            duration!!.toInt()
        )
    } else {
        null
    }
}

fun IoTRecipe.toWhiteRecipe(): WhiteRecipe {
    val whiteRecipe = WhiteRecipe()
    whiteRecipe.name = this.name
    whiteRecipe.crcCode = 0
    // UUID.fromString throws IllegalArgumentException when id is not in UUID format.
    whiteRecipe.id = UUID.fromString(this.id)

    this.steps?.forEachIndexed { index, step ->
        val recipeStep = Step("STEP ${index + 1}", arrayListOf())
        step.instructions?.forEach { instruction ->
            instruction.toPhase()?.let { recipeStep.phases.add(it) }
        }
        // A step with no valid phase, or with more than three phases, is dropped whole.
        if (recipeStep.phases.isNotEmpty() && recipeStep.phases.size <= 3) {
            whiteRecipe.addStep(recipeStep)
        }
    }

    // Fallback step if no steps were added
    if (whiteRecipe.steps.isEmpty()) {
        whiteRecipe.steps.add(
            Step(
                "DEFAULT STEP",
                arrayListOf(Phase(300, 50, 0, 0))
            )
        )
    }

    Timber.tag("RecipeMapping").d("Mapped WhiteRecipe: $whiteRecipe")
    return whiteRecipe
}
