/*
 * Holds the fully qualified class name that keys the KeyModule key-set entry by name instead of by
 * a loaded class.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EnvironmentSelectorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This typed field references the view model type so that shrinking keeps it.
   */
  @KeepFieldType
  static EnvironmentSelectorViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentSelectorViewModel";
}
