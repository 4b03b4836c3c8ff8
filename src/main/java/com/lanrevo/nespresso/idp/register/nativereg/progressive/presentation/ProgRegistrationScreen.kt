/*
 * Renders the progressive registration form as a Jetpack Compose screen. The form is one scrolling
 * LazyColumn holding a title, error banners, an optional personal/business selector, the customer
 * fields with an optional membership block, contact and consent flag sections, and a submit area.
 * All data comes in through ProgRegistrationUiState and each user action leaves as a
 * ProgRegistrationEvent passed to onEvent, so the composables keep little state of their own.
 * scrollToFirstError maps the state's errors onto fixed item indexes of that LazyColumn. It runs
 * when the error flag flips and when the create-account button is pressed. When the state reports
 * a successful registration, registerPassword offers the entered email and password to the Android
 * Credential Manager.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.CreateCredentialException
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButtonState
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNCheckbox
import com.lanrevo.nespresso.component.NNSegmentedControl
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.SegmentedControl
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component.InnerCheckboxRow
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component.ProgressiveDynamicFlagField
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component.ProgressiveDynamicTextInput
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgRegistrationUiState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState
import com.lanrevo.nespresso.idp.util.NNBrowser
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNOpacities
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.BackNavigationIcon
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.WindowUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Top padding applied to the stay-in-touch and personalized-ads sections, separating them from the
 * item drawn above.
 */
val sectionSpacing = 6.dp

/**
 * Top-level screen composable: it reads everything from state, forwards user actions to onEvent,
 * and calls onBack from the top-bar icon only when not loading. Local state is limited to the list
 * scroll position, the derived scrolled flag and a local copy of the membership checkbox;
 * everything else is recomposed from state on each update.
 */
