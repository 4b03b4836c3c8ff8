/*
 * Scans for a QR code with the back camera and hands every decoded text to onEvent as
 * OnBarCodeScanned. Only an ImageAnalysis use case is bound, so no preview is drawn; the screen
 * shows the scan frame image and a tip on a dark background. The camera is bound inside a
 * DisposableEffect and released when the screen leaves composition. Once state carries a code, its
 * validity decides which event moves the flow on: OnQRCodeFound or OnQRCodeError.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import kotlinx.coroutines.launch

/**
 * The camera looks for the QR code on the machine's label; each frame goes through the decoder of
 * ScanQRCodeUtil until a code is read, and the code read decides where the flow goes on.
 */
@Composable
fun ScanQRCodeScreen(state: ScanQRCodeState, onEvent: (ScanQRCodeEvent) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // One reader is created and reused for every frame and recomposition.
    val reader = remember { createQRCodeReader() }
    LaunchedEffect(Unit) { onEvent(ScanQRCodeEvent.OnTrackScreenEvent) }
    // Keyed on the lifecycle owner: if it changes, the old analyzer and binding are dropped and
    // new ones are made.
    DisposableEffect(lifecycleOwner) {
        var provider: ProcessCameraProvider? = null
        // Keeps only the newest frame while one is being decoded, so slow decoding drops frames
        // instead of queueing them.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // The analyzer runs on the main thread, so decoding and onEvent both happen there.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(context)) { image ->
            val code = image.use { decodeQRCodeFromImageProxy(it, reader) }
            // Every frame that decodes sends an event, so the same code can arrive many times
            // while the camera still sees it.
            if (code != null) onEvent(ScanQRCodeEvent.OnBarCodeScanned(code))
        }
        // The provider is obtained asynchronously; until then provider stays null.
        scope.launch {
            provider = ProcessCameraProvider.awaitInstance(context).also {
                // Binding to the lifecycle owner starts and stops the camera along with it.
                it.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, analysis)
            }
        }
        // Stops frame callbacks, then unbinds the camera if the provider has already been
        // obtained.
        onDispose {
            analysis.clearAnalyzer()
            provider?.unbindAll()
        }
    }
    // A code was read: a valid one goes on with the pairing, any other shows the error.
    if (state.qrcode != null) {
        // Keyed on the code: each new code has its validity checked once, and recompositions with
        // the same code send nothing again.
        LaunchedEffect(state.qrcode) {
            onEvent(if (state.isQRCodeValid) ScanQRCodeEvent.OnQRCodeFound else ScanQRCodeEvent.OnQRCodeError)
        }
    }
    // Light status bar icons over the dark background.
    SetStatusBarColor(darkIcons = false)
    Box(
        modifier = Modifier
            .testTag(Screen.SCAN_QRCODE.route)
            .fillMaxSize()
            .background(NNColors.backgroundDark.value)
    ) {
        Column(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NNTopAppBar(
                titleType = TopBarTitleType.LEFT_ALIGNED,
                backgroundColor = NNColors.backgroundDark,
                navigationIcon = {
                    NNIconButton(
                        type = IconButtonType.DEFAULT,
                        icon = IconButton.CLOSE,
                        contentDescription = stringResource(R.string.common_close),
                        onClick = { onEvent(ScanQRCodeEvent.OnErrorExit) }
                    )
                }
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing09.value))
            // A decorative frame, with no content description, so accessibility services skip it.
            Image(
                painter = painterResource(R.drawable.scan_frame),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().padding(horizontal = NNSpacings.spacing09.value)
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            NNText(
                text = stringResource(R.string.qrScan_tip),
                style = NNStyles.textMDRegular,
                color = NNColors.foregroundLight,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = NNSpacings.spacing05.value)
            )
        }
    }
}
