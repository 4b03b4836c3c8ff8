/*
 * Declares three toggle states and builds their entries list once, from values(), when the enum
 * initializes; b() returns that shared list.
 */
package com.salesforce.marketingcloud.toggles;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Possible states of a toggle.
 */
public enum a_2 { 
    UNKNOWN,
    ENABLED,
    DISABLED;

    private static final EnumEntries<a_2> f = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<a_2> b() {
        return f;
    }
}
