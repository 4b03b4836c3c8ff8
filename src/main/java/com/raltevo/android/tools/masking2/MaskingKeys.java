/*
 * Declares two Compose semantics property keys with their merge rules, exposed both as constants
 * and through getters.
 */
package com.raltevo.android.tools.masking2;

import androidx.compose.ui.semantics.SemanticsPropertyKey;

import org.jetbrains.annotations.NotNull;

public final class MaskingKeys {

    @NotNull
    public static final SemanticsPropertyKey<Boolean> MASKER = new SemanticsPropertyKey<>("GlaMasker", (parent, child) -> parent != null ? parent : child);

    @NotNull
    public static final SemanticsPropertyKey<MaskingFlags> MASKING_FLAGS = new SemanticsPropertyKey<>("GlaMaskingFlags", (parent, child) -> parent);

    @NotNull
    public static final SemanticsPropertyKey<Boolean> getMasker() {
        return MASKER;
    }

    @NotNull
    public static final SemanticsPropertyKey<MaskingFlags> getMaskingFlags() {
        return MASKING_FLAGS;
    }

}