@Suppress("LongMethod")
@Composable
fun ProgressiveRegistrationScreen(
    state: ProgRegistrationUiState,
    onEvent: (ProgRegistrationEvent) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered so one CredentialManager instance is reused across recompositions instead of
    // being created again on each one.
    val credentialManager = remember { CredentialManager.create(context) }

    // Scope bound to this composition and cancelled when the screen leaves it; the section
    // onScroll callbacks use it to run the suspending scrollToItem.
    val coroutineContext = rememberCoroutineScope()

    // Keyed on the success flag, so the block runs on first composition and again each time the
    // flag changes; the inner check limits saving to compositions where the flag is true.
    LaunchedEffect(state.isRegistrationSuccessful) {
        if (state.isRegistrationSuccessful) {
            // The field ids depend on the account type: a business registration saves
            // email_company and password_company, a personal one saves email and password. What
            // getTextFieldValue returns for an id with no value is up to the state class.
            registerPassword(
                credentialManager = credentialManager,
                email =
                state.getTextFieldValue(
                    if (state.isCompanyWebAccount) {
                        "email_company"
                    } else {
                        "email"
                    },
                ),
                password =
                state.getTextFieldValue(
                    if (state.isCompanyWebAccount) {
                        "password_company"
                    } else {
                        "password"
                    },
                ),
                context = context,
            )
        }
    }

    // Shared by the list, the top-bar background, scrollToFirstError and the section scroll
    // callbacks. Every programmatic scroll therefore targets an item index of the LazyColumn
    // below.
    val lazyListState = rememberLazyListState()
    val isScrolled by
        remember {
            // derivedStateOf makes readers recompose only when this Boolean flips, not on every
            // scrolled pixel. It becomes true once item 0, the title, is no longer the first
            // visible item.
            derivedStateOf {
                lazyListState.firstVisibleItemIndex > 0
            }
        }

    // True when there are banner messages or any customer or company field is flagged. Membership
    // field errors are not part of this check, so on their own they do not trigger the effect
    // below.
    val hasErrorsAndRequiresScroll =
        !state.errors.isNullOrEmpty() ||
            state.customerFields?.any { it.isError } == true ||
            state.companyFields?.any { it.isError } == true

    // Runs on first composition and each time the Boolean flips. A new set of errors arriving
    // while it is already true does not rerun it; the create-account button also calls
    // scrollToFirstError directly.
    LaunchedEffect(hasErrorsAndRequiresScroll) {
        scrollToFirstError(state, lazyListState, onEvent)
    }

    // Seeded once from state and not keyed, so later changes to state.isMembershipChecked do not
    // reset it. Only the membership checkbox callbacks below update it, and they also send
    // OnMembershipCheckedChange. It decides whether the membership inputs appear and whether the
    // stay-in-touch section is hidden.
    var isMembershipChecked by remember { mutableStateOf(state.isMembershipChecked) }
    val navigationBarAlpha by animateFloatAsState(
        targetValue = if (isScrolled) 1f else 0f,
        label = "Top app bar title alpha",
    )

    BackHandler(enabled = false) {
        if (!state.isLoading) onBack()
    }

    // The gradient covers the whole screen, and imePadding shrinks the content area by the
    // keyboard height so the list stays above the keyboard.
    Box(
        modifier =
        Modifier
            .fillMaxSize()
            .applyGradientBackground()
            .imePadding(),
        contentAlignment = Alignment.Center,
    ) {
        Column(modifier = Modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The bar background switches to backgroundSubtle once the title has scrolled away, so
            // list content passing under the bar does not show through. While the list is at the
            // top it stays transparent over the gradient.
            NNTopAppBar(
                modifier =
                Modifier.testTag("Registration_navigationTitle")
                    .padding(horizontal = NNSpacings.spacing05.value)
                    .fillMaxWidth()
                    .offset(x = -NNSpacings.spacing06.value)
                    .background(
                        if (isScrolled) NNColors.backgroundSubtle.value else NNColors.transparent.value,
                    ),
                title = stringResource(id = R.string.registration_createAccount),
                titleType = TopBarTitleType.LEFT_ALIGNED,
                navigationIcon = {
                    BackNavigationIcon(
                        modifier = Modifier.testTag("Registration_navigationTitle"),
                        iconState = if (state.isLoading) IconButtonState.DISABLED else IconButtonState.DEFAULT,
                    ) {
                        // Same loading guard as the disabled icon state: a tap during a request
                        // never reaches onBack.
                        if (!state.isLoading) onBack()
                    }
                },
            )

            // Item order: title 0, subtitle 1, error banner 2, company_selector 3 when shown, then
            // new customer, stay in touch, personalized ads and submit. The fixed indexes in the
            // scrollToItem calls and in scrollToFirstError refer to these positions. Adding,
            // removing or reordering items, or hiding the selector, shifts what they land on.
            LazyColumn(
                modifier = Modifier.fillMaxHeight().fillMaxWidth(WindowUtils.getWidthRatio(arrayOf())),
                state = lazyListState,
            ) {
                // Stable keys tie each item's identity, and any state remembered inside it, to the
                // section rather than to its position when the optional selector comes and goes.
                item("title") {
                    NNText(
                        modifier =
                        Modifier
                            .fillMaxSize()
                            .testTag("Registration_formTitle"),
                        text = stringResource(R.string.registration_newCustomer),
                        style = NNStyles.heading2XLBold,
                        color = if (state.isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
                        textAlign = TextAlign.Start,
                    )
                }
                item("subtitle") {
                    NNText(
                        modifier =
                        Modifier
                            .fillMaxSize()
                            .testTag("Registration_formSubtitle"),
                        text = stringResource(R.string.registration_fillForm),
                        style = NNStyles.textMDRegular,
                        color = if (state.isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
                        textAlign = TextAlign.Start,
                    )

                    Spacer(
                        modifier = Modifier.height(NNSpacings.spacing06.value),
                    )
                }
                // Always emitted, even when errors is null, so it always occupies index 2; run
                // skips its content when there are no errors.
                item("error banner") {
                    state.errors?.run {
                        ValidationErrorContent(
                            this,
                            Modifier.testTag("Registration_validationErrorContent"),
                        )
                    }
                }
                // Only shown when the state does not default to personal information only. When it
                // is hidden, every later item moves up by one index.
                if (!state.isDefaultToPersInfoOnlyInProgressiveProfiling) {
                    item("company_selector") {
                        SelectAccountType(
                            state = state,
                            onEvent = onEvent,
                            isLoading = state.isLoading,
                            modifier = Modifier.testTag("Registration_accountTypeSelector"),
                        )
                        Spacer(
                            modifier = Modifier.height(NNSpacings.spacing05.value),
                        )
                    }
                }
                item("new customer") {
                    // The business field list is used when the selector is available and either
                    // business is chosen or there are no customer fields. Example: default flag
                    // false, isCompanyWebAccount false, customerFields empty gives companyFields.
                    // When the default flag is true, customerFields are always used, even if
                    // empty.
                    if (!state.isDefaultToPersInfoOnlyInProgressiveProfiling &&
                        (state.isCompanyWebAccount || state.customerFields.isNullOrEmpty())
                    ) {
                        // The membership callback updates the local copy first so the inputs react
                        // at once, then sends OnMembershipCheckedChange so the state matches.
                        NewCustomerSection(
                            onEvent = onEvent,
                            fields = state.companyFields,
                            isMembershipEnabled = state.isMembershipEnabled,
                            isMembershipChecked = isMembershipChecked,
                            isLoading = state.isLoading,
                            membershipNumberField = state.membershipNumberField,
                            membershipPostalCodeField = state.membershipPostalCodeField,
                            onScroll = {
                                coroutineContext.launch {
                                    // Run from a field's keyboard done action after the keyboard
                                    // is hidden. This branch targets index 2 and the personal
                                    // branch index 3, counted in the item order described at the
                                    // LazyColumn.
                                    lazyListState.scrollToItem(2)
                                }
                            },
                            onMembershipCheckedChange = { checked ->
                                isMembershipChecked = checked
                                onEvent(ProgRegistrationEvent.OnMembershipCheckedChange(checked))
                            },
                            modifier =
                            Modifier
                                .testTag("Registration_customerSelectionCompany"),
                        )
                        Spacer(
                            modifier = Modifier.height(NNSpacings.spacing06.value),
                        )
                    } else {
                        NewCustomerSection(
                            onEvent = onEvent,
                            fields = state.customerFields,
                            isMembershipEnabled = state.isMembershipEnabled,
                            isMembershipChecked = isMembershipChecked,
                            isLoading = state.isLoading,
                            membershipNumberField = state.membershipNumberField,
                            membershipPostalCodeField = state.membershipPostalCodeField,
                            onScroll = {
                                coroutineContext.launch {
                                    lazyListState.scrollToItem(3)
                                }
                            },
                            onMembershipCheckedChange = { checked ->
                                isMembershipChecked = checked
                                onEvent(ProgRegistrationEvent.OnMembershipCheckedChange(checked))
                            },
                            modifier =
                            Modifier
                                .testTag("Registration_customerSelectionPersonal"),
                        )
                        Spacer(
                            modifier = Modifier.height(NNSpacings.spacing06.value),
                        )
                    }
                }
                item("stay in touch") {
                    // Needs at least one contact-means flag, and is hidden while the membership
                    // checkbox is ticked.
                    if (!state.communicationMeans.isNullOrEmpty() && !isMembershipChecked) {
                        StayInTouchSection(
                            list = state.communicationMeans,
                            isLoading = state.isLoading,
                            onEvent = onEvent,
                            modifier =
                            Modifier
                                .testTag("Registration_stayInTouchSection"),
                        )
                        Spacer(
                            modifier = Modifier.height(NNSpacings.spacing06.value),
                        )
                    }
                }
                item("personalized adds") {
                    state.consentFields?.run {
                        // Shown when the list has a privacyNoticeEnabled entry plus at least one
                        // more, or has at least one entry with another id. Example:
                        // [privacyNoticeEnabled] alone stays hidden; [privacyNoticeEnabled, x] is
                        // shown, and only x is drawn.
                        if ((
                                any { it.definition.id == "privacyNoticeEnabled" } &&
                                    size > 1
                                ) ||
                            (
                                !all { it.definition.id == "privacyNoticeEnabled" } && isNotEmpty()
                                )
                        ) {
                            // Receives the whole list; the section itself skips the
                            // privacyNoticeEnabled entry when drawing.
                            PersonalizedAdsSection(
                                list = this,
                                onEvent = onEvent,
                                isLoading = state.isLoading,
                                modifier =
                                Modifier
                                    .testTag("Registration_personalizedAdsSection"),
                            )
                            Spacer(
                                modifier = Modifier.height(NNSpacings.spacing06.value),
                            )
                        }
                    }
                }
                item("submit_section") {
                    val uriHandler = NNBrowser.rememberNNBrowserOptions()

                    // Tapping the policy name first reports OnDataProtectionPolicyTapped, then
                    // opens termsUrl through NNBrowser with the remembered options and four slide
                    // animations. When termsUrl is null, only the event is sent.
                    val onClickAction: () -> Unit =
                        {
                            onEvent(ProgRegistrationEvent.OnDataProtectionPolicyTapped)
                            state.termsUrl?.let {
                                NNBrowser.openUrl(
                                    it,
                                    uriHandler,
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right,
                                )
                            }
                        }

                    // Forwards the requested checked value unchanged; the state decides whether
                    // the box ends up checked.
                    val onCheckedChange: (Boolean) -> Unit =
                        {
                            onEvent(
                                ProgRegistrationEvent.OnDataProtectionPolicyCheckedChanged(it),
                            )
                        }

                    // The unpacked policy flags drive the checkbox and the sentence. The state and
                    // lazyListState are only used to scroll to errors when the button is pressed.
                    SubmitSection(
                        state = state,
                        lazyListState = lazyListState,
                        isDataProtectionPolicyCheckboxDisplayed = state.isDataProtectionPolicyCheckboxDisplayed,
                        dataProtectionPolicyCheckboxChecked = state.isDataProtectionPolicyCheckboxChecked,
                        dataProtectionPolicyCheckboxError = state.isDataProtectionPolicyCheckboxError,
                        isLoading = state.isLoading,
                        onPolicyClick = onClickAction,
                        onCheckedChanged = onCheckedChange,
                        onEvent = onEvent,
                        modifier = Modifier.testTag("Registration_submitSection"),
                    )
                }
                item {
                }
            }
        }
    }
}

/**
 * Shows a two-segment control for personal versus small-business use, with the selected segment
 * taken from state.isCompanyWebAccount. A choice is reported as OnCompanySelectedChanged(index ==
 * 1), so segment 0 means personal and segment 1 means business. While loading, taps are blocked
 * twice: the callback ignores them, and a transparent clickable box is drawn over the top of the
 * control to consume them.
 */
@Composable
fun SelectAccountType(
    state: ProgRegistrationUiState,
    onEvent: (ProgRegistrationEvent) -> Unit,
    isLoading: Boolean,
    modifier: Modifier,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNText(
            text = stringResource(R.string.registration_label_account_type_selector),
            style = NNStyles.textSMBold,
            color = if (state.isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
        )

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing05.value),
        )

        Box(contentAlignment = Alignment.TopStart) {
            NNSegmentedControl(
                segments =
                SegmentedControl.Segments(
                    listOf(
                        SegmentedControl.Segment(
                            stringResource(R.string.registration_label_personal_use),
                            state =
                            if (state.isCompanyWebAccount) {
                                SegmentedControl.State.DEFAULT
                            } else {
                                SegmentedControl.State.SELECTED
                            },
                        ),
                        SegmentedControl.Segment(
                            stringResource(R.string.registration_label_small_business),
                            state =
                            if (state.isCompanyWebAccount) {
                                SegmentedControl.State.SELECTED
                            } else {
                                SegmentedControl.State.DEFAULT
                            },
                        ),
                    ),
                ),
                sizeClass = SegmentedControl.SizeClass.SMALL,
                modifier = Modifier.testTag("Registration_accountType"),
            ) {
                if (!state.isLoading) {
                    onEvent(ProgRegistrationEvent.OnCompanySelectedChanged(it == 1))
                }
            }
            // Drawn after the control inside the same Box, so it sits on top. Its height is
            // spacing08, so it covers only that band from the top edge, and indication null
            // suppresses any ripple.
            if (isLoading) {
                // Transparent overlay that swallows taps on the selector while loading
                Box(
                    modifier =
                    Modifier
                        .background(NNColors.transparent.value)
                        .fillMaxWidth()
                        .height(NNSpacings.spacing08.value)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                }
            }
        }
    }
}

