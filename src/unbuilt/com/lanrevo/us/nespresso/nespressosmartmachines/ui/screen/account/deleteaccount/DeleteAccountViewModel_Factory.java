/*
 * Builds DeleteAccountViewModel instances for dependency injection. The factory stores five
 * Provider objects, one per constructor dependency: a string provider, the delete-user use case,
 * the network-connection use case and two tracking use cases. Each get() asks every provider for a
 * value and hands the five results to newInstance, which calls the view model constructor in the
 * same order. The constructor and create() only store providers, so nothing is resolved until
 * get().
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.DeleteUserUseCase;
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
public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  public final Provider<StringProvider> stringProviderProvider;

  /**
   * Like the other four provider fields, it is set once in the constructor, never reassigned, and
   * read only in get().
   */
  public final Provider<DeleteUserUseCase> deleteUserUseCaseProvider;

  public final Provider<GetNetworkConnectionUseCase> getNetworkConnectionUseCaseProvider;

  public final Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider;

  public final Provider<TrackEventUseCase> trackEventUseCaseProvider;

  public DeleteAccountViewModel_Factory(
      Provider<StringProvider> stringProviderProvider,
      Provider<DeleteUserUseCase> deleteUserUseCaseProvider,
      Provider<GetNetworkConnectionUseCase> getNetworkConnectionUseCaseProvider,
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider) {
    this.stringProviderProvider = stringProviderProvider;
    this.deleteUserUseCaseProvider = deleteUserUseCaseProvider;
    this.getNetworkConnectionUseCaseProvider = getNetworkConnectionUseCaseProvider;
    this.trackScreenDisplayUseCaseProvider = trackScreenDisplayUseCaseProvider;
    this.trackEventUseCaseProvider = trackEventUseCaseProvider;
  }

  @Override
  public DeleteAccountViewModel get() {
    // Java evaluates the five provider calls left to right. Each call returns a fresh
    // DeleteAccountViewModel. If any provider throws, the exception propagates and no view model
    // is built.
    return newInstance(stringProviderProvider.get(), deleteUserUseCaseProvider.get(), getNetworkConnectionUseCaseProvider.get(), trackScreenDisplayUseCaseProvider.get(), trackEventUseCaseProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It calls no provider, so creating the
   * factory never resolves a dependency.
   */
  public static DeleteAccountViewModel_Factory create(
      Provider<StringProvider> stringProviderProvider,
      Provider<DeleteUserUseCase> deleteUserUseCaseProvider,
      Provider<GetNetworkConnectionUseCase> getNetworkConnectionUseCaseProvider,
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider) {
    return new DeleteAccountViewModel_Factory(stringProviderProvider, deleteUserUseCaseProvider, getNetworkConnectionUseCaseProvider, trackScreenDisplayUseCaseProvider, trackEventUseCaseProvider);
  }

  /**
   * Lets callers build the view model from dependencies they already hold, bypassing the
   * providers. The five arguments pass through unchanged and in order.
   */
  public static DeleteAccountViewModel newInstance(StringProvider stringProvider,
      DeleteUserUseCase deleteUserUseCase, GetNetworkConnectionUseCase getNetworkConnectionUseCase,
      TrackScreenDisplayUseCase trackScreenDisplayUseCase, TrackEventUseCase trackEventUseCase) {
    return new DeleteAccountViewModel(stringProvider, deleteUserUseCase, getNetworkConnectionUseCase, trackScreenDisplayUseCase, trackEventUseCase);
  }
}
