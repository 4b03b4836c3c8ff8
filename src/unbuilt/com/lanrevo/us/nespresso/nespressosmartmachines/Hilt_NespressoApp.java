package com.lanrevo.us.nespresso.nespressosmartmachines;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Application base class that owns the singleton Hilt component and injects the app's fields
 * before any other startup work runs.
 */
public abstract class Hilt_NespressoApp extends Application implements GeneratedComponentManagerHolder {
  
  /**
   * The supplier runs lazily, the first time the component is requested, so the component is built
   * at most once per process.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerNespressoApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_NespressoApp.this))
          .build();
    }
  });
  public boolean injected = false;

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The flag keeps injection to a single pass even if onCreate or this method is called again.
   */
  public void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((NespressoApp_GeneratedInjector) generatedComponent()).injectNespressoApp(UnsafeCasts.<NespressoApp>unsafeCast(this));
    }
  }

  /**
   * Injection runs before super.onCreate so that injected fields are already set when subclass
   * startup code uses them.
   */
  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }
}
