/*
 * Groups three string lists: languages, machine technologies and platforms.
 */
package com.lanrevo.nespresso.model.store

data class Activation(
	val languages: List<String>,
	val machineTechnologies: List<String>,
	val platforms: List<String>
)
