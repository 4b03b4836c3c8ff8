package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class CommunicationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  private static final String PREFIX = "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication";

  private static final String SIMPLE_NAME = "CommunicationViewModel";

  /**
   * The joined name is the fully qualified class name, here
   * "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication.CommunicationViewModel",
   * which must match the class in the binds module key.
   */
  private static final String LAZY_CLASS_KEY_NAME = PREFIX + "." + SIMPLE_NAME;

  /**
   * Represents a string of the form: {@code "com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication" + "." + "CommunicationViewModel"}
   */
  public static String lazyClassKeyName = LAZY_CLASS_KEY_NAME;
}
