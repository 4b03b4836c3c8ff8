/*
 * Builds BottomBarViewModel instances for Dagger from three use-case providers. The providers are
 * stored at construction, either through the constructor or through create. get resolves each
 * provider and hands the results to newInstance, which calls the view model's constructor. Each
 * get call asks every provider again and returns a new view model.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.SetVertuoUpCleaningCount;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BottomBarViewModel_Factory implements Factory<BottomBarViewModel> {
  // The providers are kept rather than their values, so each get obtains its dependencies at call
  // time under whatever scope the component gives them.
  public final Provider<TrackEventUseCase> trackEventUseCaseProvider;

  public final Provider<LoadUserMachinesUseCase> loadUserMachinesUseCaseProvider;

  public final Provider<SetVertuoUpCleaningCount> setVertuoUpCleaningCountProvider;

  public BottomBarViewModel_Factory(Provider<TrackEventUseCase> trackEventUseCaseProvider,
      Provider<LoadUserMachinesUseCase> loadUserMachinesUseCaseProvider,
      Provider<SetVertuoUpCleaningCount> setVertuoUpCleaningCountProvider) {
    this.trackEventUseCaseProvider = trackEventUseCaseProvider;
    this.loadUserMachinesUseCaseProvider = loadUserMachinesUseCaseProvider;
    this.setVertuoUpCleaningCountProvider = setVertuoUpCleaningCountProvider;
  }

  @Override
  public BottomBarViewModel get() {
    // Arguments are resolved left to right, and if any provider throws, no view model is built.
    return newInstance(trackEventUseCaseProvider.get(), loadUserMachinesUseCaseProvider.get(), setVertuoUpCleaningCountProvider.get());
  }

  public static BottomBarViewModel_Factory create(
      Provider<TrackEventUseCase> trackEventUseCaseProvider,
      Provider<LoadUserMachinesUseCase> loadUserMachinesUseCaseProvider,
      Provider<SetVertuoUpCleaningCount> setVertuoUpCleaningCountProvider) {
    return new BottomBarViewModel_Factory(trackEventUseCaseProvider, loadUserMachinesUseCaseProvider, setVertuoUpCleaningCountProvider);
  }

  // Does no provider lookup, so a caller that already holds the three use cases can build the view
  // model directly.
  public static BottomBarViewModel newInstance(TrackEventUseCase trackEventUseCase,
      LoadUserMachinesUseCase loadUserMachinesUseCase,
      SetVertuoUpCleaningCount setVertuoUpCleaningCount) {
    return new BottomBarViewModel(trackEventUseCase, loadUserMachinesUseCase, setVertuoUpCleaningCount);
  }
}
