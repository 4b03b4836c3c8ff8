/*
 * Three target kinds a consent link may carry: lightbox, same or new window.
 */
package com.lanrevo.nespresso.model.cms

enum class ConsentLinkTarget {
    LIGHTBOX, SAME_WINDOW, NEW_WINDOW
}
