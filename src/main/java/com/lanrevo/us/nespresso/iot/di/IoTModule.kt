/*
 * Builds one Coordinator and one IoTDataSource for each of three machine families and keeps each
 * as an app-wide singleton, told apart by the Barista, VMini and VertuoNext qualifiers. Each
 * coordinator provider reads the market code from IoTMarketProvider and creates a coordinator on
 * telemetry protocol v4. It then registers exactly one machine library description before handing
 * the coordinator out. Each data source provider asks for the coordinator with its own qualifier,
 * so a data source and its family's coordinator share one instance. The three families never share
 * a coordinator.
 */
package com.lanrevo.us.nespresso.iot.di

import android.content.Context
import com.lanrevo.mse.iot.coord.coordinator.Coordinator
import com.lanrevo.mse.iot.coord.coordinator.factory.CoordinatorFactory
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.us.nespresso.iot.IoTDataSource
import com.lanrevo.us.nespresso.iot.IoTDataSourceBaristaImpl
import com.lanrevo.us.nespresso.iot.IoTDataSourceVMiniImpl
import com.lanrevo.us.nespresso.iot.IoTDataSourceVertuoNextImpl
import com.lanrevo.us.nespresso.iot.provider.IoTMarketProvider
import com.brirerex.barista.machine.lib.factory.BaristaMachineLibDescriptionFactory
import com.brirerex.vertuonext.machine.lib.factory.VertuoNextMachineLibDescriptionFactory
import com.brirerex.vmini.machine.lib.factory.VMiniMachineLibDescriptionFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.Locale
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class IoTModule {
    /**
     * The provider runs once per singleton component, so the coordinator is created and its
     * description registered only once.
     */
    @Singleton
    @Provides
    @Barista
    fun provideBaristaCoordinator(
        @ApplicationContext context: Context,
        iotMarketProvider: IoTMarketProvider
    ): Coordinator {
        // Locale.ROOT keeps the result the same on every device locale. With a Turkish default
        // locale, for example, "i" would become a dotted capital İ.
        val marketCode = iotMarketProvider.marketCode.uppercase(Locale.ROOT)
        val coordinator =
            CoordinatorFactory.make(CoordinatorConfiguration(marketCode, context, TelemetryProtocol.v4))
        // Registration happens before the return, so every consumer receives a coordinator that
        // already knows its machine description.
        coordinator.register(
            BaristaMachineLibDescriptionFactory.make("BaristaWhiteMachine", 0, 0, context)
        )
        return coordinator
    }

    @Singleton
    @Provides
    @Barista
    fun provideIoTBaristaUtils(
        @Barista coordinator: Coordinator,
        @ApplicationContext context: Context
    ): IoTDataSource {
        return IoTDataSourceBaristaImpl(coordinator, context)
    }

    @Singleton
    @Provides
    @VMini
    fun provideIoTVMiniUtils(
        @VMini coordinator: Coordinator,
        @ApplicationContext context: Context
    ): IoTDataSource {
        return IoTDataSourceVMiniImpl(coordinator, context)
    }

    @Singleton
    @Provides
    @VertuoNext
    fun provideIoTVertuoNextUtils(
        @VertuoNext coordinator: Coordinator,
        @ApplicationContext context: Context
    ): IoTDataSource {
        return IoTDataSourceVertuoNextImpl(coordinator, context)
    }

    /**
     * Same steps as the Barista coordinator but registers the VMini description. Annotation order
     * does not affect scoping.
     */
    @Provides
    @VMini
    @Singleton
    fun provideVMiniCoordinator(
        @ApplicationContext context: Context,
        iotMarketProvider: IoTMarketProvider
    ): Coordinator {
        val marketCode = iotMarketProvider.marketCode.uppercase(Locale.ROOT)
        val coordinator =
            CoordinatorFactory.make(CoordinatorConfiguration(marketCode, context, TelemetryProtocol.v4))
        coordinator.register(
            VMiniMachineLibDescriptionFactory.make("VMiniMachine", 0, 0, context)
        )
        return coordinator
    }

    /**
     * Same steps again, registering the VertuoNext description on its own coordinator instance.
     */
    @Singleton
    @Provides
    @VertuoNext
    fun provideVertuoNextCoordinator(
        @ApplicationContext context: Context,
        iotMarketProvider: IoTMarketProvider
    ): Coordinator {
        val marketCode = iotMarketProvider.marketCode.uppercase(Locale.ROOT)
        val coordinator =
            CoordinatorFactory.make(CoordinatorConfiguration(marketCode, context, TelemetryProtocol.v4))
        coordinator.register(
            VertuoNextMachineLibDescriptionFactory.make("VertuoNextMachine", 0, 0, context)
        )
        return coordinator
    }
}
