package com.lanrevo.us.nespresso.nespressosmartmachines;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point into the singleton component, which provides members injection for the application
 * class.
 */
@OriginatingElement(
        topLevelClass = NespressoApp.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface NespressoApp_GeneratedInjector {
  void injectNespressoApp(NespressoApp nespressoApp);
}
