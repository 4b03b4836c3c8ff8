/*
 * Supplies KeyModule's boolean key-set value to Dagger through one shared factory, and every
 * request delegates to KeyModule.provide.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class EnvironmentSelectorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result into a Boolean, because Factory is typed on Boolean.
    return provide();
  }

  public static EnvironmentSelectorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EnvironmentSelectorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes the holder's static field the first time create touches InstanceHolder, so
   * one factory is built lazily and then reused.
   */
  public static final class InstanceHolder {
    static final EnvironmentSelectorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnvironmentSelectorViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
