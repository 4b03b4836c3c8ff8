/*
 * Groups a title, a description, a Benefit list, and label and style strings for two buttons;
 * every field is nullable.
 */
package com.lanrevo.nespresso.model.cms

data class EasyOrderCancellationFeedbackBenefitsPayload(
    val title: String?,
    val description: String?,
    val benefits: List<Benefit>?,
    val keepButtonLabel: String?,
    val keepButtonStyle: String?,
    val confirmButtonLabel: String?,
    val confirmButtonStyle: String?,
)
