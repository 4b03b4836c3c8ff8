/*
 * Supplies the key-set entry value for DeleteAccountSuccessViewModel. get() boxes provide(), which
 * forwards to KeyModule.provide() and so returns true. create() hands out one shared instance
 * instead of allocating a new factory.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DeleteAccountSuccessViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeleteAccountSuccessViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeleteAccountSuccessViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class only on first access, so INSTANCE is created lazily on
   * the first create() call and then reused.
   */
  public static final class InstanceHolder {
    public static final DeleteAccountSuccessViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeleteAccountSuccessViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
