/*
 * The two kinds of CMS action, internal or external, used by buttons.
 */
package com.lanrevo.nespresso.model.cms

enum class ActionType {
    INTERNAL,
    EXTERNAL
}
