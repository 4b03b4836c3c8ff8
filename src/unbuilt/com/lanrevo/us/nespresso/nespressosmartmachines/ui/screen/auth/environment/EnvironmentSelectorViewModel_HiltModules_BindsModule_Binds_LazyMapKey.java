/*
 * Holds the fully qualified class name that serves as the lazy class key for the BindsModule map
 * entry, so the map is keyed by name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EnvironmentSelectorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This typed field references the view model type so that shrinking keeps it.
   */
  @KeepFieldType
  static EnvironmentSelectorViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentSelectorViewModel";
}
