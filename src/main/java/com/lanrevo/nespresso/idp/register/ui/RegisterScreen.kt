/*
 * Hosts a web registration flow in a Compose screen and reads a customer ID token back out of it.
 * RegisterScreen remembers one WebView built by createRegistrationWebView, which applies the
 * settings, installs the client from webViewClient, hands the view to WebViewTracking and loads
 * the registration URL. The client reports page starts and finishes through onLoadingChanged,
 * which writes the screen's isLoading state so the spinner overlay appears and disappears. On
 * three form pages it injects scripts that report submitted values to AnalyticsWebInterface. On
 * the success page it parses the page text and passes the token to onClientTokenReceived.
 */
package com.lanrevo.nespresso.idp.register.ui

import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.JsonParser
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.idp.register.analytics.WebViewTracking
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.util.BackNavigationIcon
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.WindowType
import com.lanrevo.nespresso.util.WindowUtils

@Composable
fun RegisterScreen(
    activity: RegisterActivity,
    country: String,
    language: String,
    frontEnd: FrontEnd,
    baseUrl: String,
    state: State,
    webViewTracking: WebViewTracking,
    onGoBack: () -> Unit,
    onBackPressed: () -> Unit,
    onReturnToApp: () -> Unit,
    onClientTokenReceived: (token: String?) -> Unit,
) {
    // Starts as true so the spinner covers the view before the first onPageStarted arrives; the
    // client's callback writes this state and recomposes the screen.
    val isLoadingState = remember {
        mutableStateOf(true)
    }
    var isLoading by isLoadingState

    val ratio = WindowUtils.getWidthRatio(
        arrayOf(WindowType.Compact to 1f)
    )
    // remember has no keys, so the WebView, its page and its history are built once and persist
    // across recompositions; later changes to country, language or baseUrl do not reload it.
    val webView = remember {
        createRegistrationWebView(
            activity = activity,
            country = country,
            language = language,
            frontEnd = frontEnd,
            baseUrl = baseUrl,
            webViewTracking = webViewTracking,
            onLoadingChanged = {
                isLoading = it
            },
            onClientTokenReceived = onClientTokenReceived,
        )
    }

    // Null only when building the WebView threw a RuntimeException; the activity then finishes
    // with a cancelled result and nothing is drawn.
    if (webView == null) {
        activity.setResult(RESULT_CANCELED)
        activity.finish()
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NNTopAppBar(
            modifier =
                Modifier
                    .testTag("Registration_navigationTitle"),
            navigationIcon = {
                BackNavigationIcon(
                    onClick = onBackPressed,
                    modifier = Modifier.testTag("Registration_navigationTitle"),
                )
            },
            title = stringResource(R.string.registration_newCustomer),
            titleType = TopBarTitleType.LEFT_ALIGNED,
        )

        // weight(1f) gives the box all the height left between the top bar and the bottom spacer.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth(ratio),
        ) {
            // The factory returns the remembered instance instead of building a view from the
            // supplied context.
            AndroidView(
                factory = { context -> createWebView(webView, context) },
            )

            // Runs during composition: it steps back through web history when possible, otherwise
            // leaves the flow through onReturnToApp; onGoBack is called after either branch.
            if (state.requestToGoBack) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    onReturnToApp()
                }
                onGoBack()
            }

            // Drawn after the AndroidView inside the same Box, so it covers the web content while
            // a page loads.
            if (isLoading) {
                LoadingScreen()
            }
        }

        // Fills the bottom system bar inset with black below the content.
        Spacer(
            modifier =
                Modifier
                    .height(
                        WindowInsets.systemBars
                            .asPaddingValues()
                            .calculateBottomPadding(),
                    ).fillMaxWidth()
                    .background(Color.Black),
        )
    }
}

@Composable
private fun LoadingScreen() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(NNColors.backgroundDefault.value),
        contentAlignment = Alignment.Center,
    ) {
        NNCircularProgressIndicator()
    }
}

/**
 * Returns the given view unchanged; context is not used.
 */
private fun createWebView(
    webView: WebView,
    context: Context,
) = webView

@SuppressLint("SetJavaScriptEnabled")
private fun createRegistrationWebView(
    activity: RegisterActivity,
    country: String,
    language: String,
    frontEnd: FrontEnd,
    baseUrl: String,
    webViewTracking: WebViewTracking,
    onLoadingChanged: (Boolean) -> Unit,
    onClientTokenReceived: (token: String?) -> Unit,
): WebView? =
    try {
        // Match-parent layout params make the view fill the box it is placed in.
        WebView(activity).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            settings.configureWebSettings()
            webViewClient = webViewClient(onLoadingChanged, onClientTokenReceived)
            webViewTracking.setup(webView = this)
            // baseUrl is joined without a separator, so it must end in "/"; with country "ch" and
            // language "fr" the path becomes "mobile/ch/fr/mobile-view/registration", followed by
            // the query with frontEnd's string form.
            loadUrl(
                "$baseUrl" +
                    "mobile/$country/$language/mobile-view/registration" +
                    "?os=android&terminal=mobile&frontend=$frontEnd",
            )
        }
    } catch (_: RuntimeException) {
        // Suppress WebView not available exception
        null
    }

/**
 * JavaScript is enabled because the client's injected scripts need it. File access is off, mixed
 * content is never allowed, and the user agent is replaced by a fixed string.
 */
