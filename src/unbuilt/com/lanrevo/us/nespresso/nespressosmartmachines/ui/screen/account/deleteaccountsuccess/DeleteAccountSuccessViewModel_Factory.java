/*
 * Builds DeleteAccountSuccessViewModel instances for dependency injection. It stores one Provider
 * of TrackScreenDisplayUseCase at construction or via create(). On each get() it fetches the use
 * case and passes it to newInstance, which calls the view model constructor.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DeleteAccountSuccessViewModel_Factory implements Factory<DeleteAccountSuccessViewModel> {
  public final Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider;

  public DeleteAccountSuccessViewModel_Factory(
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider) {
    this.trackScreenDisplayUseCaseProvider = trackScreenDisplayUseCaseProvider;
  }

  @Override
  public DeleteAccountSuccessViewModel get() {
    // The provider is queried on every call and a new view model is returned each time, with no
    // caching.
    return newInstance(trackScreenDisplayUseCaseProvider.get());
  }

  public static DeleteAccountSuccessViewModel_Factory create(
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider) {
    return new DeleteAccountSuccessViewModel_Factory(trackScreenDisplayUseCaseProvider);
  }

  /**
   * Builds the view model directly from an already-resolved use case, without any provider.
   */
  public static DeleteAccountSuccessViewModel newInstance(
      TrackScreenDisplayUseCase trackScreenDisplayUseCase) {
    return new DeleteAccountSuccessViewModel(trackScreenDisplayUseCase);
  }
}
