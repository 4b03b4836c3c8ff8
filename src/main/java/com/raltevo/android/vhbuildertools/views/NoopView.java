/*
 * View subclass that adds no behaviour; only its type sets it apart from a plain View.
 */
package com.raltevo.android.vhbuildertools.views;

import android.content.Context;
import android.view.View;

/** The empty view that stands for a missing or empty node map. */
public class NoopView extends View {
    public NoopView(Context context) {
        super(context);
    }
}
