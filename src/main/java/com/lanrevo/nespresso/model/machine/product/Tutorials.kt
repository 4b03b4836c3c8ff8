/*
 * Holds a tutorial's id, title, provider type and code as nullable strings.
 */
package com.lanrevo.nespresso.model.machine.product

data class Tutorials (
    val id: String?,
    val title: String?,
    val providerType: String?,
    val code: String?
)
