/*
 * Builds the nested profile graph: the account hub at its start and the screens it opens, each
 * wired to a view model and an event handler. Screens that must see the same data obtain their
 * view model with sharedViewModel, which ties it to the graph's entry, while the rest get one per
 * entry. Routing events mostly go straight to the navigation controller and everything else to the
 * view model. The two private handlers do the same for the hub and the details screens.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.AccountEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.AccountScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.AccountViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsEditEmailScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsEditNameScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails.AccountDetailsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses.AddressScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses.AddressesEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses.AddressesViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions.AppPermissionsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions.AppPermissionsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions.AppPermissionsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword.ChangePasswordEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword.ChangePasswordScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword.ChangePasswordViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication.CommunicationEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication.CommunicationPreferencesScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication.CommunicationViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount.DeleteAccountEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount.DeleteAccountScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount.DeleteAccountViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess.DeleteAccountSuccessEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess.DeleteAccountSuccessScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess.DeleteAccountSuccessViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy.LegalEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy.LegalScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy.LegalViewModel

/**
 * The Profile tab: the account hub and the screens it opens. The hub's view model and the account
 * details view model are shared by the screens of the graph (the edit screens report back to the
 * details screen, the delete-success screen signs out through the hub's).
 */
fun NavGraphBuilder.profileNavGraph(navController: NavHostController) {
    // The graph route is written out here. sharedViewModel finds the graph entry through each
    // destination's parent route, so this string is what scopes the shared view models.
    navigation(startDestination = Screen.ACCOUNT.route, route = "graph_profile") {
        composable(Screen.ACCOUNT.route) {
            // The hub's view model hangs on the graph entry, so the delete-success screen reaches
            // this same instance to sign out.
            val viewModel: AccountViewModel = it.sharedViewModel(navController)
            AccountScreen(viewModel.state) { event -> handleAccountEvent(event, navController, viewModel) }
        }
        composable(Screen.ACCOUNT_DETAILS.route) {
            val viewModel: AccountDetailsViewModel = it.sharedViewModel(navController)
            // collectAsState without an initial value reads a StateFlow, so the screen recomposes
            // whenever the details state changes.
            val state by viewModel.state.collectAsState()
            AccountDetailsScreen(state) { event -> handleAccountDetailsEvent(event, navController, viewModel) }
        }
        composable(Screen.ACCOUNT_DETAILS_EDIT_NAME.route) {
            // The edit screens share the details view model, so what they change lands in the
            // state the details screen renders after popping back.
            val viewModel: AccountDetailsViewModel = it.sharedViewModel(navController)
            val state by viewModel.state.collectAsState()
            AccountDetailsEditNameScreen(state) { event -> handleAccountDetailsEvent(event, navController, viewModel) }
        }
        composable(Screen.ACCOUNT_DETAILS_EDIT_EMAIL.route) {
            val viewModel: AccountDetailsViewModel = it.sharedViewModel(navController)
            val state by viewModel.state.collectAsState()
            AccountDetailsEditEmailScreen(state) { event -> handleAccountDetailsEvent(event, navController, viewModel) }
        }
        composable(Screen.ACCOUNT_ADDRESSES.route) {
            // Scoped to this entry alone, so a new instance is created each time the screen is
            // opened.
            val viewModel: AddressesViewModel = hiltViewModel()
            val state by viewModel.state.collectAsState()
            AddressScreen(state) { event ->
                if (event == AddressesEvent.OnBack) navController.navigateBack() else viewModel.handleEvents(event)
            }
        }
        composable(Screen.ACCOUNT_APP_PERMISSIONS.route) {
            // Also a per-entry view model; back is handled the same way as on the addresses
            // screen.
            val viewModel: AppPermissionsViewModel = hiltViewModel()
            AppPermissionsScreen(viewModel.state) { event ->
                if (event == AppPermissionsEvent.OnBack) navController.navigateBack() else viewModel.handleEvents(event)
            }
        }
        composable(Screen.ACCOUNT_CHANGE_PASSWORD.route) {
            val viewModel: ChangePasswordViewModel = hiltViewModel()
            ChangePasswordScreen(viewModel.state) { event ->
                when (event) {
                    // A successful update closes the screen just as back does, and neither event
                    // is forwarded to the view model.
                    ChangePasswordEvent.OnBack, ChangePasswordEvent.OnUpdatePasswordSuccess -> navController.navigateBack()
                    else -> viewModel.handleEvents(event)
                }
            }
        }
        composable(Screen.ACCOUNT_COMMUNICATION.route) {
            val viewModel: CommunicationViewModel = hiltViewModel()
            CommunicationPreferencesScreen(viewModel.state) { event ->
                viewModel.handleEvents(event)
                if (event == CommunicationEvent.OnBack) navController.navigateBack()
            }
        }
        composable(Screen.ACCOUNT_DELETE_ACCOUNT.route) {
            // Its own view model, dropped with the entry when the success screen's navigation pops
            // it.
            val viewModel: DeleteAccountViewModel = hiltViewModel()
            DeleteAccountScreen(viewModel.state) { event ->
                viewModel.handleEvents(event)
                when (event) {
                    DeleteAccountEvent.OnCancel, DeleteAccountEvent.OnExit -> navController.navigateBack()
                    // The account is gone: the success screen replaces the whole account flow but the hub.
                    DeleteAccountEvent.OnDeleteAccountSuccess -> navController.navigate(Screen.ACCOUNT_DELETE_ACCOUNT_SUCCESS.route) {
                        // Without inclusive, the hub stays: a stack of hub, details, delete
                        // becomes hub, success.
                        popUpTo(Screen.ACCOUNT.route)
                    }
                    else -> Unit
                }
            }
        }
        composable(Screen.ACCOUNT_DELETE_ACCOUNT_SUCCESS.route) {
            val viewModel: DeleteAccountSuccessViewModel = hiltViewModel()
            // Gets the hub's instance from the graph entry, which survived the popUpTo above
            // because it lies below the popped screens.
            val accountViewModel: AccountViewModel = it.sharedViewModel(navController)
            // The screen takes no state; only the tracking event goes to its own view model.
            DeleteAccountSuccessScreen { event ->
                if (event == DeleteAccountSuccessEvent.OnTrackDeleteAccountSuccessScreenEvent) viewModel.handleEvents(event)
                // Either way out ends the session of the deleted account.
                else accountViewModel.handleEvents(AccountEvent.OnLogoutDialogSignOut)
            }
        }
        composable(Screen.ACCOUNT_ECOMMERCE_APP_PROMOTION.route) {
            val viewModel: EcommerceAppPromotionViewModel = hiltViewModel()
            EcommerceAppPromotionScreen(viewModel.state) { event ->
                if (event == EcommerceAppPromotionEvent.OnBack) navController.navigateBack() else viewModel.handleEvents(event)
            }
        }
        composable(Screen.ACCOUNT_LEGAL.route) {
            val viewModel: LegalViewModel = hiltViewModel()
            LegalScreen(viewModel.state) { event ->
                if (event == LegalEvent.OnBack) navController.navigateBack() else viewModel.handleEvents(event)
            }
        }
    }
}

