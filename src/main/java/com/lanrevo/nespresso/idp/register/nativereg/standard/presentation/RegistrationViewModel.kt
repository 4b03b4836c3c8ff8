/*
 * Runs a dynamic registration form: at construction it fetches the customer field definitions,
 * maps each one to a field state and publishes them through a Compose state holder. UI events
 * arrive through handleEvents, and each one replaces a single field's state with an updated or
 * validated copy. If loading the fields fails, the error goes to a separate StateFlow. When the
 * user continues, the email, name, surname and password text values are sent for remote
 * validation, and any failure becomes the form's error list. Every change goes through setState,
 * which replaces the whole state object built by copying the current one.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.idp.model.auth.Account
import com.lanrevo.nespresso.idp.model.auth.Fields
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidator
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationError
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationState as RegistrationState2
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnCheckedChange
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnClearError
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnContinue
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnFocusLoss
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnInputChange
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationEvent.OnItemSelect
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldsMapper
import com.lanrevo.nespresso.idp.service.IdpServiceRegister
import com.lanrevo.nespresso.response.HttpError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class RegistrationViewModel(
    private val service: IdpServiceRegister,
    private val fieldsMapper: DynamicFieldsMapper,
    private val fieldsValidator: FieldsValidator,
) : ViewModel() {

    /**
     * Compose-observable form state; only setState writes it, so the UI sees each copy as a new
     * value.
     */
    private val stateHolder = mutableStateOf(RegistrationState())
    val state: RegistrationState get() = stateHolder.value

    /**
     * Tracks only field-loading failures; emitError is the only writer, and nothing here sets it
     * back to Idle.
     */
    private val mutableRegistrationState = MutableStateFlow<RegistrationState2>(RegistrationState2.Idle)
    val registrationState: StateFlow<RegistrationState2> = mutableRegistrationState

    init {
        // Starts loading at construction, so isLoading is already true before the UI first reads
        // state.
        loadCustomerFields()
    }

    fun handleEvents(event: RegistrationEvent) {
        when (event) {
            is OnClearError -> setState(state.copy(errors = null))
            is OnFocusLoss -> {
                // Validation runs on focus loss, so a field shows its errors after the user leaves
                // it rather than on each keystroke.
                validateFieldState(event.fieldState)
            }

            is OnContinue -> {
                continueWithRemoteValidation()
            }

            is OnInputChange -> updateFieldState(event.fieldState, event.newValue)
            is OnCheckedChange -> updateFieldState(event.fieldState, event.newValue)
            is OnItemSelect -> updateFieldState(event.fieldState, event.newValue)
        }
    }
    /**
     * Field values are read when the coroutine runs. A successful result changes no state here;
     * only failures are handled.
     */
    private fun continueWithRemoteValidation() {
        viewModelScope.launch {
            val account = Account(
                getFieldValue("email"),
                getFieldValue("name"),
                getFieldValue("surname")
            )
            val password = getFieldValue("password")
            val registrationResult = service.validateRegistration(
                account,
                password
            )
            if(registrationResult.isFailure){
                // Any failure reaches the UI as an error message, empty when the exception has
                // none.
                when(val exception =registrationResult.exceptionOrNull()){
                    is HttpError.Unknown ->  {
                        setState(state.copy(errors = listOf(exception.message ?: "")))
                    }
                    else -> setState(state.copy(errors = listOf(exception?.message ?: "")))
                }

            }
        }
    }

    private fun loadCustomerFields() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            val fieldsResult = service.getCustomerFields()
            if (fieldsResult.isFailure) {
                emitError(fieldsResult.exceptionOrNull())
                return@launch
            }
            updateCustomerFields(fieldsResult.getOrThrow())
        }
    }
    /**
     * Takes the first field with a matching id and returns its text. A missing field, a non-text
     * field or a null input all give an empty string, so a checkbox with id "email" yields "".
     */
    private fun getFieldValue(fieldId: String): String{
        return (state.customerFields.firstOrNull { (it.definition.id == fieldId) } as? DynamicFieldState.TextFieldState)
            ?.inputValue?.text ?: ""
    }

    /**
     * Any HttpError is kept whole as Network; every other exception, including null, becomes
     * General with its message or an empty string.
     */
    private fun emitError(exception: Throwable?) {
        mutableRegistrationState.update {
            RegistrationState2.Error(
                when(exception){
                    is HttpError -> RegistrationError.Network(exception)
                    else ->  RegistrationError.General(exception?.message ?: "")
                }
            )
        }
    }

    private fun updateCustomerFields(fields: Fields) {
        // Produces one field state per definition, in definition order, with the mapper seeding
        // each one from fields.values.
        val mappedFields = fields.definitions.map { field -> fieldsMapper.toFieldState(field, fields.values) }
        setState(state.copy(isLoading = false, customerFields = mappedFields))
    }

    private fun setState(state: RegistrationState) {
        stateHolder.value = state
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateFieldState(oldState: DynamicFieldState<*>, newValue: Any?) {
        // Fields are matched by equality, so every field equal to oldState is replaced. If the
        // list has changed since the event was built, nothing matches and the input is dropped.
        // The cast lets any newValue reach update, so the field's own type must accept it.
        val newFieldsSet = state.customerFields.map { if (it == oldState) (oldState as DynamicFieldState<Any?>).update(newValue) else it }
        setState(state.copy(customerFields = newFieldsSet))
    }

    private fun validateFieldState(fieldState: DynamicFieldState<*>) {
        // Uses the same equality matching as updateFieldState, and validation uses the shared
        // fieldsValidator.
        val newFieldsSet = state.customerFields.map { if (it == fieldState) fieldState.validate(fieldsValidator) else it }
        setState(state.copy(customerFields = newFieldsSet))
    }
}
