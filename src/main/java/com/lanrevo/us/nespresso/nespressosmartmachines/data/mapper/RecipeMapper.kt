/*
 * Converts the shared recipe model into the IoT module's recipe model, with one extension function
 * per type. The recipe converter hands off to the converters for temperature, media, metadata,
 * recommended products and steps. Each step converts its instructions, and each instruction
 * converts its ingredients. Nullable nested objects and lists stay null rather than becoming
 * empty. Lists keep their order through map, and scalar fields pass through unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.mapper

import com.lanrevo.nespresso.model.recipes.Ingredient
import com.lanrevo.nespresso.model.recipes.Instruction
import com.lanrevo.nespresso.model.recipes.Metadata
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.model.recipes.RecipeMedia
import com.lanrevo.nespresso.model.recipes.RecipeTemperature
import com.lanrevo.nespresso.model.recipes.RecommendedProduct
import com.lanrevo.nespresso.model.recipes.Step
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.lanrevo.us.nespresso.iot.model.Ingredient as IoTIngredient
import com.lanrevo.us.nespresso.iot.model.Instruction as IoTInstruction
import com.lanrevo.us.nespresso.iot.model.Metadata as IoTMetadata
import com.lanrevo.us.nespresso.iot.model.RecipeMedia as IoTRecipeMedia
import com.lanrevo.us.nespresso.iot.model.RecipeTemperature as IoTRecipeTemperature
import com.lanrevo.us.nespresso.iot.model.RecommendedProduct as IoTRecommendedProduct
import com.lanrevo.us.nespresso.iot.model.Step as IoTStep

/**
 * Recipe
 */

fun Recipe.toIoTRecipe(): IoTRecipe = IoTRecipe(
    name = name,
    description = description,
    machineDisplayName = machineDisplayName,
    numberOfPortions = numberOfPortions,
    preparationTimeSeconds = preparationTimeSeconds,
    temperature = temperature?.toIoTRecipeTemperature(),
    recommendedProducts = recommendedProducts?.map { it.toIoTRecommendedProduct() },
    materialDescriptions = materialDescriptions,
    ingredientDescriptions = ingredientDescriptions,
    steps = steps?.map { it.toIoTStep() },
    tags = tags,
    media = media?.toIoTRecipeMedia(),
    id = id,
    metadata = metadata?.toIoTMetadata(),
)

/**
 * Only primaryImage is copied. A recipe with null media never reaches this function, because the
 * caller's safe call yields null instead.
 */
fun RecipeMedia.toIoTRecipeMedia(): IoTRecipeMedia = IoTRecipeMedia(
    primaryImage = primaryImage,
)

/**
 * The when has no else branch, so it must stay exhaustive over HOT and COLD. Adding a new
 * RecipeTemperature case stops this code compiling until the new case is mapped.
 */
fun RecipeTemperature.toIoTRecipeTemperature(): IoTRecipeTemperature = when (this) {
    RecipeTemperature.HOT -> IoTRecipeTemperature.HOT
    RecipeTemperature.COLD -> IoTRecipeTemperature.COLD
}

/**
 * Called once per element by the recipe mapper, so the output list keeps the same order as
 * recommendedProducts.
 */
fun RecommendedProduct.toIoTRecommendedProduct(): IoTRecommendedProduct = IoTRecommendedProduct(
    productId = productId,
    productRecipeDescription = productRecipeDescription,
)

/**
 * Both fields are passed as they are, with no parsing or reformatting of the publication date.
 */
fun Metadata.toIoTMetadata(): IoTMetadata = IoTMetadata(
    publicationDate = publicationDate,
    resourceId = resourceId,
)

/**
 * Step
 */

fun Step.toIoTStep(): IoTStep = IoTStep(
    description = description,
    machineDisplayDescription = machineDisplayDescription,
    instructions = instructions?.map { it.toIoTInstruction() },
)

/**
 * Instruction
 */

fun Instruction.toIoTInstruction(): IoTInstruction = IoTInstruction(
    requires = requires,
    temperature = temperature,
    speed = speed,
    acceleration = acceleration,
    duration = duration,
    instructionType = instructionType,
    cupSize = cupSize,
    ingredients = ingredients?.map { it.toIoTIngredient() },
)

/**
 * The return type is inferred as the IoT Ingredient. volumeInMl is copied without any unit
 * conversion.
 */
fun Ingredient.toIoTIngredient() = IoTIngredient(
    ingredientId = ingredientId,
    volumeInMl = volumeInMl,
)
