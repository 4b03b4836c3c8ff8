/*
 * Describes a video entry with optional display fields and maps string keys to Android string
 * resource IDs for video titles. The mapping function builds its lookup table on each call and
 * looks the key up. When the key is absent it falls back to one fixed resource, so callers always
 * receive a valid Int ID that they can resolve through the platform's string resources.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * All five fields are nullable with null defaults, so a Video can be built from partial data. The
 * duration field is a Long, and this class does not fix its unit.
 */
data class Video(
        val thumbnail: String? = null,
        val title: String? = null,
        val label: String? = null,
        val duration: Long? = null,
        val url: String? = null
)

/**
 * Lookup is exact and case-sensitive. For example, "video_pop_blinking" yields
 * R.string.video_pop_blinking, while "Video_pop_blinking", an empty string or any unlisted key
 * yields R.string.video_next_how_to_pair. Because that fallback is also the value of a real key, a
 * caller cannot tell a miss from a match by the result alone.
 */
fun getVideoTitleMap(key: String): Int {
        /**
         * The map is rebuilt on every call, and the keys are grouped by machine family with each
         * key spelled like its resource name. Adding a title therefore means adding both the
         * string resource and a pair here. With mapOf, a repeated key keeps only its last pair, so
         * a duplicated key would silently shadow the earlier entry.
         */
        return mapOf(
                "video_next_how_to_pair" to R.string.video_next_how_to_pair,
                "video_next_maintenance_descaling" to R.string.video_next_maintenance_descaling,
                "video_next_machine_settings" to R.string.video_next_machine_settings,
                "video_next_blinking" to R.string.video_next_blinking,
                "video_next_coffee_preparation" to R.string.video_next_coffee_preparation,

                "video_pop_first_use" to R.string.video_pop_first_use,
                "video_pop_cleaning_descaling" to R.string.video_pop_cleaning_descaling,
                "video_pop_machine_settings" to R.string.video_pop_machine_settings,
                "video_pop_blinking" to R.string.video_pop_blinking,
                "video_pop_coffee_preparation" to R.string.video_pop_coffee_preparation,

                "video_pop_plus_first_use" to R.string.video_pop_plus_first_use,
                "video_pop_plus_cleaning_descaling_emptying" to R.string.video_pop_plus_cleaning_descaling_emptying,
                "video_pop_plus_machine_settings" to R.string.video_pop_plus_machine_settings,
                "video_pop_plus_blinking" to R.string.video_pop_plus_blinking,
                "video_pop_plus_coffee_preparation" to R.string.video_pop_plus_coffee_preparation,

                "video_creatista_connectivity" to R.string.video_creatista_connectivity,
                "video_creatista_descaling" to R.string.video_creatista_descaling,
                "video_creatista_emptying" to R.string.video_creatista_emptying,
                "video_creatista_cleaning" to R.string.video_creatista_cleaning,
                "video_creatista_steam_wand_cleaning" to R.string.video_creatista_steam_wand_cleaning,
                "video_creatista_coffee_milk_preparation" to R.string.video_creatista_coffee_milk_preparation,
                "video_creatista_black_coffee_preparation" to R.string.video_creatista_black_coffee_preparation,
                "video_creatista_first_use" to R.string.video_creatista_first_use,
                "video_creatista_daily_cleaning" to R.string.video_creatista_daily_cleaning,
                "video_creatista_coffee_milk_preparation_2" to R.string.video_creatista_coffee_milk_preparation_2,
                "video_creatista_latte_art" to R.string.video_creatista_latte_art,

                "video_lattissima_first_step" to R.string.video_lattissima_first_step,
                "video_lattissima_connectivity" to R.string.video_lattissima_connectivity,
                "video_lattissima_descaling" to R.string.video_lattissima_descaling,
                "video_lattissima_cleaning" to R.string.video_lattissima_cleaning,
                "video_lattissima_milk_carafe_cleaning" to R.string.video_lattissima_milk_carafe_cleaning,
                "video_lattissima_factory_reset" to R.string.video_lattissima_factory_reset,
                "video_lattissima_black_coffee_preparation" to R.string.video_lattissima_black_coffee_preparation,
                "video_lattissima_coffee_milk_preparation" to R.string.video_lattissima_coffee_milk_preparation,
                "video_lattissima_milk_foam_tips" to R.string.video_lattissima_milk_foam_tips,

                "video_barista_first_use" to R.string.video_barista_first_use,
                "video_barista_pairing" to R.string.video_barista_pairing,
                "video_barista_cleaning" to R.string.video_barista_cleaning,
                "video_barista_prepare_hot_recipes" to R.string.video_barista_prepare_hot_recipes,
                "video_barista_prepare_cold_recipes" to R.string.video_barista_prepare_cold_recipes,
                "video_barista_prepare_chocolate_recipes" to R.string.video_barista_prepare_chocolate_recipes,

                "video_vmini_blinking" to R.string.video_vmini_blinking,
                "video_vmini_emptying_factory_reset" to R.string.video_vmini_emptying_factory_reset,
                "video_vmini_descaling" to R.string.video_vmini_descaling,
                "video_vmini_disable_enable_connectivity" to R.string.video_vmini_disable_enable_connectivity,
                "video_vmini_connect" to R.string.video_vmini_connect,
                "video_vmini_system" to R.string.video_vmini_system,
                "video_vmini_cleaning_short_rinsing" to R.string.video_vmini_cleaning_short_rinsing,
                "video_vmini_coffee_preparation" to R.string.video_vmini_coffee_preparation,
                "video_vmini_presentation" to R.string.video_vmini_presentation,
                "video_vmini_coffee_creation_mode" to R.string.video_vmini_coffee_creation_mode,
                "video_vmini_module_cleaning" to R.string.video_vmini_module_cleaning,
                )[key] ?: R.string.video_next_how_to_pair
}
