/*
 * Stores LoginViewModel's fully qualified name as the string key for the KeyModule key-set entry,
 * so the entry is keyed by name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginViewModel";
}
