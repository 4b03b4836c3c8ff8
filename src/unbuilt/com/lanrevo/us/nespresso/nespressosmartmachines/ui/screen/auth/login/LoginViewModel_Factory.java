/*
 * Builds LoginViewModel instances for Dagger from eight dependency providers. create wraps the
 * providers in a factory without resolving them. Every get then asks each provider for a value, in
 * constructor order, and hands the eight results to newInstance, which calls the view model
 * constructor. newInstance can also be called directly with ready-made dependencies, which
 * bypasses the providers. No instance is cached, so each get yields a new view model.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LoginUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.RegisterUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The empty metadata annotations record that the binding has no scope or qualifier, which matches
 * get keeping no cached instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * The fields are public final, so other code can read the providers but can never replace them
   * after construction.
   */
  public final Provider<GetInitialOptionsUseCase> initialOptionsUseCaseProvider;

  public final Provider<LoginUseCase> loginUseCaseProvider;

  public final Provider<RegisterUseCase> registerUseCaseProvider;

  public final Provider<SessionManager> sessionManagerProvider;

  public final Provider<GetNetworkConnectionUseCase> networkConnectionUseCaseProvider;

  public final Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider;

  public final Provider<TrackEventUseCase> trackEventUseCaseProvider;

  /**
   * The name repeats Provider because the wrapped type is itself StringProvider.
   */
  public final Provider<StringProvider> stringProviderProvider;

  /**
   * Public as well as reachable through create; it stores the providers as passed, without null
   * checks.
   */
  public LoginViewModel_Factory(Provider<GetInitialOptionsUseCase> initialOptionsUseCaseProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<RegisterUseCase> registerUseCaseProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<GetNetworkConnectionUseCase> networkConnectionUseCaseProvider,
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider,
      Provider<StringProvider> stringProviderProvider) {
    this.initialOptionsUseCaseProvider = initialOptionsUseCaseProvider;
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.registerUseCaseProvider = registerUseCaseProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.networkConnectionUseCaseProvider = networkConnectionUseCaseProvider;
    this.trackScreenDisplayUseCaseProvider = trackScreenDisplayUseCaseProvider;
    this.trackEventUseCaseProvider = trackEventUseCaseProvider;
    this.stringProviderProvider = stringProviderProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each provider is called once per build, left to right. If one throws, the later providers
    // are not called and no view model is created. Whether successive view models share a
    // dependency depends on that provider's own binding.
    return newInstance(initialOptionsUseCaseProvider.get(), loginUseCaseProvider.get(), registerUseCaseProvider.get(), sessionManagerProvider.get(), networkConnectionUseCaseProvider.get(), trackScreenDisplayUseCaseProvider.get(), trackEventUseCaseProvider.get(), stringProviderProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<GetInitialOptionsUseCase> initialOptionsUseCaseProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<RegisterUseCase> registerUseCaseProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<GetNetworkConnectionUseCase> networkConnectionUseCaseProvider,
      Provider<TrackScreenDisplayUseCase> trackScreenDisplayUseCaseProvider,
      Provider<TrackEventUseCase> trackEventUseCaseProvider,
      Provider<StringProvider> stringProviderProvider) {
    // Returns a fresh factory on each call.
    return new LoginViewModel_Factory(initialOptionsUseCaseProvider, loginUseCaseProvider, registerUseCaseProvider, sessionManagerProvider, networkConnectionUseCaseProvider, trackScreenDisplayUseCaseProvider, trackEventUseCaseProvider, stringProviderProvider);
  }

  public static LoginViewModel newInstance(GetInitialOptionsUseCase initialOptionsUseCase,
      LoginUseCase loginUseCase, RegisterUseCase registerUseCase, SessionManager sessionManager,
      GetNetworkConnectionUseCase networkConnectionUseCase,
      TrackScreenDisplayUseCase trackScreenDisplayUseCase, TrackEventUseCase trackEventUseCase,
      StringProvider stringProvider) {
    // Argument order must follow the LoginViewModel constructor's parameter order exactly.
    return new LoginViewModel(initialOptionsUseCase, loginUseCase, registerUseCase, sessionManager, networkConnectionUseCase, trackScreenDisplayUseCase, trackEventUseCase, stringProvider);
  }
}