/**
 * Renders one text input per field in list order, then the membership block when enabled. Each
 * input reports changes and focus loss as events carrying its own field state. Its done action
 * hides the keyboard before calling onScroll. A null or empty fields list draws no inputs, but the
 * membership block can still appear.
 */
@Composable
private fun NewCustomerSection(
    onEvent: (ProgRegistrationEvent) -> Unit,
    fields: List<ProgressiveDynamicFieldState.TextFieldState>?,
    isMembershipEnabled: Boolean,
    isMembershipChecked: Boolean,
    isLoading: Boolean,
    membershipNumberField: ProgressiveDynamicFieldState.TextFieldState?,
    membershipPostalCodeField: ProgressiveDynamicFieldState.TextFieldState?,
    onScroll: () -> Unit,
    onMembershipCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val hideSoftwareKeyboard = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        fields?.forEach { field ->
            ProgressiveDynamicTextInput(
                field,
                !isLoading,
                { onEvent(ProgRegistrationEvent.OnInputChange(field, it)) },
                { onEvent(ProgRegistrationEvent.OnFocusLoss(field)) },
                Modifier.testTag("ProgressiveDynamicInput_${field.testTagLabel}"),
                isMembershipChecked,
                {
                    hideSoftwareKeyboard?.hide()
                    onScroll()
                },
            )
        }

        // The membership block gets the same onScroll, which it uses as the done action of the
        // membership number input.
        if (isMembershipEnabled) {
            Spacer(
                modifier = Modifier.height(NNSpacings.spacing07.value),
            )
            MembershipNumberSection(
                membershipNumberField,
                membershipPostalCodeField,
                isMembershipChecked,
                isLoading,
                onMembershipCheckedChange,
                onEvent,
                onScroll,
            )
        }
    }
}