/**
 * Maps hub events to a destination and navigates once at the end. Back and unmapped events return
 * early, so only the six mapped events change the route. Example: OnLegal picks ACCOUNT_LEGAL and
 * navigates to its route.
 */
private fun handleAccountEvent(event: AccountEvent, navController: NavHostController, viewModel: AccountViewModel) {
    val route = when (event) {
        AccountEvent.OnAccountDetails -> Screen.ACCOUNT_DETAILS
        AccountEvent.OnAddresses -> Screen.ACCOUNT_ADDRESSES
        AccountEvent.OnAppPermissions -> Screen.ACCOUNT_APP_PERMISSIONS
        AccountEvent.OnCommunicationPreferences -> Screen.ACCOUNT_COMMUNICATION
        AccountEvent.OnLegal -> Screen.ACCOUNT_LEGAL
        AccountEvent.OnNespressoBoutiqueApp -> Screen.ACCOUNT_ECOMMERCE_APP_PROMOTION
        // Back pops without reaching the view model; every other unmapped event goes to the view
        // model, and no navigation follows.
        AccountEvent.OnBack -> return navController.navigateBack()
        else -> return viewModel.handleEvents(event)
    }
    navController.navigate(route.route)
}

/**
 * Serves the details screen and both edit screens through the one shared view model.
 */
private fun handleAccountDetailsEvent(
    event: AccountDetailsEvent,
    navController: NavHostController,
    viewModel: AccountDetailsViewModel
) {
    // Each event reaches the view model before any navigation, the success events included, so the
    // view model has handled the result before the details screen is shown again.
    viewModel.handleEvents(event)
    when (event) {
        // Edit screens are pushed above the details screen, which the success events below pop
        // back to.
        AccountDetailsEvent.OnEditName -> navController.navigate(Screen.ACCOUNT_DETAILS_EDIT_NAME.route)
        AccountDetailsEvent.OnEditEmail -> navController.navigate(Screen.ACCOUNT_DETAILS_EDIT_EMAIL.route)
        AccountDetailsEvent.OnChangePassword -> navController.navigate(Screen.ACCOUNT_CHANGE_PASSWORD.route)
        AccountDetailsEvent.OnDeleteAccount -> navController.navigate(Screen.ACCOUNT_DELETE_ACCOUNT.route)
        // Back and cancel both remove just the top screen.
        AccountDetailsEvent.OnBack, AccountDetailsEvent.OnCancelEdit -> navController.navigateBack()
        // The edit screens report their result once when it arrives: back to
        // the details screen, which shows it; popping to it is a no-op once there.
        AccountDetailsEvent.OnUpdateNameSuccess, AccountDetailsEvent.OnUpdateEmailSuccess,
        AccountDetailsEvent.OnShowConfirmEmailDialog -> navController.popBackStack(Screen.ACCOUNT_DETAILS.route, inclusive = false)
        else -> Unit
    }
}
