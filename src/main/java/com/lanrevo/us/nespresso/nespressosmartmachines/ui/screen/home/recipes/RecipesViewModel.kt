/*
 * Holds one RecipesState in Compose state and only ever replaces it by copy, so screens recompose
 * from getState. Three flows feed it from init: the user's machines, which pick the selected
 * machine and start the server load; the server recipes; and the Barista catalogue. UI actions
 * arrive through handleEvents. Server loads go through loadRecipes, while every Barista action
 * goes through runBarista, which connects over Bluetooth, runs one RetryOperationState and, on
 * failure, keeps it for try again. Once isBaristaType is true, the machine and recipe flows stop
 * changing the screens' state and loadRecipes does nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toIoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetDeviceLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.GetBaristaLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.GetDefaultRecipesListUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.GetIsIoTMachineConnectedUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.GetRecipesListUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.SetBaristaLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.DeleteBaristaRecipeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.DeleteBaristaRecipeUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.GetBaristaRecipeIdUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.GetBaristaRecipeIdUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.InsertBaristaRecipeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista.InsertBaristaRecipeUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.PairingStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.ScanningStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.RecipeUtils.mapToDefaultRecipes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.toSelectedIoTMachine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The recipes tab and the Barista recipes: the user's machine types, the recipes of the chosen
 * machine from the server, a recipe's details, and the recipes a Barista machine holds, read,
 * written and removed over Bluetooth.
 */
