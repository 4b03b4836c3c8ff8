/*
 * Registers EnvironmentSelectorViewModel with Hilt's view model lookup through two Dagger modules
 * inside a holder class that cannot be instantiated. BindsModule, installed in the view model
 * component, adds the view model to a map keyed by its class so Hilt can build it. KeyModule,
 * installed in the activity-retained component, adds the same class key with the value true to the
 * key set Hilt reads to know which view models it manages.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = EnvironmentSelectorViewModel.class
)
public final class EnvironmentSelectorViewModel_HiltModules {
  private EnvironmentSelectorViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        EnvironmentSelectorViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(EnvironmentSelectorViewModel viewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        EnvironmentSelectorViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
