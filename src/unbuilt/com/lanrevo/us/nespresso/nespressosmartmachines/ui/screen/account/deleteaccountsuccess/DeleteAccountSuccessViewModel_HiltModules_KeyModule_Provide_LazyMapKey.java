/*
 * Holds DeleteAccountSuccessViewModel's fully qualified class name as a string, joined from a
 * package prefix and a simple name, for the KeyModule map entry keyed by class name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class DeleteAccountSuccessViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  private static final String PREFIX = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess";

  private static final String SIMPLE_NAME = "DeleteAccountSuccessViewModel";

  /**
   * Joins the prefix and simple name with a dot. Both must match the real package and class, or
   * the key names no class.
   */
  private static final String LAZY_CLASS_KEY_NAME = PREFIX + "." + SIMPLE_NAME;

  /**
   * Represents a string of the form: {@code "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess" + "." + "DeleteAccountSuccessViewModel"}
   */
  public static String lazyClassKeyName = LAZY_CLASS_KEY_NAME;
}
