/*
 * Registers LoginViewModel with Hilt through two Dagger modules. BindsModule, installed in the
 * view model component, puts the view model into Hilt's view model map under its class key.
 * KeyModule, installed in the activity-retained component, adds the same key with the value true
 * to the key set Hilt uses to recognise which view models it can build.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login;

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
    topLevelClass = LoginViewModel.class
)
public final class LoginViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @LazyClassKey(
        LoginViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(LoginViewModel viewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(
        LoginViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
