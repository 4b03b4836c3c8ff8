/*
 * Immutable holder of three per-node masking values, all fixed by the constructor. The constructor
 * does not check touchMode, so it may be null.
 */
package com.raltevo.android.tools.masking2;

/** A node's masking choice, carried under MaskingKeys.MASKING_FLAGS and copied into the node map. */
public final class MaskingFlags {
    public final boolean isMasking;
    public final String touchMode;
    public final boolean omitAnalytics;

    public MaskingFlags(boolean isMasking, String touchMode, boolean omitAnalytics) {
        this.isMasking = isMasking;
        this.touchMode = touchMode;
        this.omitAnalytics = omitAnalytics;
    }
}
