package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class DeleteAccountSuccessViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  private static final String PREFIX = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess";

  private static final String SIMPLE_NAME = "DeleteAccountSuccessViewModel";

  /**
   * Expands to
   * "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess.DeleteAccountSuccessViewModel",
   * which must match the class's real package and name, or the lazy key will not resolve.
   */
  private static final String LAZY_CLASS_KEY_NAME = PREFIX + "." + SIMPLE_NAME;

  /**
   * Represents a string of the form: {@code "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess" + "." + "DeleteAccountSuccessViewModel"}
   */
  public static String lazyClassKeyName = LAZY_CLASS_KEY_NAME;
}
