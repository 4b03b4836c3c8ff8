/*
 * Maps text keys for machine care content (menu entries, descaling, cleaning, emptying, rinsing,
 * milk rinsing, steam wand cleaning and water hardness) to Android string resource IDs, and holds
 * four shared string constants. Everything sits in the companion object: createStringMap builds
 * one map when the companion is first initialised, resourceIdMap keeps it, and getStringMap
 * returns that same instance. A caller looks up a key to get an R.string ID, which it can then
 * resolve to localised text. Most keys read as flow, stage, optional machine family and part, as
 * in descaling_step_vmini_first_description. Keys without a family segment serve as the generic
 * text, and titles are mostly shared across families.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * Has no instance state or instance methods, so everything is reached through the class name, for
 * example MachineCareUtils.getStringMap() or MachineCareUtils.WARNING. The class still has the
 * default public constructor, but an instance created with it adds nothing, because every member
 * is declared in the companion object.
 */
class MachineCareUtils {
    /**
     * The companion is a single shared instance that is initialised on first use. Reading one of
     * the const vals does not start that initialisation, because their values are compile-time
     * constants placed directly at each use. The first access to resourceIdMap or getStringMap
     * does start it, and at that point createStringMap runs once and builds the whole map. Later
     * accesses reuse the same map and do not build it again.
     */
    companion object {
        /**
         * Compile-time constant, so code that uses it receives the literal text, and callers must
         * be rebuilt before a change to it takes effect. Comparisons against it are ordinary
         * case-sensitive string equality, so "MilkWarning" would not match it.
         */
        const val MILK_WARNING = "milkWarning"
        /**
         * Works the same way as MILK_WARNING: a compile-time string constant compared with
         * case-sensitive equality. Its text is a distinct value, because "warning" and
         * "milkWarning" are not equal strings. A value containing one therefore never matches the
         * other.
         */
        const val WARNING = "warning"
        /**
         * The number is stored as text, so only the exact string "5" equals it. An Int 5, "05" or
         * " 5" does not match unless the caller converts or trims the value first.
         */
        const val LOOP_5 = "5"
        /**
         * Held as the text "-1", not as an Int. A comparison has to use the exact string, so the
         * number -1 or "-01" does not equal it.
         */
        const val LOOP_OLDER = "-1"

        /**
         * Built once by createStringMap during companion initialisation and shared by every lookup
         * after that. Internal visibility lets code in the same module read it directly, and
         * getStringMap offers the same instance to other callers. A lookup such as
         * resourceIdMap["cleaning_info_title"] gives the Int R.string.cleaning_info_title. A key
         * that is absent gives null, for example "cleaning_info_title_x" or a key with different
         * casing, so callers must handle a missing ID. Some keys do not match their resource name.
         * "machineCare_menu_waterHardness" and "waterHardness_step_first_title" both give
         * R.string.waterHardness_info_navTitle.
         */
        internal val resourceIdMap = createStringMap()

        /**
         * Returns the resourceIdMap field itself rather than building or copying a new map, so
         * repeated calls give the identical object at no extra cost. The declared type is the
         * read-only Map interface, so callers cannot add or remove keys through it. Callers get
         * the Int resource ID, not the text, and still need a Context or Resources to turn that ID
         * into a localised string.
         */
        fun getStringMap(): Map<String, Int> = resourceIdMap

        private fun createStringMap(): Map<String, Int> = mapOf(
                // Machine Care - Home
                "machineCare_menu_descaling" to R.string.machineCare_menu_descaling,
                "machineCare_menu_cleaning" to R.string.machineCare_menu_cleaning,
                "machineCare_menu_cleaningSW" to R.string.machineCare_menu_cleaningSW,
                "machineCare_menu_waterHardness" to R.string.waterHardness_info_navTitle,
                "machineCare_menu_guides" to R.string.machineCare_menu_guides,
                "machineCare_menu_rinsingMilk" to R.string.machineCare_menu_rinsingMilk,

                // DESCALING
                "descaling_info_title" to R.string.descaling_info_title,
                "descaling_info_description" to R.string.descaling_info_description,
                "descaling_kit_banner_title" to R.string.descaling_kit_banner_title,
                "descaling_kit_banner_description" to R.string.descaling_kit_banner_description,
                "descaling_kit_banner_buyAction" to R.string.descaling_kit_banner_buyAction,
                "descaling_container_banner_title" to R.string.descaling_container_banner_title,
                "descaling_container_banner_description" to R.string.descaling_container_banner_description,
                "descaling_info_actionTitle" to R.string.descaling_info_actionTitle,

                "cleaning_info_title" to R.string.cleaning_info_title,
                "cleaning_info_description" to R.string.cleaning_info_description,
                "cleaning_container_banner_title" to R.string.cleaning_container_banner_title,
                "cleaning_container_banner_description" to R.string.cleaning_container_banner_description,
                "cleaning_info_actionTitle" to R.string.cleaning_info_actionTitle,

                "emptying_info_title" to R.string.emptying_info_title,
                "emptying_info_description" to R.string.emptying_info_description,
                "emptying_container_banner_title" to R.string.emptying_container_banner_title,
                "emptying_container_banner_description" to R.string.emptying_container_banner_description,
                "emptying_info_actionTitle" to R.string.emptying_info_actionTitle,

                "cleaning_steamWand_info_title" to R.string.cleaning_steamWand_info_title,
                "cleaning_steamWand_info_description" to R.string.cleaning_steamWand_info_description,
                "cleaning_steamWand_info_actionTitle" to R.string.cleaning_steamWand_info_actionTitle,

                "rinsing_milk_info_title" to R.string.rinsing_milk_info_title,
                "rinsing_milk_info_description" to R.string.rinsing_milk_info_description,
                "rinsing_milk_container_banner_title" to R.string.rinsing_milk_container_banner_title,
                "rinsing_milk_container_banner_description" to R.string.rinsing_milk_container_banner_description,
                "rinsing_milk_info_actionTitle" to R.string.rinsing_milk_info_actionTitle,


                // WATER HARDNESS
                "waterHardness_step_first_title" to R.string.waterHardness_info_navTitle,
                "waterHardness_step_first_description" to R.string.waterHardness_step_first_description,

                "waterHardness_step_second_title" to R.string.waterHardness_info_title,
                "waterHardness_step_second_description" to R.string.waterHardness_info_description,

                // DESCALING
                // pre-step pop-up
                "descaling_step_title" to R.string.descaling_step_title,
                "descaling_step_pop_first_description" to R.string.descaling_step_pop_first_description,
                "descaling_step_pop_second_description" to R.string.descaling_step_pop_second_description,
                "descaling_step_pop_third_description" to R.string.descaling_step_pop_third_description,
                "descaling_step_pop_fourth_description" to R.string.descaling_step_pop_fourth_description,
                "descaling_step_pop_banner_title" to R.string.descaling_step_pop_banner_title,
                "descaling_step_pop_banner_description" to R.string.descaling_step_pop_banner_description,
                // in progress pop-up
                "descaling_ongoing_title" to R.string.descaling_ongoing_title,
                "descaling_ongoing_pop_third_description" to R.string.descaling_ongoing_pop_third_description,
                // completed pop-up
                "descaling_done_title" to R.string.descaling_done_title,
                "descaling_done_pop_description" to R.string.descaling_done_pop_description,
                "descaling_done_pop_actionTitle" to R.string.descaling_done_pop_actionTitle,

                // CLEANING
                // pre-step pop-up
                "cleaning_step_title" to R.string.cleaning_step_title,
                "cleaning_step_pop_first_description" to R.string.cleaning_step_pop_first_description,
                "cleaning_step_pop_second_description" to R.string.cleaning_step_pop_second_description,
                "cleaning_step_pop_third_description" to R.string.cleaning_step_pop_third_description,
                "cleaning_step_pop_fourth_description" to R.string.cleaning_step_pop_fourth_description,
                "cleaning_step_pop_fifth_description" to R.string.cleaning_step_pop_fifth_description,
                // in progress pop-up
                "cleaning_ongoing_title" to R.string.cleaning_ongoing_title,
                "cleaning_ongoing_pop_third_description" to R.string.cleaning_ongoing_pop_third_description,
                // completed pop-up
                "cleaning_done_title" to R.string.cleaning_done_title,
                "cleaning_done_pop_description" to R.string.cleaning_done_pop_description,
                "cleaning_done_pop_actionTitle" to R.string.cleaning_done_pop_actionTitle,

                // EMPTYING
                // pre-step pop-up
                "emptying_step_title" to R.string.emptying_step_title,
                "machineCare_menu_emptying" to R.string.machineCare_menu_emptying,
                "emptying_step_pop_first_description" to R.string.emptying_step_pop_first_description,
                "emptying_step_pop_second_description" to R.string.emptying_step_pop_second_description,
                "emptying_step_pop_third_description" to R.string.emptying_step_pop_third_description,
                "emptying_step_pop_fourth_description" to R.string.emptying_step_pop_fourth_description,
                // in progress pop-up
                "emptying_ongoing_title" to R.string.emptying_ongoing_title,
                "emptying_ongoing_pop_third_description" to R.string.emptying_ongoing_pop_third_description,
                // completed pop-up
                "emptying_done_title" to R.string.emptying_done_title,
                "emptying_done_pop_description" to R.string.emptying_done_pop_description,
                "emptying_done_pop_description_loop5" to R.string.emptying_done_pop_description_loop5,
                "emptying_done_pop_actionTitle" to R.string.emptying_done_pop_actionTitle,

                // RINSING
                // pre-step pop-up
                "rinsing_step_title" to R.string.rinsing_step_title,
                "machineCare_menu_rinsing" to R.string.machineCare_menu_rinsing,
                "rinsing_step_pop_first_description" to R.string.rinsing_step_pop_first_description,
                "rinsing_step_pop_second_description" to R.string.rinsing_step_pop_second_description,
                "rinsing_step_pop_third_description" to R.string.rinsing_step_pop_third_description,
                "rinsing_step_pop_fourth_description" to R.string.rinsing_step_pop_fourth_description,
                // in progress pop-up
                "rinsing_ongoing_title" to R.string.rinsing_ongoing_title,
                "rinsing_ongoing_pop_third_description" to R.string.rinsing_ongoing_pop_third_description,
                // completed pop-up
                "rinsing_done_title" to R.string.rinsing_done_title,
                "rinsing_done_pop_description" to R.string.rinsing_done_pop_description,
                "rinsing_done_pop_actionTitle" to R.string.rinsing_done_pop_actionTitle,

                // VMini ------------------------------------------------------------------------------
                // DESCALING
                "descaling_step_vmini_first_description" to R.string.descaling_step_vmini_first_description,
                "descaling_step_vmini_second_description" to R.string.descaling_step_vmini_second_description,
                "descaling_step_vmini_third_description" to R.string.descaling_step_vmini_third_description,
                "descaling_step_vmini_fourth_description" to R.string.descaling_step_vmini_fourth_description,
                "descaling_step_vmini_banner_title" to R.string.descaling_step_vmini_banner_title,
                "descaling_step_vmini_banner_description" to R.string.descaling_step_vmini_banner_description,
                "descaling_step_vmini_second_banner_title" to R.string.descaling_step_vmini_second_banner_title,
                "descaling_step_vmini_second_banner_description" to R.string.descaling_step_vmini_second_banner_description,
                // in progress pop-up
                "descaling_ongoing_title" to R.string.descaling_ongoing_title,
                "descaling_ongoing_vmini_third_description" to R.string.descaling_ongoing_vmini_third_description,
                // completed pop-up
                "descaling_done_vmini_title" to R.string.descaling_done_vmini_title,
                "descaling_done_vmini_description" to R.string.descaling_done_vmini_description,
                "descaling_done_vmini_actionTitle" to R.string.descaling_done_vmini_actionTitle,


                // CLEANING
                "cleaning_step_vmini_first_description" to R.string.cleaning_step_vmini_first_description,
                "cleaning_step_vmini_second_description" to R.string.cleaning_step_vmini_second_description,
                "cleaning_step_vmini_third_description" to R.string.cleaning_step_vmini_third_description,
                "cleaning_step_vmini_fourth_description" to R.string.cleaning_step_vmini_fourth_description,
                "cleaning_step_vmini_fifth_description" to R.string.cleaning_step_vmini_fifth_description,
                // in progress pop-up
                "cleaning_ongoing_title" to R.string.cleaning_ongoing_title,
                "cleaning_ongoing_vmini_third_description" to R.string.cleaning_ongoing_vmini_third_description,
                // completed pop-up
                "cleaning_done_title" to R.string.cleaning_done_title,
                "cleaning_done_vmini_description" to R.string.cleaning_done_vmini_description,
                "cleaning_done_vmini_actionTitle" to R.string.cleaning_done_vmini_actionTitle,

                // EMPTYING
                "machineCare_menu_emptying" to R.string.machineCare_menu_emptying,
                "emptying_step_vmini_first_description" to R.string.emptying_step_vmini_first_description,
                "emptying_step_vmini_second_description" to R.string.emptying_step_vmini_second_description,
                "emptying_step_vmini_third_description" to R.string.emptying_step_vmini_third_description,
                "emptying_step_vmini_fourth_description" to R.string.emptying_step_vmini_fourth_description,
                // in progress pop-up
                "emptying_ongoing_title" to R.string.emptying_ongoing_title,
                "emptying_ongoing_vmini_third_description" to R.string.emptying_ongoing_vmini_third_description,
                // completed pop-up
                "emptying_done_title" to R.string.emptying_done_title,
                "emptying_done_vmini_description" to R.string.emptying_done_vmini_description,
                "emptying_done_vmini_actionTitle" to R.string.emptying_done_vmini_actionTitle,

                // RINSING
                "machineCare_menu_rinsing" to R.string.machineCare_menu_rinsing,
                "rinsing_step_vmini_first_description" to R.string.rinsing_step_vmini_first_description,
                "rinsing_step_vmini_second_description" to R.string.rinsing_step_vmini_second_description,
                "rinsing_step_vmini_third_description" to R.string.rinsing_step_vmini_third_description,
                "rinsing_step_vmini_fourth_description" to R.string.rinsing_step_vmini_fourth_description,
                // in progress pop-up
                "rinsing_ongoing_title" to R.string.rinsing_ongoing_title,
                "rinsing_ongoing_vmini_third_description" to R.string.rinsing_ongoing_vmini_third_description,
                // completed pop-up
                "rinsing_done_title" to R.string.rinsing_done_title,
                "rinsing_done_vmini_description" to R.string.rinsing_done_vmini_description,
                "rinsing_done_vmini_actionTitle" to R.string.rinsing_done_vmini_actionTitle,


                // LATTISSIMA ------------------------------------------------------------------------------
                // DESCALING
                "descaling_step_lattissima_first_description" to R.string.descaling_step_lattissima_first_description,
                "descaling_step_lattissima_second_description" to R.string.descaling_step_lattissima_second_description,
                "descaling_step_lattissima_third_description" to R.string.descaling_step_lattissima_third_description,
                "descaling_step_lattissima_fourth_description" to R.string.descaling_step_lattissima_fourth_description,
                "descaling_step_lattissima_fifth_description" to R.string.descaling_step_lattissima_fifth_description,
                "descaling_step_lattissima_sixth_description" to R.string.descaling_step_lattissima_sixth_description,
                "descaling_step_lattissima_seventh_description" to R.string.descaling_step_lattissima_seventh_description,
                "descaling_step_lattissima_banner_title" to R.string.descaling_step_pop_banner_title,
                "descaling_step_lattissima_banner_description" to R.string.descaling_step_lattissima_banner_description,
                // in progress pop-up
                "descaling_ongoing_lattissima_third_description" to R.string.descaling_ongoing_lattissima_third_description,
                // completed pop-up
                "descaling_done_lattissima_description" to R.string.descaling_done_lattissima_description,
                "descaling_done_lattissima_actionTitle" to R.string.descaling_done_lattissima_actionTitle,

                // CLEANING
                "cleaning_step_lattissima_first_description" to R.string.cleaning_step_lattissima_first_description,
                "cleaning_step_lattissima_second_description" to R.string.cleaning_step_lattissima_second_description,
                "cleaning_step_lattissima_third_description" to R.string.cleaning_step_lattissima_third_description,
                "cleaning_step_lattissima_fourth_description" to R.string.cleaning_step_lattissima_fourth_description,
                // in progress pop-up
                "cleaning_ongoing_lattissima_third_description" to R.string.cleaning_ongoing_lattissima_third_description,
                // completed pop-up
                "cleaning_done_lattissima_description" to R.string.cleaning_done_lattissima_description,
                "cleaning_done_lattissima_actionTitle" to R.string.cleaning_done_lattissima_actionTitle,

                // EMPTYING
                "emptying_step_lattissima_first_description" to R.string.emptying_step_lattissima_first_description,
                "emptying_step_lattissima_second_description" to R.string.emptying_step_lattissima_second_description,
                "emptying_step_lattissima_third_description" to R.string.emptying_step_lattissima_third_description,
                "emptying_step_lattissima_fourth_description" to R.string.emptying_step_lattissima_fourth_description,
                // in progress pop-up
                "emptying_ongoing_lattissima_third_description" to R.string.emptying_ongoing_lattissima_third_description,
                "emptying_ongoing_lattissima_banner_title" to R.string.emptying_ongoing_lattissima_banner_title,
                "emptying_ongoing_lattissima_banner_description" to R.string.emptying_ongoing_lattissima_banner_description,
                // completed pop-up
                "emptying_done_lattissima_description" to R.string.emptying_done_lattissima_description,
                "emptying_done_lattissima_description_loop5" to R.string.emptying_done_lattissima_description_loop5,
                "emptying_done_lattissima_actionTitle" to R.string.emptying_done_lattissima_actionTitle,

                // RINSING
                "rinsing_step_lattissima_first_description" to R.string.rinsing_step_lattissima_first_description,
                "rinsing_step_lattissima_second_description" to R.string.rinsing_step_lattissima_second_description,
                "rinsing_step_lattissima_third_description" to R.string.rinsing_step_lattissima_third_description,
                "rinsing_step_lattissima_fourth_description" to R.string.rinsing_step_lattissima_fourth_description,
                // in progress pop-up
                "rinsing_ongoing_lattissima_third_description" to R.string.rinsing_ongoing_lattissima_third_description,
                // completed pop-up
                "rinsing_done_lattissima_description" to R.string.rinsing_done_lattissima_description,
                "rinsing_done_lattissima_actionTitle" to R.string.rinsing_done_lattissima_actionTitle,

                // CREATISTA ------------------------------------------------------------------------------
                // DESCALING
                "descaling_info_creatista_duration" to R.string.descaling_info_creatista_duration,
                "descaling_step_creatista_first_description" to R.string.descaling_step_creatista_first_description,
                "descaling_step_creatista_second_description" to R.string.descaling_step_creatista_second_description,
                "descaling_step_creatista_third_description" to R.string.descaling_step_creatista_third_description,
                "descaling_step_creatista_fourth_description" to R.string.descaling_step_creatista_fourth_description,
                "descaling_step_creatista_fifth_description" to R.string.descaling_step_creatista_fifth_description,
                // in progress pop-up
                "descaling_ongoing_creatista_third_description" to R.string.descaling_ongoing_creatista_third_description,
                // completed pop-up
                "descaling_done_creatista_description" to R.string.descaling_done_creatista_description,
                "descaling_done_creatista_actionTitle" to R.string.descaling_done_creatista_actionTitle,
                // banner
                "descaling_step_creatista_banner_title" to R.string.descaling_step_creatista_banner_title,
                "descaling_step_creatista_banner_description" to R.string.descaling_step_creatista_banner_description,

                // CLEANING
                // setup pop-up
                "cleaning_info_creatista_duration" to R.string.cleaning_info_creatista_duration,
                "cleaning_step_creatista_first_description" to R.string.cleaning_step_creatista_first_description,
                "cleaning_step_creatista_second_description" to R.string.cleaning_step_creatista_second_description,
                "cleaning_step_creatista_third_description" to R.string.cleaning_step_creatista_third_description,
                "cleaning_step_creatista_fourth_description" to R.string.cleaning_step_creatista_fourth_description,
                // in progress pop-up
                "cleaning_ongoing_creatista_third_description" to R.string.cleaning_ongoing_creatista_third_description,
                // completed pop-up
                "cleaning_done_creatista_description" to R.string.cleaning_done_creatista_description,
                "cleaning_done_creatista_actionTitle" to R.string.cleaning_done_creatista_actionTitle,

                // EMPTYING
                // setup pop-up
                "emptying_info_creatista_duration" to R.string.emptying_info_creatista_duration,
                "emptying_step_creatista_first_description" to R.string.emptying_step_creatista_first_description,
                "emptying_step_creatista_second_description" to R.string.emptying_step_creatista_second_description,
                "emptying_step_creatista_third_description" to R.string.emptying_step_creatista_third_description,
                "emptying_step_creatista_fourth_description" to R.string.emptying_step_creatista_fourth_description,
                // in progress pop-up
                "emptying_ongoing_creatista_third_description" to R.string.emptying_ongoing_creatista_third_description,
                // completed pop-up
                "emptying_done_creatista_description" to R.string.emptying_done_creatista_description,
                "emptying_done_creatista_description_loop5" to R.string.emptying_done_creatista_description_loop5,
                "emptying_done_creatista_actionTitle" to R.string.emptying_done_creatista_actionTitle,

                // CLEANING STEAM WAND
                // setup pop-up
                "cleaning_sw_info_creatista_duration" to R.string.cleaning_sw_info_creatista_duration,
                "cleaning_steamWand_step_creatista_first_description" to R.string.cleaning_steamWand_step_creatista_first_description,
                "cleaning_steamWand_step_creatista_banner_title" to R.string.cleaning_steamWand_step_creatista_banner_title,
                "cleaning_steamWand_step_creatista_banner_description" to R.string.cleaning_steamWand_step_creatista_banner_description,
                "cleaning_steamWand_step_creatista_second_description" to R.string.cleaning_steamWand_step_creatista_second_description,
                "cleaning_steamWand_step_creatista_third_description" to R.string.cleaning_steamWand_step_creatista_third_description,
                "cleaning_steamWand_step_creatista_fourth_description" to R.string.cleaning_steamWand_step_creatista_fourth_description,
                "cleaning_steamWand_step_creatista_fifth_description" to R.string.cleaning_steamWand_step_creatista_fifth_description,
                "cleaning_steamWand_step_creatista_sixth_description" to R.string.cleaning_steamWand_step_creatista_sixth_description,
                "cleaning_steamWand_step_creatista_seventh_description" to R.string.cleaning_steamWand_step_creatista_seventh_description,
                "cleaning_steamWand_step_creatista_eighth_description" to R.string.cleaning_steamWand_step_creatista_eighth_description,
                "cleaning_steamWand_step_creatista_ninth_description" to R.string.cleaning_steamWand_step_creatista_ninth_description,
                "cleaning_steamWand_step_creatista_tenth_description" to R.string.cleaning_steamWand_step_creatista_tenth_description,
                "cleaning_steamWand_step_creatista_eleventh_description" to R.string.cleaning_steamWand_step_creatista_eleventh_description,
                "cleaning_steamWand_step_creatista_twelfth_description" to R.string.cleaning_steamWand_step_creatista_twelfth_description,
                // in progress pop-up
                "cleaning_steamWand_ongoing_title" to R.string.cleaning_steamWand_ongoing_title,
                "cleaning_steamWand_ongoing_creatista_third_description" to R.string.cleaning_steamWand_ongoing_creatista_third_description,
                // completed pop-up
                "cleaning_steamWand_done_title" to R.string.cleaning_steamWand_done_title,
                "cleaning_steamWand_done_creatista_description" to R.string.cleaning_steamWand_done_creatista_description,
                "cleaning_steamWand_done_creatista_actionTitle" to R.string.cleaning_steamWand_done_creatista_actionTitle,
                // banner
                "cleaning_steamWand_ongoing_creatista_banner_title" to R.string.cleaning_steamWand_ongoing_creatista_banner_title,
                "cleaning_steamWand_ongoing_creatista_banner_description" to R.string.cleaning_steamWand_ongoing_creatista_banner_description,

                // RINSING MILK
                // setup pop-up
                "rinsing_milk_step_title" to R.string.rinsing_milk_step_title,
                "rinsing_milk_lattissima_banner_title" to R.string.rinsing_milk_lattissima_banner_title,
                "rinsing_milk_lattissima_banner_description" to R.string.rinsing_milk_lattissima_banner_description,
                "rinsing_milk_step_lattissima_first_description" to R.string.rinsing_milk_step_lattissima_first_description,
                "rinsing_milk_step_lattissima_second_description" to R.string.rinsing_milk_step_lattissima_second_description,
                "rinsing_milk_step_lattissima_third_description" to R.string.rinsing_milk_step_lattissima_third_description,
                "rinsing_milk_step_lattissima_fourth_description" to R.string.rinsing_milk_step_lattissima_fourth_description,
                "rinsing_milk_ongoing_lattissima_third_description" to R.string.rinsing_milk_ongoing_lattissima_third_description,
                "rinsing_milk_ongoing_lattissima_banner_title" to R.string.rinsing_milk_ongoing_lattissima_banner_title,
                "rinsing_milk_ongoing_lattissima_banner_description" to R.string.rinsing_milk_ongoing_lattissima_banner_description,
                "rinsing_milk_almostDone_lattissima_description" to R.string.rinsing_milk_almostDone_lattissima_description,
                "rinsing_milk_done_lattissima_description" to R.string.rinsing_milk_done_lattissima_description,
                "rinsing_milk_done_lattissima_actionTitle" to R.string.rinsing_milk_done_lattissima_actionTitle,
                "rinsing_milk_ongoing_title" to R.string.rinsing_milk_ongoing_title,
                "rinsing_milk_almostDone_title" to R.string.rinsing_milk_almostDone_title,
                "rinsing_milk_done_title" to R.string.rinsing_milk_done_title,

                // RINSING
                // setup pop-up
                "rinsing_step_creatista_first_description" to R.string.rinsing_step_creatista_first_description,
                "rinsing_step_creatista_second_description" to R.string.rinsing_step_creatista_second_description,
                "rinsing_step_creatista_third_description" to R.string.rinsing_step_creatista_third_description,
                "rinsing_step_creatista_fourth_description" to R.string.rinsing_step_creatista_fourth_description,
                // in progress pop-up
                "rinsing_ongoing_creatista_third_description" to R.string.rinsing_ongoing_creatista_third_description,
                // completed pop-up
                "rinsing_done_creatista_description" to R.string.rinsing_done_creatista_description,
                "rinsing_done_creatista_actionTitle" to R.string.rinsing_done_creatista_actionTitle,

                // BARISTA ------------------------------------------------------------------------------
                // CLEANING
                "cleaning_step_barista_first_description" to R.string.cleaning_step_barista_first_description,
                "cleaning_step_barista_second_description" to R.string.cleaning_step_barista_second_description,
                "cleaning_step_barista_third_description" to R.string.cleaning_step_barista_third_description,
                "cleaning_ongoing_barista_third_description" to R.string.cleaning_ongoing_barista_third_description,
                "cleaning_almostDone_barista_description" to R.string.cleaning_almostDone_barista_description,
                "cleaning_almostDone_barista_banner_title" to R.string.cleaning_almostDone_barista_banner_title,
                "cleaning_almostDone_barista_banner_description" to R.string.cleaning_almostDone_barista_banner_description,
                "cleaning_done_barista_description" to R.string.cleaning_done_barista_description,
                "cleaning_done_barista_actionTitle" to R.string.cleaning_done_barista_actionTitle
        )
    }
}
