/*
 * Holds BottomBarViewModel's qualified name as the lazy class key of its BindsModule map entry, so
 * the class need not be loaded.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class BottomBarViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar.BottomBarViewModel";
}
