/*
 * Declares an empty marker interface, and FlagFieldDefinition implements it.
 */
package com.lanrevo.nespresso.idp.model.auth

interface ProgressiveFieldDefinition
