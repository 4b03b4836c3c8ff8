/*
 * Builds EnvironmentSelectorViewModel instances for Dagger from seven dependency providers. create
 * stores the providers in a factory without calling them. Each later get asks every provider for
 * its current value and passes the seven results to newInstance, which calls the view model
 * constructor. newInstance can also be called directly with ready-made dependencies. The factory
 * keeps no state beyond the providers and builds a new view model on every get.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment;

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LogoutUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetDeviceStoreUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetEnvironmentsUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetVersionNameAndOsVersionUseCase;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.SaveEnvironmentUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The empty scope and qualifier metadata record that this binding has no scope and no qualifier,
 * which matches get below keeping no cached instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EnvironmentSelectorViewModel_Factory implements Factory<EnvironmentSelectorViewModel> {
  /**
   * Providers are kept instead of resolved values, so each dependency is looked up only when a
   * view model is built, not when the factory is made.
   */
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<GetVersionNameAndOsVersionUseCase> getVersionNameAndOsVersionUseCaseProvider;

  private final Provider<SaveEnvironmentUseCase> saveEnvironmentDataUseCaseProvider;

  private final Provider<GetDeviceStoreUseCase> getDeviceStoreUseCaseProvider;

  private final Provider<GetEnvironmentsUseCase> getEnvironmentsUseCaseProvider;

  private final Provider<GetInitialOptionsUseCase> getInitialOptionsUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  /**
   * Private, so factories come only through create; the arguments are stored as given, with no
   * null checks.
   */
  private EnvironmentSelectorViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<GetVersionNameAndOsVersionUseCase> getVersionNameAndOsVersionUseCaseProvider,
      Provider<SaveEnvironmentUseCase> saveEnvironmentDataUseCaseProvider,
      Provider<GetDeviceStoreUseCase> getDeviceStoreUseCaseProvider,
      Provider<GetEnvironmentsUseCase> getEnvironmentsUseCaseProvider,
      Provider<GetInitialOptionsUseCase> getInitialOptionsUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.getVersionNameAndOsVersionUseCaseProvider = getVersionNameAndOsVersionUseCaseProvider;
    this.saveEnvironmentDataUseCaseProvider = saveEnvironmentDataUseCaseProvider;
    this.getDeviceStoreUseCaseProvider = getDeviceStoreUseCaseProvider;
    this.getEnvironmentsUseCaseProvider = getEnvironmentsUseCaseProvider;
    this.getInitialOptionsUseCaseProvider = getInitialOptionsUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  @Override
  public EnvironmentSelectorViewModel get() {
    // Providers are read left to right in constructor order, so one that throws stops the build
    // before the view model exists; whether two builds share a dependency depends on how that
    // provider is bound.
    return newInstance(sessionManagerProvider.get(), getVersionNameAndOsVersionUseCaseProvider.get(), saveEnvironmentDataUseCaseProvider.get(), getDeviceStoreUseCaseProvider.get(), getEnvironmentsUseCaseProvider.get(), getInitialOptionsUseCaseProvider.get(), logoutUseCaseProvider.get());
  }

  public static EnvironmentSelectorViewModel_Factory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<GetVersionNameAndOsVersionUseCase> getVersionNameAndOsVersionUseCaseProvider,
      Provider<SaveEnvironmentUseCase> saveEnvironmentDataUseCaseProvider,
      Provider<GetDeviceStoreUseCase> getDeviceStoreUseCaseProvider,
      Provider<GetEnvironmentsUseCase> getEnvironmentsUseCaseProvider,
      Provider<GetInitialOptionsUseCase> getInitialOptionsUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    // Each call returns a new factory object, even for the same providers.
    return new EnvironmentSelectorViewModel_Factory(sessionManagerProvider, getVersionNameAndOsVersionUseCaseProvider, saveEnvironmentDataUseCaseProvider, getDeviceStoreUseCaseProvider, getEnvironmentsUseCaseProvider, getInitialOptionsUseCaseProvider, logoutUseCaseProvider);
  }

  public static EnvironmentSelectorViewModel newInstance(SessionManager sessionManager,
      GetVersionNameAndOsVersionUseCase getVersionNameAndOsVersionUseCase,
      SaveEnvironmentUseCase saveEnvironmentDataUseCase,
      GetDeviceStoreUseCase getDeviceStoreUseCase,
      GetEnvironmentsUseCase getEnvironmentsUseCase,
      GetInitialOptionsUseCase getInitialOptionsUseCase, LogoutUseCase logoutUseCase) {
    // Argument order must follow the EnvironmentSelectorViewModel constructor's parameter order.
    return new EnvironmentSelectorViewModel(sessionManager, getVersionNameAndOsVersionUseCase, saveEnvironmentDataUseCase, getDeviceStoreUseCase, getEnvironmentsUseCase, getInitialOptionsUseCase, logoutUseCase);
  }
}