/**
 * Draws one closable alert banner per message, each followed by a spacer. Dismissal is kept in a
 * remember inside the loop, so it belongs to the banner's position, not its text. If the list
 * changes, a closed slot stays closed for whatever message now sits at that index. The flags are
 * lost when the error item leaves composition.
 */
@Composable
private fun ValidationErrorContent(
    errors: List<String>,
    modifier: Modifier,
) {
    Column(
        modifier =
        Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        for (index in errors.indices) {
            var isError by remember { mutableStateOf(true) }
            if (isError) {
                NNBanner(
                    modifier = Modifier.fillMaxWidth().testTag("Registration_validationErrorBanner"),
                    type = NNBannerType.Alert,
                    positioning = NNBannerPositioning.INLINE,
                    annotatedText = AnnotatedString(errors[index]),
                    isClosable = true,
                    closeIconCallback = { isError = false },
                )
                Spacer(
                    modifier = Modifier.height(NNSpacings.spacing04.value),
                )
            }
        }
    }
}

/**
 * Shows the "already have an account" checkbox and, while it is checked, the membership number and
 * postal code inputs. The checkbox is disabled while loading and passes its new value straight to
 * onMembershipCheckedChange. The number input's done action runs onDone, which is the caller's
 * scroll, while the postal code input only hides the keyboard.
 */
