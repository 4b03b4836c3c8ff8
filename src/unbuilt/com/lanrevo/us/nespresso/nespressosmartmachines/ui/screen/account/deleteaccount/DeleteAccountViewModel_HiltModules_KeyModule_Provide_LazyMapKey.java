/*
 * Keeps DeleteAccountViewModel's fully qualified name as a string, built from a package prefix and
 * a simple name, for the KeyModule map entry keyed by class name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  private static final String PREFIX = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount";

  private static final String SIMPLE_NAME = "DeleteAccountViewModel";

  /**
   * The result is the prefix, a dot, then the simple name, and it must match the real package and
   * class for the key to resolve.
   */
  private static final String LAZY_CLASS_KEY_NAME = PREFIX + "." + SIMPLE_NAME;

  /**
   * Represents a string of the form: {@code "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount" + "." + "DeleteAccountViewModel"}
   */
  public static String lazyClassKeyName = LAZY_CLASS_KEY_NAME;
}
