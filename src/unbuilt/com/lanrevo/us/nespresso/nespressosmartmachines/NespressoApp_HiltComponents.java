package com.lanrevo.us.nespresso.nespressosmartmachines;

import com.lanrevo.us.nespresso.iot.di.IoTModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.AppModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.CoroutineScopeModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.DataSourceModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.InitializerModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.OneTrustModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.RepositoryModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.SessionModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.StringResourceModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.di.TranslationModule;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainActivity_GeneratedInjector;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.AccountViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses.AddressesViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions.AppPermissionsViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword.ChangePasswordViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication.CommunicationViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount.DeleteAccountViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess.DeleteAccountSuccessViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy.LegalViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits.BenefitsViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage.LocationLanguageViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentSelectorViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword.RecoverPasswordViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash.SplashViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar.BottomBarViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipesViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine.AddMachineViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction.InstructionViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.PairingViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission.PermissionViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin.PluginViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo.DataPrivacyViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning.ScanningViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.ScanQRCodeViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt.TurnOnBTViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.WifiNetworkViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.SupportViewModel_HiltModules;
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.FirebasePushNotificationService_GeneratedInjector;

import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import jakarta.inject.Singleton;

/**
 * Holder for the generated component tree: SingletonC is the root, with activity-retained,
 * activity, fragment and view components under it, plus ViewModel and service components.
 */
public final class NespressoApp_HiltComponents {

  /**
   * Root component built once per process from the listed modules; every binding installed in
   * SingletonComponent must come from one of these modules.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CoroutineScopeModule.class,
          DataSourceModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          InitializerModule.class,
          IoTModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          OneTrustModule.class,
          RepositoryModule.class,
          SessionModule.class,
          StringResourceModule.class,
          TranslationModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements NespressoApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Lives across configuration changes of an activity, and holds the ViewModel key modules that
   * list which ViewModels Hilt is able to create.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          AccountDetailsViewModel_HiltModules.KeyModule.class,
          AccountViewModel_HiltModules.KeyModule.class,
          AddMachineViewModel_HiltModules.KeyModule.class,
          AddressesViewModel_HiltModules.KeyModule.class,
          AppPermissionsViewModel_HiltModules.KeyModule.class,
          BenefitsViewModel_HiltModules.KeyModule.class,
          BottomBarViewModel_HiltModules.KeyModule.class,
          ChangePasswordViewModel_HiltModules.KeyModule.class,
          CoffeeVolumeViewModel_HiltModules.KeyModule.class,
          CommunicationViewModel_HiltModules.KeyModule.class,
          DataPrivacyViewModel_HiltModules.KeyModule.class,
          DeleteAccountSuccessViewModel_HiltModules.KeyModule.class,
          DeleteAccountViewModel_HiltModules.KeyModule.class,
          EcommerceAppPromotionViewModel_HiltModules.KeyModule.class,
          EnvironmentSelectorViewModel_HiltModules.KeyModule.class,
          HomeScannedQRCodeViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          InstructionViewModel_HiltModules.KeyModule.class,
          LegalViewModel_HiltModules.KeyModule.class,
          LocationLanguageViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MachineCareViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          NotificationViewModel_HiltModules.KeyModule.class,
          PairingViewModel_HiltModules.KeyModule.class,
          PermissionViewModel_HiltModules.KeyModule.class,
          PluginViewModel_HiltModules.KeyModule.class,
          RecipesViewModel_HiltModules.KeyModule.class,
          RecoverPasswordViewModel_HiltModules.KeyModule.class,
          ScanQRCodeViewModel_HiltModules.KeyModule.class,
          ScanningViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SupportViewModel_HiltModules.KeyModule.class,
          TurnOnBTViewModel_HiltModules.KeyModule.class,
          WifiNetworkViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder obtained through the entry point on SingletonC, created once per retained activity
    // scope.
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-activity component, and the parent of the fragment and view components. It also injects
   * MainActivity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Created once for each ViewModel instance, so a ViewModelScoped binding is shared only within
   * that single ViewModel.
   */
  @Subcomponent(
      modules = {
          AccountDetailsViewModel_HiltModules.BindsModule.class,
          AccountViewModel_HiltModules.BindsModule.class,
          AddMachineViewModel_HiltModules.BindsModule.class,
          AddressesViewModel_HiltModules.BindsModule.class,
          AppPermissionsViewModel_HiltModules.BindsModule.class,
          BenefitsViewModel_HiltModules.BindsModule.class,
          BottomBarViewModel_HiltModules.BindsModule.class,
          ChangePasswordViewModel_HiltModules.BindsModule.class,
          CoffeeVolumeViewModel_HiltModules.BindsModule.class,
          CommunicationViewModel_HiltModules.BindsModule.class,
          DataPrivacyViewModel_HiltModules.BindsModule.class,
          DeleteAccountSuccessViewModel_HiltModules.BindsModule.class,
          DeleteAccountViewModel_HiltModules.BindsModule.class,
          EcommerceAppPromotionViewModel_HiltModules.BindsModule.class,
          EnvironmentSelectorViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeScannedQRCodeViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          InstructionViewModel_HiltModules.BindsModule.class,
          LegalViewModel_HiltModules.BindsModule.class,
          LocationLanguageViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MachineCareViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          NotificationViewModel_HiltModules.BindsModule.class,
          PairingViewModel_HiltModules.BindsModule.class,
          PermissionViewModel_HiltModules.BindsModule.class,
          PluginViewModel_HiltModules.BindsModule.class,
          RecipesViewModel_HiltModules.BindsModule.class,
          RecoverPasswordViewModel_HiltModules.BindsModule.class,
          ScanQRCodeViewModel_HiltModules.BindsModule.class,
          ScanningViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SupportViewModel_HiltModules.BindsModule.class,
          TurnOnBTViewModel_HiltModules.BindsModule.class,
          WifiNetworkViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Component for services; it only injects the push notification service.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements FirebasePushNotificationService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Per-fragment component that can create view components which also see fragment bindings.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View component whose parent is the activity component, for views created without a fragment.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * View component whose parent is a fragment, so fragment-scoped bindings are visible to it.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installing this module in SingletonC is what lets the root component create ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
  }

  /**
   * Makes ActivityC a child of ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
  }

  /**
   * Makes ViewModelC a child of ActivityRetainedC, so ViewModels can use retained-scope bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
  }

  /**
   * Makes ServiceC a direct child of the singleton component.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
  }
}
