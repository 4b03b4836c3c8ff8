/*
 * Registers DeleteAccountSuccessViewModel with Hilt under its class key. BindsModule maps the key
 * to the view model, typed as ViewModel, in the view-model component. KeyModule adds the same key
 * to the key set kept in the activity-retained component.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess;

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
    topLevelClass = DeleteAccountSuccessViewModel.class
)
public final class DeleteAccountSuccessViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    /**
     * Abstract with no body, so it adds no construction logic. It only routes the existing binding
     * into the class-keyed ViewModel map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeleteAccountSuccessViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DeleteAccountSuccessViewModel viewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(DeleteAccountSuccessViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true, so the entry carries meaning only through its key.
      return true;
    }
  }
}
