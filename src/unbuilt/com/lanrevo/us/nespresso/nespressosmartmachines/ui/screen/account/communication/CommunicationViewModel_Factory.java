/*
 * Builds CommunicationViewModel instances for dependency injection. The constructor or create()
 * only stores two Provider objects. Each get() pulls one TrackScreenDisplayUseCase and one
 * TrackEventUseCase from them and passes both to newInstance, which calls the view model
 * constructor. No dependency is fetched until get() runs.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CommunicationViewModel_Factory implements Factory<CommunicationViewModel> {
  /**
   * Read only inside get(). Holding the Provider rather than the use case defers the lookup until
   * a view model is actually built.
   */
  public final Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider;

  public final Provider<TrackEventUseCase> trackEventUseCaseProvider;

  public CommunicationViewModel_Factory(
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider) {
    this.trackScreenDisplayUseCaseProvider = trackScreenDisplayUseCaseProvider;
    this.trackEventUseCaseProvider = trackEventUseCaseProvider;
  }

  @Override
  public CommunicationViewModel get() {
    // Returns a new view model on every call, since nothing here caches the result, so two calls
    // give two distinct instances.
    return newInstance(trackScreenDisplayUseCaseProvider.get(), trackEventUseCaseProvider.get());
  }

  public static CommunicationViewModel_Factory create(
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider) {
    return new CommunicationViewModel_Factory(trackScreenDisplayUseCaseProvider, trackEventUseCaseProvider);
  }

  /**
   * Argument order follows the view model constructor's parameter order.
   */
  public static CommunicationViewModel newInstance(TrackScreenDisplayUseCase trackScreenDisplayUseCase,
      TrackEventUseCase trackEventUseCase) {
    return new CommunicationViewModel(trackScreenDisplayUseCase, trackEventUseCase);
  }
}