@HiltViewModel
class RecipesViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val getRecipesListUseCase: GetRecipesListUseCase,
    private val getDefaultRecipesListUseCase: GetDefaultRecipesListUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val scanUseCase: ScanUseCase,
    private val pairingUseCase: PairingUseCase,
    private val getIsIoTMachineConnectedUseCase: GetIsIoTMachineConnectedUseCase,
    private val getBaristaRecipeIdUseCase: GetBaristaRecipeIdUseCase,
    private val insertBaristaRecipeUseCase: InsertBaristaRecipeUseCase,
    private val deleteBaristaRecipeUseCase: DeleteBaristaRecipeUseCase,
    private val getBaristaLanguageUseCase: GetBaristaLanguageUseCase,
    private val setBaristaLanguageUseCase: SetBaristaLanguageUseCase,
    private val getDeviceLanguageUseCase: GetDeviceLanguageUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
) : ViewModel() {

    /**
     * Starts with the loader on. It is lowered when machines arrive, when a recipe load ends, or
     * when a Barista operation finishes or fails.
     */
    private var uiState by mutableStateOf(RecipesState(showLoadingDialog = true))

    /** The user's machines as the server holds them; null until they have been loaded. */
    private var loadedMachines: List<UserMachine>? = null
    /**
     * Empty until the machines flow delivers data; runBarista checks this to decide whether it
     * must wait for the flow first.
     */
    private val machines get() = loadedMachines.orEmpty()

    /** The Bluetooth name of the Barista machine once it has been reached. */
    private var baristaName: String? = null

    /**
     * Screens read this during composition; because uiState is snapshot state, the read subscribes
     * them to every later copy.
     */
    fun getState(): RecipesState = uiState

    init {
        viewModelScope.launch {
            // Emissions without data are skipped, so loadedMachines only ever goes from null to a
            // list or from one list to the next.
            loadUserMachinesUseCase.userMachinesFlow.collect { loader ->
                val loaded = loader.data ?: return@collect
                loadedMachines = loaded
                val serialNumber = getMachineSerialNumberUseCase()
                // The previous selection is kept by id if still present, else the machine with the
                // stored serial number, else the first. With no machines it is null and
                // loadRecipes requests nothing.
                val selected = uiState.selectedMachine?.let { s -> loaded.firstOrNull { it.id == s.id } }
                    ?: loaded.firstOrNull { it.serialNumber == serialNumber }
                    ?: loaded.firstOrNull()
                // After a Barista operation has run, machine updates still refresh loadedMachines
                // but no longer touch the recipes screens' state.
                if (uiState.isBaristaType == true) return@collect
                // machinesTypes holds each type name once, in first-seen order, and drops machines
                // without a type. Example: types A, A, B give [A, B], so the selection screen
                // shows two rows.
                uiState = uiState.copy(
                    machinesTypes = ArrayList(loaded.mapNotNull { it.machineType?.name }.distinct()),
                    selectedMachine = selected,
                    showLoadingDialog = false,
                )
                // Every machines emission starts a recipe load for the current selection.
                loadRecipes()
            }
        }
        viewModelScope.launch {
            getRecipesListUseCase.recipesFlow.collect { loader ->
                if (uiState.isBaristaType == true) return@collect
                // A loading emission with no data keeps the previous list, so the grid does not
                // blank during a reload; any other emission without data sets null. The loader
                // stays on while machines have not arrived, even after recipes have.
                uiState = uiState.copy(
                    recipesList = loader.data ?: uiState.recipesList.takeIf { loader.isLoading },
                    recipesError = loader.error != null,
                    showLoadingDialog = loader.isLoading || loadedMachines == null,
                )
            }
        }
        viewModelScope.launch {
            // Only data emissions are applied. This is also how the catalogue requested by
            // loadBaristaRecipes reaches allBaristaRecipes.
            getDefaultRecipesListUseCase.defaultRecipesFlow.collect { loader ->
                loader.data?.let { uiState = uiState.copy(allBaristaRecipes = it) }
            }
        }
        // Requests the machines load whose result the first collector handles.
        viewModelScope.launch { loadUserMachinesUseCase.execute() }
    }

    /**
     * Maps each RecipesEvent to a state copy, a load, a Barista operation or a tracking call.
     * Events not listed, such as OnBack and OnNavigateToRecipesList, reach else and change nothing
     * here.
     */
    fun handleEvents(event: RecipesEvent) {
        when (event) {
            is RecipesEvent.OnRecipesForMachineType -> {
                // Takes the first machine of the chosen type and clears recipesList, so the list
                // screen shows the spinner until the new load reports.
                uiState = uiState.copy(
                    selectedMachine = machines.firstOrNull { it.machineType?.name == event.machineType },
                    isRecipesFromMachineSelection = true,
                    recipesList = null,
                )
                loadRecipes()
            }
            // Sent by the list screen on entry; in a Barista session or with no selection,
            // loadRecipes returns at once.
            RecipesEvent.OnStartLoadingTimer -> loadRecipes()
            RecipesEvent.OnTryAgainRecipes -> {
                // Clearing recipesError first lets the list screen drop the banner before the new
                // load reports.
                uiState = uiState.copy(recipesError = false)
                loadRecipes()
            }
            is RecipesEvent.OnClickRecipeForInfo -> uiState = uiState.copy(
                selectedRecipe = event.recipe,
                isRecipeFromBarista = uiState.isBaristaType == true,
            )
            RecipesEvent.OnLostConnectivityAlertDismiss -> uiState = uiState.copy(showLostConnectivityAlert = false)
            // Clears the Barista error, the kept retry and the success banner together.
            RecipesEvent.OnResetState -> uiState = uiState.copy(errorState = null, retryOperation = null, baristaRecipePopup = null)

            // Barista
            RecipesEvent.OnInitBaristaRecipes -> runBarista(RetryOperationState.LoadRecipes)
            is RecipesEvent.OnAddBaristaRecipe -> event.recipe?.let { runBarista(RetryOperationState.AddRecipe(it)) }
            is RecipesEvent.OnRemoveBaristaRecipe -> event.recipe?.let { runBarista(RetryOperationState.RemoveRecipe(it)) }
            // Only raises the flag; nothing is sent to the machine.
            RecipesEvent.OnShowBaristaMemoryFullDialog -> uiState = uiState.copy(showMemoryFullDialog = true)
            RecipesEvent.OnCloseBaristaMemoryDialog -> uiState = uiState.copy(showMemoryFullDialog = false)
            RecipesEvent.OnTryAgainBarista -> {
                // With no kept operation, try again falls back to reading the machine again.
                val retry = uiState.retryOperation ?: RetryOperationState.LoadRecipes
                // errorState is cleared before the rerun, so a repeat of the same failure is a new
                // change and the screens' effects keyed on it fire again.
                uiState = uiState.copy(errorState = null)
                runBarista(retry)
            }
            // Closing forgets the failed operation as well as the error.
            RecipesEvent.OnCloseError -> uiState = uiState.copy(errorState = null, retryOperation = null)

            // Tracking
            RecipesEvent.OnTrackRecipesListScreenEvent -> track(AnalyticsUtils.RECIPES_SCREEN, AnalyticsUtils.RECIPES_CATEGORY)
            RecipesEvent.OnTrackRecipesListEmptyScreen -> track(AnalyticsUtils.RECIPES_NOT_AVAILABLE_SCREEN, AnalyticsUtils.RECIPES_CATEGORY)
            // List load errors and the Barista error screen log the same screen name.
            RecipesEvent.OnTrackRecipesListErrorScreen, RecipesEvent.OnTrackRecipesErrorEvent ->
                track(AnalyticsUtils.RECIPES_SCREEN_SOMETHING_WENT_WRONG, AnalyticsUtils.RECIPES_CATEGORY)
            is RecipesEvent.OnTrackRecipeInfoScreenEvent -> track(
                AnalyticsUtils.RECIPES_PREFIX + uiState.selectedRecipe?.name.orEmpty(),
                if (event.isBarista) AnalyticsUtils.BARISTA_RECIPES_CATEGORY else AnalyticsUtils.RECIPES_CATEGORY,
            )
            // In this class OnShowBaristaErrorScreen only records a screen view, with the Barista
            // category used as both name and category.
            RecipesEvent.OnTrackBaristaRecipesListScreenEvent, RecipesEvent.OnShowBaristaErrorScreen ->
                track(AnalyticsUtils.BARISTA_RECIPES_CATEGORY, AnalyticsUtils.BARISTA_RECIPES_CATEGORY)
            else -> Unit
        }
    }

    /** Loads the recipes of the selected machine's profile from the server (cached once loaded). */
    private fun loadRecipes() {
        // Nothing in this class sets isBaristaType back, so after any Barista operation server
        // loads stop for this view model's life.
        if (uiState.isBaristaType == true) return
        // selectedMachine.type is the profile sent to the server; with no machine or no type,
        // nothing is requested.
        val profile = uiState.selectedMachine?.type ?: return
        // The connectivity alert is only a warning; the request below is launched either way.
        uiState = uiState.copy(showLostConnectivityAlert = !getNetworkConnectionUseCase.isNetworkConnected())
        // The result arrives through recipesFlow, collected in init, not from this call.
        viewModelScope.launch { getRecipesListUseCase.execute(profile) }
    }

    /**
     * Runs a Barista operation: reaches the machine over Bluetooth, then reads, adds or removes
     * recipes. A failure shows the error screen and keeps the operation for try again.
     */
    private fun runBarista(operation: RetryOperationState) {
        // Marking the session as Barista first stops the server collectors from overwriting state.
        // It also clears any old success banner.
        uiState = uiState.copy(isBaristaType = true, showLoadingDialog = true, baristaRecipePopup = null)
        viewModelScope.launch {
            // When machines have not arrived yet, this suspends until the flow emits data.
            val known = machines.ifEmpty { loadUserMachinesUseCase.userMachinesFlow.first { it.data != null }.data.orEmpty() }
            val serialNumber = getMachineSerialNumberUseCase()
            // Prefers the Barista with the stored serial number, else any Barista machine; with
            // none, the operation ends as NO_MACHINE_FOUND.
            val machine = known.firstOrNull { it.isBaristaType() && it.serialNumber == serialNumber }
                ?: known.firstOrNull { it.isBaristaType() }
            // selectedMachine keeps its old value when no Barista is found.
            uiState = uiState.copy(selectedMachine = machine ?: uiState.selectedMachine)
            // name is the Bluetooth name; null means scanning or pairing failed.
            val name = machine?.let { connectBarista(it) }
            if (name == null) {
                fail(operation, ErrorState.NO_MACHINE_FOUND)
                return@launch
            }
            // Each branch returns true on success; false leads to SOMETHING_WENT_WRONG below.
            val done = when (operation) {
                RetryOperationState.LoadRecipes -> loadBaristaRecipes(name, machine)
                is RetryOperationState.AddRecipe -> addRecipe(name, operation.recipe)
                is RetryOperationState.RemoveRecipe -> removeRecipe(name, operation.recipe)
            }
            if (done) {
                // Success drops the kept operation and hides the loader; errorState is left as it
                // is.
                uiState = uiState.copy(showLoadingDialog = false, retryOperation = null)
            } else {
                fail(operation, ErrorState.SOMETHING_WENT_WRONG)
            }
        }
    }

    /**
     * Hides the loader and stores both the error, which the screens react to, and the operation
     * OnTryAgainBarista reruns.
     */
    private fun fail(operation: RetryOperationState, error: ErrorState) {
        uiState = uiState.copy(showLoadingDialog = false, errorState = error, retryOperation = operation)
    }

    /** Finds the Barista over Bluetooth and connects to it, unless it is still connected; its name or null. */
    private suspend fun connectBarista(machine: UserMachine): String? {
        // A remembered name that still reports connected is reused, skipping scan and pairing.
        baristaName?.takeIf { getIsIoTMachineConnectedUseCase.execute(it) }?.let { return it }
        // Set on the shared provider before the scan that follows.
        ioTMachineTypeProvider.ioTMachineType = machine.machineType.toIoTMachineType()
        uiState = uiState.copy(baristaScanningStatus = ScanningStatus.Loading)
        // execute suspends for the scan. The result is then read from the scan state's current
        // value, so only a Success state at that moment counts.
        scanUseCase.execute()
        // A state other than Success passes null to toSelectedIoTMachine, which picks this machine
        // from the scanned ones or gives null.
        val found = (scanUseCase.watchScanState().value as? ScanUseCaseState.Success)?.machines.toSelectedIoTMachine(machine)
        if (found == null) {
            // A failed scan records Error and returns before any pairing status is set.
            uiState = uiState.copy(baristaScanningStatus = ScanningStatus.Error)
            return null
        }
        uiState = uiState.copy(
            baristaScanningStatus = ScanningStatus.Success,
            baristaPairingStatus = PairingStatus.Loading,
        )
        // Pairing is judged the same way, by the state value read right after execute returns.
        pairingUseCase.execute(found.name)
        val paired = pairingUseCase.watchPairingState().value == PairingUseCaseState.Success
        uiState = uiState.copy(
            baristaPairingStatus = if (paired) {
                PairingStatus.Success
            } else {
                PairingStatus.Error
            }
        )
        // The name is remembered only after pairing succeeds, so a failed attempt leaves
        // baristaName as it was.
        return found.name.takeIf { paired }?.also { baristaName = it }
    }

    /**
     * The Barista catalogue from the server and the recipes the machine holds, read slot by slot
     * until an empty one; the machine shows recipe names in the phone's language.
     */
    private suspend fun loadBaristaRecipes(name: String, machine: UserMachine): Boolean {
        val language = getDeviceLanguageUseCase.execute()
        // The machine's language is written only when it differs from the phone's, which spares a
        // write on every read.
        if (getBaristaLanguageUseCase.execute(name) != language) setBaristaLanguageUseCase.execute(name, language)
        getDefaultRecipesListUseCase.execute(machine.type.orEmpty())
        // The catalogue is requested for the machine's type, then read from the flow's replay
        // cache. A missing or data-less last emission fails the load.
        val all = getDefaultRecipesListUseCase.defaultRecipesFlow.replayCache.lastOrNull()?.data ?: return false
        val ids = mutableListOf<String>()
        // Reads slots 0, 1, 2 and on until a slot gives no Success or BARISTA_CAPACITY ids are
        // read. Example: a machine holding three recipes answers slots 0 to 2 and not 3, giving
        // three ids.
        while (ids.size < BARISTA_CAPACITY) {
            val read = getBaristaRecipeIdUseCase.execute(name, ids.size)
            ids += (read as? GetBaristaRecipeIdUseCaseState.Success)?.recipeId ?: break
        }
        // The ids go through mapToDefaultRecipes and are matched to catalogue ids ignoring case.
        // Unmatched ids are dropped, and saved keeps the slot order.
        val saved = ids.mapToDefaultRecipes().mapNotNull { id -> all.firstOrNull { it.id.equals(id, true) } }
        // The catalogue is split into stored and not stored, so no recipe appears in both lists.
        uiState = uiState.copy(
            allBaristaRecipes = all,
            baristaRecipesSaved = saved,
            baristaRecipesNotSaved = all.filter { it !in saved },
        )
        return true
    }

    /** Stores the recipe in the machine's next free slot. */
    private suspend fun addRecipe(name: String, recipe: Recipe): Boolean {
        val saved = uiState.baristaRecipesSaved.orEmpty()
        // A full machine opens the memory dialog and counts as success, so no error screen
        // follows.
        if (saved.size >= BARISTA_CAPACITY) {
            uiState = uiState.copy(showMemoryFullDialog = true)
            return true
        }
        // Writes into slot saved.size, right after the stored ones; e.g. with 4 stored, the recipe
        // goes to slot 4.
        val result = insertBaristaRecipeUseCase.execute(name, saved.size, recipe)
        // Anything other than Success with value true fails the operation.
        if ((result as? InsertBaristaRecipeUseCaseState.Success)?.value != true) return false
        // The local lists are updated from the write's result without rereading the machine.
        setSaved(saved + recipe, R.string.recipes_barista_popup_stored_title)
        return true
    }

    /** Removes the recipe from its slot; the recipes after it move up one slot. */
    private suspend fun removeRecipe(name: String, recipe: Recipe): Boolean {
        val saved = uiState.baristaRecipesSaved.orEmpty()
        val position = saved.indexOf(recipe)
        // A recipe not in the stored list counts as already removed, so it succeeds without a
        // delete.
        if (position < 0) return true
        // Deletes by slot index; e.g. removing the second stored recipe deletes slot 1.
        val result = deleteBaristaRecipeUseCase.execute(name, position)
        if ((result as? DeleteBaristaRecipeUseCaseState.Success)?.value != true) return false
        // saved - recipe drops the first occurrence, so the later entries shift up one place as
        // the slots do.
        setSaved(saved - recipe, R.string.recipes_barista_popup_removed_title)
        return true
    }

    /**
     * popup is a string resource id for the success banner. The not-stored list is recomputed from
     * the catalogue so the two lists stay disjoint.
     */
    private fun setSaved(saved: List<Recipe>, popup: Int) {
        uiState = uiState.copy(
            baristaRecipesSaved = saved,
            baristaRecipesNotSaved = uiState.allBaristaRecipes.orEmpty().filter { it !in saved },
            baristaRecipePopup = popup,
        )
    }

    /**
     * Uses the screen name as both the event name and the bundle's screen name; the subcategory is
     * always sent empty.
     */
    private fun track(screenName: String, category: String) {
        trackScreenDisplayUseCase.execute(
            screenName,
            AnalyticsUtils.trackingBundle(screenName = screenName, pageCategory = category, pageSubcategory = ""),
        )
    }

    /**
     * BARISTA_CAPACITY bounds both the slot-reading loop and the add check here. Its value equals
     * BARISTA_MEMORY, which the screens check before sending an add.
     */
    private companion object {
        /** The recipes a Barista machine holds at most. */
        const val BARISTA_CAPACITY = 13
    }
}
