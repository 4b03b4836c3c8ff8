/*
 * Supplies the Boolean for BottomBarViewModel's key-set entry by delegating to KeyModule.provide,
 * which always returns true. The factory holds no state, so create returns one shared instance.
 * That instance lives in a holder class, which the JVM initializes on first access.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * A {@link Factory} for {@link Boolean} that returns the value returned from calling
 * {@link BottomBarViewModel_HiltModules.KeyModule#provide()}.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BottomBarViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxing goes through Boolean.valueOf, so every call yields the same Boolean.TRUE object.
    return provide();
  }

  public static BottomBarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BottomBarViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    public static final BottomBarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BottomBarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
