/*
 * Backs the support screens: it holds a Compose-observable SupportState that the UI reads through
 * getState and changes only through handleEvents. At construction it sets the FAQ link and the
 * cleaning-popup flag, then watches the contact-us state. Each successful result fills in the
 * contact details, caches the per-country instructions-video catalogue and starts watching the
 * user's machines. The machine data decides which machine types are offered for videos. Picking a
 * type filters the cached catalogue for the current country, falling back to the default set, and
 * picking a video first needs a connectivity check. Separate events send analytics screen views
 * and funnel events, each tagged with a subcategory taken from the selected machine.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.InstructionsVideoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineVideos
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.VideoInfo
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getAnalyticSubCategory
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.HasVMiniSupportUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetEnvironmentLocationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetVertuoUpCleaningCount
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.SetVertuoUpCleaningCount
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support.GetContactUsInfoUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support.GetContactUsInfoUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import com.lanrevo.us.nespresso.nespressosmartmachines.util.LinkUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MappingUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToExternalBrowser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hilt-injected view model; getVertuoUpCleaningCount is used only during init, so it is not kept
 * as a field.
 */
@HiltViewModel
class SupportViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val getEnvironmentLocationUseCase: GetEnvironmentLocationUseCase,
    private val getContactUsInfoUseCase: GetContactUsInfoUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val stringProvider: StringProvider,
    private val trackEventUseCase: TrackEventUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val hasVMiniSupportUseCase: HasVMiniSupportUseCase,
    private val setVertuoUpCleaningCount: SetVertuoUpCleaningCount,
    getVertuoUpCleaningCount: GetVertuoUpCleaningCount,
) : ViewModel() {

    /**
     * Single source of UI state. Because it is Compose snapshot state, each setState replaces the
     * whole value and recomposes its readers. Updates use getState().copy(...), so each step
     * builds on the latest value, including changes made earlier in the same handler.
     */
    private val state = mutableStateOf(SupportState())

    /**
     * Result of the most recent check in runIfConnected; it starts true and is only read right
     * after being refreshed there.
     */
    private var networkConnected: Boolean = true

    /**
     * Catalogue cached from the last successful contact-us info; while it is null,
     * loadInstructionsVideos returns an empty list.
     */
    private var instructionsVideos: InstructionsVideoResponse? = null

    init {
        // Read once at construction, so the phone number choice below uses this value for the
        // lifetime of the view model.
        val location = getEnvironmentLocationUseCase.execute()

        // The popup flag is true when the stored cleaning count is 5 or more; for example, a count
        // of 4 leaves it false and a count of 5 sets it true.
        setState(
            getState().copy(
                isLoading = false,
                faqUrl = stringProvider.getString(R.string.urls_faq),
                showVertuoUpCleaningPopup = getVertuoUpCleaningCount() >= 5
            )
        )

        viewModelScope.launch {
            // Starts the contact-us load before collecting its state; the collector then handles
            // each state the use case publishes and ignores everything except Success.
            getContactUsInfoUseCase.invoke()

            // collectLatest cancels the previous block when a new state arrives, which also
            // cancels a running loadUserMachinesInfo collection and starts a fresh one for the new
            // info.
            getContactUsInfoUseCase.watchContactUsInfoState().collectLatest { state ->
                if (state is GetContactUsInfoUseCaseState.Success) {
                    val info = state.contactUsInfo

                    // A Success that carries null info changes nothing.
                    info?.let {
                        // Only an exact lowercase "us" selects the second phone number; any other
                        // location, including "US", uses the first. A missing number becomes an
                        // empty string.
                        val number =
                            if (location == "us") info.contactPhoneNumber2.orEmpty()
                            else info.contactPhoneNumber.orEmpty()
                        // Opening hours and address keep their previous values when the response
                        // leaves them null, whereas the WhatsApp link and phone number are
                        // overwritten with empty strings.
                        setState(
                            getState().copy(
                                whatsappLink = info.contactWhatsappLink.orEmpty(),
                                customerServicePhoneNumber = number,
                                customerServiceOpeningHours = info.contactPhoneAvailability
                                    ?: getState().customerServiceOpeningHours,
                                customerServiceAddress = info.contactAddress
                                    ?: getState().customerServiceAddress
                            )
                        )

                        // Cached before the machines are loaded, so that a single-type
                        // auto-selection in loadUserMachinesInfo can already filter this
                        // catalogue.
                        instructionsVideos = info.instructionsVideos

                        // Suspends here for as long as the machines flow keeps collecting, so
                        // nothing after this call in the block would run until that flow
                        // completes.
                        loadUserMachinesInfo()
                    }
                }
            }
        }
    }

    /**
     * Public read access for the UI; writes happen only through the private setState, driven by
     * handleEvents and the init collectors.
     */
    fun getState(): SupportState {
        return state.value
    }

    private fun setState(state: SupportState) {
        this.state.value = state
    }

    /**
     * Maps each UI event to a state update or an analytics call; no branch suspends, so state
     * changes are visible as soon as this returns.
     */
    fun handleEvents(event: SupportEvent) {
        // The FAQ branch opens the URL stored at init in an external browser, using the context
        // carried by the event.
        when (event) {
            is SupportEvent.OnFAQ -> event.context.redirectToExternalBrowser(
                url = getState().faqUrl,
            )
            // The only effect is raising the lost-connectivity alert when offline; when online,
            // nothing happens.
            SupportEvent.OnCheckInternetConnection -> {
                runIfConnected { noOp() }
            }
            // The hub opens the entry screen, which has its own (graph-scoped) view model.
            SupportEvent.OnInstructionsVideosSection -> noOp()
            // Mail and email are separate contact types; each event only records which one is
            // selected.
            SupportEvent.OnContactUsViaMail -> {
                setState(
                    getState().copy(
                        selectedContactType = ContactType.MAIL
                    )
                )
            }
            SupportEvent.OnContactUsViaEmail -> {
                setState(
                    getState().copy(
                        selectedContactType = ContactType.EMAIL
                    )
                )
            }
            is SupportEvent.OnMachineTypeForInstructionsVideo -> {
                // Filters the cached catalogue synchronously; if the contact info has not arrived
                // yet, the list is empty but the type is still recorded.
                val list = loadInstructionsVideos(event.selectedMachineType)
                setState(
                    getState().copy(
                        instructionsVideos = list,
                        selectedMachineType = event.selectedMachineType
                    )
                )
            }
            is SupportEvent.OnInstructionsVideo -> {
                // When offline, the video is not selected and the alert is shown instead.
                runIfConnected { showInstructionsVideo(event) }
            }
            is SupportEvent.OnBack -> {
                // Leaving the entry or list screen clears the machine type, and leaving the video
                // screen clears only the selected video; back from any other route changes
                // nothing. The video list is kept, and the next type selection replaces it.
                when (event.from) {
                    Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route, Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route -> {
                        setState(
                            getState().copy(
                                selectedMachineType = null,
                            )
                        )
                    }
                    Screen.SUPPORT_INSTRUCTIONS_VIDEO.route -> {
                        setState(
                            getState().copy(
                                selectedVideo = null,
                            )
                        )
                    }
                }
            }
            // This is the only place the alert flag is cleared; runIfConnected does not reset it
            // when a later check succeeds.
            SupportEvent.OnLostConnectivityAlertDismiss -> {
                setState(
                    getState().copy(
                        showLostConnectivityAlert = false
                    )
                )
            }
            // This and the tracking branches that follow only send analytics and do not change
            // state.
            SupportEvent.OnTrackFaqScreenEvent -> {
                trackFaqScreen()
            }
            SupportEvent.OnTrackContactUsByMailScreenEvent -> {
                trackContactUsByMail()
            }
            SupportEvent.OnTrackInstructionsVideosEntryScreenEvent -> {
                trackInstructionsVideosEntry()
            }
            SupportEvent.OnTrackInstructionsVideoListScreenEvent -> {
                trackInstructionsVideoList()
            }
            SupportEvent.OnTrackInstructionsVideoScreen -> {
                trackInstructionsVideoScreen()
            }
            SupportEvent.OnTrackCallCustomerServiceFunnelEvent -> {
                trackCallCustomerService()
            }
            SupportEvent.OnTrackOpenWhatsappChatFunnelEvent -> {
                trackWhatsappChat()
            }
            SupportEvent.OnTrackSupportHomeScreenEvent -> {
                trackSupportHome()
            }
            SupportEvent.OnTrackVideoCompleteFunnelEvent -> {
                trackVideoComplete()
            }
            SupportEvent.OnTrackInstructionsVideoStartFunnelEvent -> {
                trackInstructionsVideoStart()
            }
            is SupportEvent.OnTrackVideoProgressFunnelEvent -> {
                // Percent and current time come from the event, while the video's duration and
                // title are read from the selected video in state.
                trackVideoProgress(percent = event.percent, currentTime = event.currentTime)
            }
            // Marks the popup as handled through setVertuoUpCleaningCount(true) and hides it on
            // this screen; on a new view model, the init check against the stored count decides
            // again whether it shows.
            SupportEvent.OnVertuoUpCleaningPopupShown -> {
                setVertuoUpCleaningCount(true)
                setState(
                    getState().copy(
                        showVertuoUpCleaningPopup = false
                    )
                )
            }
        }
    }

    /**
     * Refreshes connectivity on every call rather than trusting the cached flag, then runs the
     * action only when connected.
     */
    private fun runIfConnected(action: () -> Unit) {
        networkConnected = getNetworkConnectionUseCase.isNetworkConnected()

        // If we have connection perform the desired action else show lost connection alert
        if (networkConnected) {
            action()
        } else {
            setState(
                getState().copy(
                    showLostConnectivityAlert = true
                )
            )
        }
    }

    /**
     * Picks the country catalogue case-insensitively from the location: for example, "uk" maps to
     * the UK set, and an unlisted country such as "fr" maps to default. If the country set has no
     * videos for the type, the default set is tried, and if that is also missing the result is
     * empty.
     */
    private fun loadInstructionsVideos(machineType: String): ArrayList<Video> {
        val location = getEnvironmentLocationUseCase.execute()

        instructionsVideos?.let { videos ->
            val machineVideos: MachineVideos? = when (location.uppercase()) {
                "IE" -> videos.IE
                "UK" -> videos.UK
                "US" -> videos.US
                else -> videos.default
            }

            var filteredVideos: List<Video>? = getMachineVideos(machineType, machineVideos)

            // If there are no videos for this country return default
            if (filteredVideos.isNullOrEmpty()) {
                filteredVideos = getMachineVideos(machineType, videos.default)
            }

            // ArrayList(...) builds a new list, so state gets its own list instance rather than
            // the mapped result.
            return ArrayList(filteredVideos ?: emptyList())
        }

        // Reached only while no catalogue has been cached.
        return ArrayList()
    }

    /**
     * Maps a machine type key to its catalogue field. An unknown key, a null catalogue or a null
     * field gives null, which the caller treats like an empty list. Each entry's thumbnail is
     * derived from its video URL.
     */
    private fun getMachineVideos(machineType: String, videos: MachineVideos?): List<Video>? {
        val list: List<VideoInfo>? = when (machineType) {
            "VENUS_1PLUS1_BR" -> videos?.creatista
            "VENUS_1PLUS1_DL" -> videos?.lattissima
            "VENUS_ONE" -> videos?.venusOne
            "VENUS_MINI" -> videos?.venusMini
            "VENUS_MOON" -> videos?.venusMoon
            "VENUS" -> videos?.venus
            "WHITE" -> videos?.white
            else -> null
        }

        return list?.map { video ->
            Video(
                thumbnail = LinkUtils.getThumbnailFromUrl(video.url),
                title = video.title,
                label = video.label,
                duration = video.duration,
                url = video.url
            )
        }

    }

    /**
     * Precondition: the event must be OnInstructionsVideo, as any other subtype makes the cast
     * throw ClassCastException; handleEvents only calls it from that branch.
     */
    private fun showInstructionsVideo(event: SupportEvent) {
        setState(
            getState().copy(
                selectedVideo = (event as SupportEvent.OnInstructionsVideo).video
            )
        )
    }

    /**
     * We load the user's machines and try to find the one the user is currently using based on the
     * stored serial number, falling back to the first one. Then we determine which machine types
     * are offered for the instructions videos.
     */
    private suspend fun loadUserMachinesInfo() {
        // Each emission rebuilds the machine types and the selected machine from scratch;
        // collectLatest drops work on an older emission if a newer one arrives.
        loadUserMachinesUseCase.userMachinesFlow.collectLatest { response ->
            val supportedTypes = arrayListOf<String>()

            // Prefers the machine whose serial matches the stored one, invoking the serial use
            // case for each machine compared. With no match the first machine is used, and with
            // null or empty data the result is null.
            val foundMachine =
                response.data?.find { it.serialNumber == getMachineSerialNumberUseCase() }
                    ?: response.data?.firstOrNull()

            // Distinct non-empty machine type keys: machines without a type map to "" and are
            // removed. It is null only when the response has no data. HashSet iteration order is
            // unspecified, so the order of the offered types is not fixed.
            val userMachines = response.data?.map {
                it.machineType?.type.orEmpty()
            }?.toHashSet()?.apply { remove("") }

            val connected = foundMachine?.macAddress

            // Example: two machines of types VENUS and WHITE, where the found one is paired and
            // has a MAC address, offer both types. The same machines unpaired or without a MAC
            // offer the full supported list instead, minus VENUS_MINI when it is unsupported. A
            // null paired flag counts as paired.
            if (userMachines == null) {
                // If we have no machines data we show all machines for selection
                supportedTypes.addAll(MappingUtils.getSupportedMachinesList())
            } else if (
                userMachines.isNotEmpty()
                && foundMachine?.isMachinePaired != false
                && !connected.isNullOrEmpty()
            ) {
                // If the found machine is paired and has a mac address add the user's machine types
                supportedTypes.addAll(userMachines)
            } else {
                // Otherwise show all machines for selection
                supportedTypes.addAll(MappingUtils.getSupportedMachinesList())
                // Hide VMini when it is not supported
                if (!hasVMiniSupportUseCase()) supportedTypes.remove("VENUS_MINI")
            }

            // selectedMachine is also the source of the analytics subcategory for every tracking
            // call below.
            setState(
                getState().copy(
                    selectedMachine = foundMachine,
                    machinesTypes = supportedTypes,
                )
            )

            // If we have only one machine type load videos only for that type
            if (supportedTypes.count() == 1) {
                // With a single type, the type is preselected and its videos are loaded from the
                // cache, which init fills before calling this function.
                val list = loadInstructionsVideos(supportedTypes.first())
                setState(
                    getState().copy(
                        instructionsVideos = list,
                        selectedMachineType = supportedTypes.first()
                    )
                )
            }

            // Cleared after every emission, whether or not a type was auto-selected.
            setState(
                getState().copy(
                    isLoading = false,
                )
            )
        }
    }

    /**
     * Empty action for events that need no work, such as the callback of the plain connectivity
     * check.
     */
    private fun noOp() { /* no op */
    }


    /**
     * The five screen-view trackers differ only in their tag, which serves as both page and screen
     * name; the subcategory comes from the selected machine's type, or is empty when no machine is
     * selected.
     */
    private fun trackSupportHome() {
        val tag: String = "support-home"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    private fun trackFaqScreen() {
        val tag: String = "faq-home"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    /**
     * Screen view sent when the mail contact page is shown; it has the same bundle shape as the
     * support home view.
     */
    private fun trackContactUsByMail() {
        val tag: String = "by-mail"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    private fun trackInstructionsVideosEntry() {
        val tag: String = "instructions-home"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    private fun trackInstructionsVideoList() {
        val tag: String = "instructions-list"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    /**
     * Screen view for the single-video page; the video events below reuse its tag as their screen
     * name.
     */
    private fun trackInstructionsVideoScreen() {
        val tag: String = "instructions-detail"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = tag,
            screenName = tag,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackScreenDisplayUseCase.execute(screenName = tag, trackingBundle)
    }

    /**
     * A funnel event rather than a screen view: it is sent through trackEventUseCase with no page
     * name, and adds action_type and click_location to the shared bundle.
     */
    private fun trackCallCustomerService() {
        val eventType = "support_interaction"

        val linkLocation = "support-home"
        val elementCategory = "connectivity"
        val actionType = "call number"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            screenName = linkLocation,
            pageCategory = elementCategory,
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackingBundle.safePutString("action_type", actionType)
        trackingBundle.safePutString("click_location", "support")

        trackEventUseCase.execute(eventType, trackingBundle)
    }

    /**
     * Uses the same event name as the call tracker but adds only action_type, with no
     * click_location.
     */
    private fun trackWhatsappChat() {
        val eventType = "support_interaction"

        val elementCategory = "connectivity"
        val actionType = "whatsapp chat"
        val textValue = "support-home"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            screenName = textValue,
            pageCategory = elementCategory,
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )
        trackingBundle.safePutString("action_type", actionType)

        trackEventUseCase.execute(eventType, trackingBundle)
    }

    /**
     * Percent is truncated, so 49.9 becomes "49"; the duration is divided by 1000, so a stored
     * duration of 95000 is reported as 95. The title is lowercased before it is sent.
     */
    private fun trackVideoProgress(percent: Double, currentTime: Int) {
        val selectedVideo = getState().selectedVideo

        val videoDuration = "${selectedVideo?.duration?.div(1000)}"
        val videoPercent = "${percent.toInt()}"
        val videoCurrentTime = "$currentTime"

        val eventName = "video_progress"

        val screenName = "instructions-detail"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            screenName = screenName,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackingBundle.safePutString("video_current_time", videoCurrentTime)
        trackingBundle.safePutString("video_duration", videoDuration)
        trackingBundle.safePutString("video_percent", videoPercent)
        trackingBundle.safePutString("video_title",
            selectedVideo?.title?.lowercase()
        )
        trackingBundle.safePutString("video_provider", "youtube")

        trackEventUseCase.execute(eventName, trackingBundle)
    }

    /**
     * Reports completion with percent 100 and a current time equal to the reported duration.
     */
    private fun trackVideoComplete() {
        val selectedVideo = getState().selectedVideo

        val videoDuration = "${selectedVideo?.duration?.div(1000)}"
        val videoPercent = "100"
        val videoCurrentTime = videoDuration // We should have the same value as duration here

        val eventName = "video_complete"

        val screenName = "instructions-detail"

        val trackingBundle = AnalyticsUtils.trackingBundle(
            screenName = screenName,
            pageCategory = "connectivity",
            pageType = "support",
            pageSubcategory = getState().selectedMachine?.machineType?.let {
                it.getAnalyticSubCategory()
            } ?: "",
        )

        trackingBundle.safePutString("video_current_time", videoCurrentTime)
        trackingBundle.safePutString("video_duration", videoDuration)
        trackingBundle.safePutString("video_percent", videoPercent)
        trackingBundle.safePutString("video_title",
            selectedVideo?.title?.lowercase()
        )
        trackingBundle.safePutString("video_provider", "youtube")

        trackEventUseCase.execute(eventName, trackingBundle)
    }

    /**
     * Reports the start with time and percent both 0; the other fields match the progress event.
     */
    private fun trackInstructionsVideoStart() {
        val selectedVideo = getState().selectedVideo

        val videoDuration = "${selectedVideo?.duration?.div(1000)}"
        val videoPercent = "0"
        val videoCurrentTime = "0"

        val eventName = "video_start"

        val screenName = "instructions-detail"

        val trackingBundle =
            AnalyticsUtils.trackingBundle(
                screenName = screenName,
                pageCategory = "connectivity",
                pageType = "support",
                pageSubcategory = getState().selectedMachine?.machineType?.let {
                    it.getAnalyticSubCategory()
                } ?: "",
            )

        trackingBundle.safePutString("video_current_time", videoCurrentTime)
        trackingBundle.safePutString("video_duration", videoDuration)
        trackingBundle.safePutString("video_percent", videoPercent)
        trackingBundle.safePutString("video_title",
            selectedVideo?.title?.lowercase()
        )
        trackingBundle.safePutString("video_provider", "youtube")

        trackEventUseCase.execute(eventName, trackingBundle)
    }
}
