/*
 * Models the three kinds of form field as a sealed hierarchy, so each subclass carries only the
 * attributes its kind needs and a when over the subclasses can cover all of them.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.domain

/**
 * One field of the standard registration form, as the store's customer fields describe it. The
 * "type" member of the JSON picks the subclass (FieldDefinitionDeserializer).
 */
sealed class FieldDefinition {
    /**
     * The id is the only member every subclass must supply. The label and mandatory flag default
     * to null, so callers decide what a missing label or a null mandatory flag means.
     */
    abstract val id: String
    abstract val label: String?
    abstract val mandatory: Boolean?

    data class TextFieldDefinition(
        override val id: String,
        override val label: String? = null,
        override val mandatory: Boolean? = null,
        val defaultValue: String? = null,
        val validationRegExp: String? = null,
        val validationErrorMessage: String? = null,
    ) : FieldDefinition()

    /**
     * The preselected flag has three values (true, false or null), and code that maps it chooses
     * how to treat null.
     */
    data class FlagFieldDefinition(
        override val id: String,
        override val label: String? = null,
        override val mandatory: Boolean? = null,
        val preselected: Boolean? = null,
    ) : FieldDefinition()

    /**
     * A choice among the values listed under [valuesField] in the fields' values.
     */
    data class DeterministicFieldDefinition(
        override val id: String,
        override val label: String? = null,
        override val mandatory: Boolean? = null,
        val valuesField: String? = null,
    ) : FieldDefinition()
}
