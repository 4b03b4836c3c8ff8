/*
 * Display state of one input: its text, error flag, message and whether it is enabled.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

data class TextFieldState(
  val text: String = "",
  val hasError: Boolean = false,
  val errorText: String? = null,
  val enabled: Boolean = true
)