@SuppressLint("SetJavaScriptEnabled")
private fun WebSettings.configureWebSettings() {
    defaultTextEncodingName = "utf-8"
    javaScriptEnabled = true
    domStorageEnabled = true
    javaScriptCanOpenWindowsAutomatically = true
    userAgentString = "okhttp/4.12.0"
    allowContentAccess = true
    allowFileAccess = false
    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    loadsImagesAutomatically = true
}

private fun webViewClient(
    onLoadingChanged: (Boolean) -> Unit,
    onClientTokenReceived: (token: String?) -> Unit,
) = object : WebViewClient() {
    // evaluateJavascript returns its result JSON-encoded, so the body text arrives wrapped in
    // quotes with escaped inner quotes.
    private fun extractCustomerIdToken(
        onClientTokenReceived: (token: String?) -> Unit,
        value: String,
    ) {
        // Drops the first and last characters and every backslash. For example,
        // "{\"customerIdToken\":\"abc\"}" in outer quotes becomes {"customerIdToken":"abc"}.
        val cleanedValue = value.substring(1, value.length - 1).replace("\\", "")
        val customerIdToken =
            try {
                // Unparseable text, a non-object, or a missing key all throw here and give null.
                // The callback is still invoked with that null.
                JsonParser.parseString(cleanedValue).asJsonObject.get("customerIdToken").asString
            } catch (ex: Exception) {
                null
            }
        onClientTokenReceived(customerIdToken)
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        // Fires for every navigation, including steps inside the flow, so the spinner returns on
        // each page.
        onLoadingChanged(true)
    }

    override fun onPageFinished(
        view: WebView?,
        url: String,
    ) {
        // Matching is by substring of the finished URL. The script attaches a click listener to
        // the "continue" input that reports the club number when the club-member radio is "true",
        // otherwise "none".
        if (url.contains("/registration/personal-info")) {
            view?.evaluateJavascript(
                """ function getRadioValue() {
     var selected = document.querySelector('input[name="personalInfo.clubMember"]:checked');
     if(selected.value === "true") {
        const memberNumber = document.getElementById("club-number").value;
        return memberNumber;
     }
     else return "none";
 };

(function() {
    const submitButton = document.querySelector('input[name="continue"]');
    if (submitButton) {

       submitButton.addEventListener('click', function(e) {
             AnalyticsWebInterface.onSubmitPersonalDetails(getRadioValue())
       });
    }
})();""",
                null,
            )
        }

        // Reports checked contact-preference checkboxes as the leading lowercase letters of each
        // id, joined by "|", with "messaging" reported as "sms". For example, checked ids
        // "email-pref" and "messaging-pref" give "email|sms".
        if (url.contains("/registration/address-info")) {
            view?.evaluateJavascript(
                """function getSelectedCheckboxes() {
            const container = document.getElementById("contact-preference-methods");
            const checkboxes = container.querySelectorAll('input[type="checkbox"]');

            const selectedLabels = [];

            checkboxes.forEach(checkbox => {
                if(checkbox.checked) {
                    const match = checkbox.id.match(/^[a-z]+/);
                    if(match[0] == "messaging")
                        selectedLabels.push(match ? "sms" : "");
                    else 
                        selectedLabels.push(match ? match[0] : "");
                }
            });

            return selectedLabels.join("|");
        };

        (function() {
            const submitButton = document.querySelector('input[name="continue"]');
            if (submitButton) {
               submitButton.addEventListener('click', function(e) {
                     AnalyticsWebInterface.onSubmitAddressDetails(getSelectedCheckboxes())
               });
            }
        })();""",
                null,
            )
        }

        // Reports "machineName|serialNumber|storeName". The store name is the trimmed text of the
        // label tied to the checked storeType radio, and the listener goes on the first submit
        // input.
        if (url.contains("/registration/machine-data")) {
            view?.evaluateJavascript(
                """function selectNameStore() {
            const selectedBuyOption = document.querySelector('input[name="machineDatas.storeType"]:checked');
            const label = document.querySelector(`label[for="${"$"}{selectedBuyOption.id}"]`);
            const storeName = label ? label.innerText.trim() : null;
            return storeName;
    }
        function getMachineDetails() {
            const machineName = document.querySelector('.your-machine-desc').getAttribute('data-machine-name');
            const machineSerialNumber = document.getElementById("machine-serial-number").value;
            const storeName = selectNameStore()

            return machineName + "|" + machineSerialNumber + "|" + storeName;
        }

        (function() {
            const submitButton = document.querySelector('input[type="submit"]');
            if (submitButton) {
               submitButton.addEventListener('click', function(e) {
                     AnalyticsWebInterface.onSubmitMachineDetails(getMachineDetails())
               });
            }
        })();""",
                null,
            )
        }

        // On the success page loading is never set back to false, so the spinner stays up while
        // the body text is read and handed to extractCustomerIdToken.
        if (url.contains("end/success")) {
            view?.evaluateJavascript(
                "(function() { return document.body.innerText; })();",
            ) { value ->
                extractCustomerIdToken(onClientTokenReceived, value)
            }
        } else {
            // Every other finished page, including the three form pages above, hides the spinner
            // here.
            onLoadingChanged(false)
        }
    }
}
