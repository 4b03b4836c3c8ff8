/*
 * Registers CommunicationViewModel with Hilt under its class key in two places. BindsModule maps
 * that key to the instance, typed as ViewModel, inside the view-model component. KeyModule adds
 * the same key to the key set held in the activity-retained component.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication;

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
    topLevelClass = CommunicationViewModel.class
)
public final class CommunicationViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    @Binds
    @IntoMap
    @LazyClassKey(CommunicationViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CommunicationViewModel viewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(CommunicationViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is constant, so the entry records only the class key, marking the class as one
      // Hilt may build.
      return true;
    }
  }
}
