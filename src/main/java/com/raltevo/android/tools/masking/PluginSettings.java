package com.raltevo.android.tools.masking;

/** The plugin's settings object, which the engine holds; it carries no setting of its own yet. */
public class PluginSettings {
}
