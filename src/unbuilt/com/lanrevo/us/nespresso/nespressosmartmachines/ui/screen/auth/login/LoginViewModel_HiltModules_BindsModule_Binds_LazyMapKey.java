/*
 * Stores LoginViewModel's fully qualified name as the string key for the BindsModule map entry, so
 * the map is keyed by name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginViewModel";
}
