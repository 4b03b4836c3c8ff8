/*
 * Registers BottomBarViewModel with Hilt's view-model lookup through two modules that use the same
 * class key.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = BottomBarViewModel.class

)
public final class BottomBarViewModel_HiltModules {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Binds the injected BottomBarViewModel into the view-model component's ViewModel map, keyed
     * lazily by class name, so Hilt's view-model factory can find it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(BottomBarViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BottomBarViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(BottomBarViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key matters here: the true value marks BottomBarViewModel as present in the
      // activity-retained key set.
      return true;
    }
  }
}
