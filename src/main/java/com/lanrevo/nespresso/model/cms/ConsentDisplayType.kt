/*
 * Two display modes a consent group can use: inline or grouped.
 */
package com.lanrevo.nespresso.model.cms

enum class ConsentDisplayType {
    INLINE, GROUPED
}