@Composable
private fun MembershipNumberSection(
    membershipNumberField: ProgressiveDynamicFieldState.TextFieldState?,
    postalCodeField: ProgressiveDynamicFieldState.TextFieldState?,
    isMembershipChecked: Boolean,
    isLoading: Boolean,
    onMembershipCheckedChange: (Boolean) -> Unit,
    onEvent: (ProgRegistrationEvent) -> Unit,
    onDone: () -> Unit,
) {
    val hideSoftwareKeyboard = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InnerCheckboxRow(
            stringResource(id = R.string.registration_accountAlreadyExisting),
            isMembershipChecked,
            !isLoading,
            onMembershipCheckedChange,
        )

        // Both field states must be present; if either is null, neither input is shown even though
        // the box is checked.
        if (isMembershipChecked && membershipNumberField != null && postalCodeField != null) {
            ProgressiveDynamicTextInput(
                membershipNumberField,
                !isLoading,
                { onEvent(ProgRegistrationEvent.OnInputChange(membershipNumberField, it)) },
                { onEvent(ProgRegistrationEvent.OnFocusLoss(membershipNumberField)) },
                Modifier
                    .testTag("ProgressiveDynamicInput_${membershipNumberField.testTagLabel}"),
                true,
                onDone,
            )

            ProgressiveDynamicTextInput(
                postalCodeField,
                !isLoading,
                { onEvent(ProgRegistrationEvent.OnInputChange(postalCodeField, it)) },
                { onEvent(ProgRegistrationEvent.OnFocusLoss(postalCodeField)) },
                Modifier
                    .testTag("ProgressiveDynamicInput_${postalCodeField.testTagLabel}"),
                true,
                { hideSoftwareKeyboard?.hide() },
            )
        }
    }
}

/**
 * Renders a heading, explanatory text, a rounded card of contact-channel flags and a closing note,
 * all dimmed while loading. Each flag reports its new value as OnCheckedChange with its own field
 * state. shapeForIndex rounds only the outer corners so the rows read as one card.
 */
