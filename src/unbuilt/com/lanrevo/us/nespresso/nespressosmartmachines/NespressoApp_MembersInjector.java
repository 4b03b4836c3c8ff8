package com.lanrevo.us.nespresso.nespressosmartmachines;

import com.lanrevo.nespresso.core.deeplinks.adjust.AdjustInitializer;
import com.lanrevo.nespresso.idp.util.IdpConfiguration;
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Assigns the three injected fields of NespressoApp from their providers.
 */
@QualifierMetadata
@DaggerGenerated
public final class NespressoApp_MembersInjector implements MembersInjector<NespressoApp> {
  public final Provider<AdjustInitializer> adjustProvider;

  public final Provider<IdpConfiguration> idpConfigurationProvider;

  public final Provider<TranslationRepository> translationRepositoryProvider;

  public NespressoApp_MembersInjector(Provider<AdjustInitializer> adjustProvider,
      Provider<IdpConfiguration> idpConfigurationProvider,
      Provider<TranslationRepository> translationRepositoryProvider) {
    this.adjustProvider = adjustProvider;
    this.idpConfigurationProvider = idpConfigurationProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
  }

  public static MembersInjector<NespressoApp> create(
      Provider<AdjustInitializer> adjustProvider,
      Provider<IdpConfiguration> idpConfigurationProvider,
      Provider<TranslationRepository> translationRepositoryProvider) {
    return new NespressoApp_MembersInjector(adjustProvider, idpConfigurationProvider, translationRepositoryProvider);
  }

  /**
   * Each provider is asked once per call, and fields are set in the order adjust, identity
   * configuration, then translation repository. A provider failure leaves the later fields unset.
   */
  @Override
  public void injectMembers(NespressoApp instance) {
    injectAdjust(instance, adjustProvider.get());
    injectIdpConfiguration(instance, idpConfigurationProvider.get());
    injectTranslationRepository(instance, translationRepositoryProvider.get());
  }

  /**
   * The signature names the target field. The field must stay non-private, since this class writes
   * it directly.
   */
  @InjectedFieldSignature("com.lanrevo.us.nespresso.nespressosmartmachines.NespressoApp.adjust")
  public static void injectAdjust(NespressoApp instance, AdjustInitializer adjust) {
    instance.adjust = adjust;
  }

  @InjectedFieldSignature("com.lanrevo.us.nespresso.nespressosmartmachines.NespressoApp.idpConfiguration")
  public static void injectIdpConfiguration(NespressoApp instance, IdpConfiguration idpConfiguration) {
    instance.idpConfiguration = idpConfiguration;
  }

  @InjectedFieldSignature("com.lanrevo.us.nespresso.nespressosmartmachines.NespressoApp.translationRepository")
  public static void injectTranslationRepository(NespressoApp instance,
      TranslationRepository translationRepository) {
    instance.translationRepository = translationRepository;
  }
}