@Composable
private fun StayInTouchSection(
    list: List<ProgressiveDynamicFieldState.FlagFieldState>?,
    isLoading: Boolean,
    onEvent: (ProgRegistrationEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(top = sectionSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNText(
            text = stringResource(R.string.registration_stayInTouch),
            style = NNStyles.headingXLBold,
            color = if (isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
        )

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing05.value),
        )

        NNText(
            text = stringResource(R.string.registration_contactText),
            style = NNStyles.textMDRegular,
            color = if (isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
        )

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing05.value),
        )

        Column(
            modifier =
            Modifier
                .fillMaxSize()
                .background(
                    color = NNColors.backgroundDefault.value,
                    shape = NNShape.RoundCornerRectangle(NNRadii.radiusMD).value,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null list draws an empty card; list.size is only read when the list is present.
            list?.forEachIndexed { index, field ->
                ProgressiveDynamicFlagField(
                    modifier =
                    Modifier
                        .padding(
                            start = NNSpacings.spacing05.value,
                            top = NNSpacings.spacing04.value,
                            end = NNSpacings.spacing05.value,
                            bottom = NNSpacings.spacing04.value,
                        )
                        .testTag("ProgressiveDynamicInput_${field.testTagLabel}"),
                    fieldState = field,
                    shape = shapeForIndex(index, list.size),
                    enabled = !isLoading,
                    onCheckedChange = { onEvent(ProgRegistrationEvent.OnCheckedChange(field, it)) },
                )
            }
        }

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing05.value),
        )

        NNText(
            text = stringResource(R.string.registration_nestle),
            style = NNStyles.textXSMedium,
            color = if (isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * Renders the privacy heading and a card with one flag per consent field, except
 * privacyNoticeEnabled, which is skipped here. Shapes come from each entry's position in the full
 * list, skipped entries included. For [privacyNoticeEnabled, a, b], a gets the square shape, b the
 * rounded-bottom shape, and no row gets the rounded top.
 */
@Composable
private fun PersonalizedAdsSection(
    list: List<ProgressiveDynamicFieldState.FlagFieldState>,
    onEvent: (ProgRegistrationEvent) -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(top = sectionSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNText(
            text = stringResource(R.string.registration_privacyText),
            style = NNStyles.headingXLBold,
            color = if (isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
        )

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing06.value),
        )

        Column(
            modifier =
            Modifier
                .fillMaxSize()
                .background(
                    color = NNColors.backgroundDefault.value,
                    shape = NNShape.RoundCornerRectangle(NNRadii.radiusMD).value,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            list.forEachIndexed { index, field ->
                if (field.definition.id != "privacyNoticeEnabled") {
                    ProgressiveDynamicFlagField(
                        modifier =
                        Modifier
                            .padding(
                                horizontal = NNSpacings.spacing05.value,
                                vertical = NNSpacings.spacing04.value,
                            )
                            .testTag("ProgressiveDynamicInput_${field.testTagLabel}"),
                        fieldState = field,
                        shape = shapeForIndex(index, list.size),
                        enabled = !isLoading,
                        onCheckedChange = { onEvent(ProgRegistrationEvent.OnCheckedChange(field, it)) },
                    )
                }
            }
        }
    }
}

/**
 * Lays out the policy sentence, optionally with a checkbox in front, above the create-account
 * button. The button hides the keyboard, launches scrollToFirstError against the current state,
 * and sends OnContinue; while loading it shows its loading state. Taps on the policy name are
 * ignored while loading. When the checkbox is shown, taps on the rest of the sentence toggle it.
 */
@Composable
private fun SubmitSection(
    state: ProgRegistrationUiState,
    lazyListState: LazyListState,
    isDataProtectionPolicyCheckboxDisplayed: Boolean,
    dataProtectionPolicyCheckboxChecked: Boolean,
    dataProtectionPolicyCheckboxError: Boolean,
    isLoading: Boolean,
    onPolicyClick: () -> Unit,
    onCheckedChanged: (Boolean) -> Unit,
    onEvent: (ProgRegistrationEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scope for the error scroll started from the button, bound to this item's composition.
    val coroutineScope = rememberCoroutineScope()
    val hideSoftwareKeyboard = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier.fillMaxSize().padding(vertical = NNSpacings.spacing06.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
            Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isDataProtectionPolicyCheckboxDisplayed) {
                // The incoming value is ignored and the inverse of the checked flag from state is
                // sent instead. This asks for the same change as long as the box shows the state's
                // value.
                NNCheckbox(
                    checked = dataProtectionPolicyCheckboxChecked,
                    onCheckedChange = {
                        onCheckedChanged(!dataProtectionPolicyCheckboxChecked)
                    },
                    modifier =
                    Modifier
                        .padding()
                        .offset(x = (-13).dp)
                        .testTag("Registration_dataProtectionCheckbox"),
                    error = dataProtectionPolicyCheckboxError,
                    enabled = !isLoading,
                )

                Spacer(
                    modifier = Modifier.width(6.dp),
                )
            }

            // With the checkbox, the whole sentence is clickable: the policy name opens the policy
            // and the rest toggles the box. Without it, the surrounding text gets a no-op link, so
            // only the name reacts.
            val annotatedString =
                if (isDataProtectionPolicyCheckboxDisplayed) {
                    val onLoadRedirectAction: () -> Unit = {
                        if (!isLoading) {
                            onPolicyClick()
                        }
                    }

                    val onLoadRedirectCheckboxFromString: () -> Unit = {
                        onCheckedChanged(!dataProtectionPolicyCheckboxChecked)
                    }

                    getAnnotatedString(
                        R.string.registration_dataProtectionPolicy_name,
                        R.string.registration_dataProtectionPolicy,
                        onLoadRedirectAction,
                        onLoadRedirectCheckboxFromString,
                    )
                } else {
                    val onLoadRedirectAction: () -> Unit = {
                        if (!isLoading) {
                            onPolicyClick()
                        }
                    }

                    val onLoadRedirectFromString: () -> Unit = {
                        // Do nothing even if there is a tap
                    }

                    getAnnotatedString(
                        R.string.registration_privacyTerms_name,
                        R.string.registration_privacyTerms,
                        onLoadRedirectAction,
                        onLoadRedirectFromString,
                    )
                }

            // The base text colour dims while loading. The spans built by getAnnotatedString carry
            // their own colours for the linked ranges.
            NNText(
                modifier =
                Modifier
                    .padding()
                    .offset(x = if (isDataProtectionPolicyCheckboxDisplayed) (-19).dp else 0.dp),
                text = annotatedString,
                style = NNStyles.textSMMedium,
                color = if (isLoading) NNColors.foregroundMuted.alpha(NNOpacities.disabled) else NNColors.foregroundDefault,
                textAlign = TextAlign.Start,
            )
        }

        Spacer(
            modifier = Modifier.height(NNSpacings.spacing05.value),
        )

        // The keyboard is hidden first so the scroll is measured against the full-height list, not
        // the area above the keyboard.
        NNTextButton(
            stringResource(R.string.registration_createAccount),
            modifier = Modifier.fillMaxWidth().testTag("Registration_createAccountButton"),
            onClick = {
                hideSoftwareKeyboard?.hide()
                coroutineScope.launch {
                    // Uses the state captured in this composition, so it reflects errors already
                    // present before this OnContinue. Errors produced by this submit are scrolled
                    // to by the effect on hasErrorsAndRequiresScroll when that flag flips.
                    scrollToFirstError(state, lazyListState, onEvent)
                }
                onEvent(ProgRegistrationEvent.OnContinue)
            },
            type = NNButtonType.SECONDARY,
            state = if (isLoading) NNButtonState.LOADING else NNButtonState.DEFAULT,
        )
    }
}

/**
 * Formats textRes with the resolved name and splits the result into three clickable ranges
 * covering the whole text. Before the name and after it, taps call onCheckChange; the name itself,
 * in the highlight colour, calls onPolicyClick. Example: in a 40-character sentence whose name
 * starts at 25 and is 10 long, the ranges are 0–25, 25–35 and 35–40. A name at the very start or
 * end leaves an empty range, and only its first occurrence is linked.
 */
@Composable
fun getAnnotatedString(
    @StringRes nameAction: Int,
    @StringRes textRes: Int,
    onPolicyClick: () -> Unit,
    onCheckChange: () -> Unit,
): AnnotatedString {
    val policyName = stringResource(nameAction)
    val fullString = stringResource(textRes, policyName)

    return buildAnnotatedString {
        // The base span colours the whole string before any link is added, so each link style only
        // overrides its own range.
        withStyle(SpanStyle(color = NNColors.foregroundDefault.value)) {
            append(fullString)
        }
        // indexOf returns -1 when the formatted string does not contain policyName; the text is
        // then shown without any links.
        val termsStart = fullString.indexOf(policyName)
        if (termsStart < 0) return@buildAnnotatedString

        // The end index is exclusive, so this range stops right where the policy name starts.
        addLink(
            LinkAnnotation.Clickable(
                "before terms",
                TextLinkStyles(
                    SpanStyle(
                        color = NNColors.foregroundDefault.value,
                        textDecoration = TextDecoration.None,
                    ),
                ),
            ) {
                onCheckChange()
            },
            0,
            termsStart,
        )
        addLink(
            LinkAnnotation.Clickable(
                "terms",
                TextLinkStyles(SpanStyle(color = NNColors.foregroundHighlight.value)),
            ) {
                onPolicyClick()
            },
            termsStart,
            policyName.length + termsStart,
        )
        addLink(
            LinkAnnotation.Clickable(
                "after terms",
                TextLinkStyles(
                    SpanStyle(
                        color = NNColors.foregroundDefault.value,
                        textDecoration = TextDecoration.None,
                    ),
                ),
            ) {
                onCheckChange()
            },
            termsStart + policyName.length,
            fullString.length,
        )
    }
}

/**
 * Picks each row's corner shape from its position. Size 1: index 0 is fully rounded. Size 3: index
 * 0 gets rounded top corners, index 1 square corners, index 2 rounded bottom corners. Size 2: top,
 * then bottom.
 */
private fun shapeForIndex(
    index: Int,
    size: Int,
): NNShape =
    when (index) {
        0 -> {
            when (size) {
                1 -> {
                    NNShape.RoundCornerRectangle(NNRadii.radiusMD)
                }
                else -> {
                    NNShape.RoundTopCornersRectangle(NNRadii.radiusMD)
                }
            }
        }
        // Index 0 is matched first, so a single-item list, where size - 1 is also 0, never reaches
        // this branch.
        size - 1 -> NNShape.RoundBottomCornersRectangle(NNRadii.radiusMD)
        else -> NNShape.SquareCornerRectangle
    }

/**
 * The start colour fills the top 40% of the height, blends into the end colour between 40% and
 * 60%, and the end colour fills the rest, because Brush.verticalGradient clamps to the outer
 * colour stops.
 */
private fun Modifier.applyGradientBackground(
    start: Color = NNColors.backgroundSubtle.value,
    end: Color = NNColors.backgroundSubtleHighlight.value,
): Modifier =
    background(
        brush =
        Brush.verticalGradient(
            0.4f to start,
            0.6f to end,
        ),
    )

/**
 * Picks one scroll target by fixed priority and stops at the first match. Banner messages come
 * first, then errors on the listed form fields, then the membership number, then the membership
 * postal code. requestScrollToItem does not suspend; the position is applied on the list's next
 * layout pass. If nothing matches, the list is left where it is.
 */
private fun scrollToFirstError(
    state: ProgRegistrationUiState,
    listState: LazyListState,
    onEvent: (ProgRegistrationEvent) -> Unit,
) {
    // Check string errors
    if (!state.errors.isNullOrEmpty()) {
        // This branch always returns, even without an email match, so field and membership errors
        // are not checked in the same call.
        val personalSectionIndex = 2
        listState.requestScrollToItem(personalSectionIndex)
        // Matched by case-sensitive substring, so only messages containing one of these exact
        // phrases set the email error flag.
        if (state.errors?.any {
                it.contains("email is not allowed or already used") ||
                    it.contains("email is not valid")
            } == true
        ) {
            onEvent(
                ProgRegistrationEvent.OnSetEmailError(
                    true,
                ),
            )
        }
        return
    }

    // Check field-specific errors
    val fields = if (state.isCompanyWebAccount) state.companyFields else state.customerFields
    val errorFields = fields?.filter { it.isError }

    if (errorFields?.isNotEmpty() == true) {
        // Errors on any id not in this list fall through to the membership checks below.
        val emailFormIds =
            listOf(
                "firstName",
                "lastName",
                "companyName",
                "contactName",
                "email",
                "email_company",
                "password",
                "password_company",
            )

        if (errorFields.any { field -> field.definition.id in emailFormIds }) {
            val mailSectionIndex = 3
            listState.requestScrollToItem(mailSectionIndex)
            return
        }
    }

    // The membership number is checked before the postal code. Both target index 4, and the pixel
    // offsets 200 and 300 scroll further into that item.
    state.membershipNumberField?.takeIf { it.isError }?.also {
        val membershipSectionIndex = 4
        listState.requestScrollToItem(index = membershipSectionIndex, scrollOffset = 200)
        return
    }

    state.membershipPostalCodeField?.takeIf { it.isError }?.also {
        val membershipSectionIndex = 4
        listState.requestScrollToItem(index = membershipSectionIndex, scrollOffset = 300)
        return
    }
}

/**
 * Saves the email and password as a password credential through Credential Manager. The coroutine
 * runs in its own scope rather than the composition's, so leaving the screen does not cancel it.
 * The returned Job is not kept by the caller.
 */
private fun registerPassword(
    credentialManager: CredentialManager,
    email: String,
    password: String,
    context: Context,
): Job =
    CoroutineScope(SupervisorJob()).launch {
        try {
            credentialManager.createCredential(
                context = context,
                request =
                CreatePasswordRequest(
                    id = email,
                    password = password,
                ),
            )
        } catch (e: CreateCredentialException) {
            // Any CreateCredentialException, including the user dismissing the save prompt, is
            // only logged; the registration result is unaffected.
            Log.e(
                "progressive-registration",
                e.message.toString(),
            )
        }
    }
