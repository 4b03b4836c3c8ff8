/*
 * Loads recipe details for a machine profile and publishes loading, data and error states through
 * two replaying shared flows: one for the regular list and one for the default list. Each load
 * first checks whether the same profile was already loaded and its last state still carries data.
 * If so, it re-emits that data. Otherwise it emits a loading state, fetches the id list, fetches
 * every detail concurrently and emits the successful details or an error. Flag and key updates and
 * every emission go through one mutex, and all work runs on the injected IO dispatcher.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.di.AppDispatcher
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.RecipeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.CachedRecipeRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Singleton, so the cached flags, keys and replayed states are shared by every injection site.
 */
@Singleton
class CachedRecipeRepositoryImpl @Inject constructor(
    @AppDispatcher.IO private val dispatcher: CoroutineDispatcher,
    private val recipeRepository: RecipeRepository,
) : CachedRecipeRepository {
    /**
     * Set once a load for recipesKey produced a list, even an empty one; together with the key it
     * decides whether loadRecipes can skip fetching.
     */
    private var recipesLoaded: Boolean = false
    private var defaultRecipesLoaded: Boolean = false
    /**
     * Profile whose list sits in the replay cache; it becomes null after a failed load, so the
     * next call fetches again.
     */
    private var recipesKey: String? = null
    private var defaultRecipesKey: String? = null
    /**
     * replay = 1 keeps only the latest state, which the cache check reads back and which new
     * collectors receive at once.
     */
    private val recipesMutableFlow = MutableSharedFlow<LoaderState<List<Recipe>>>(replay = 1)
    override val recipesFlow: SharedFlow<LoaderState<List<Recipe>>> = recipesMutableFlow
    private val defaultRecipesMutableFlow = MutableSharedFlow<LoaderState<List<Recipe>>>(replay = 1)
    override val defaultRecipesFlow: SharedFlow<LoaderState<List<Recipe>>> = defaultRecipesMutableFlow
    private val loadMutex: Mutex = Mutex()

    /**
     * Drops the replayed regular state and clears its flag, so the next loadRecipes fetches even
     * for the same profile; the default list stays cached.
     */
    override fun cleanup() {
        recipesMutableFlow.resetReplayCache()
        recipesLoaded = false
    }

    override suspend fun loadDefaultRecipes(machineProfile: String) = withContext(dispatcher) {
        // Serve the cached list when this profile was already loaded.
        if (defaultRecipesLoaded && machineProfile == defaultRecipesKey) {
            // The replayed state may be a loading or error state without data, in which case the
            // code falls through to a fresh fetch.
            val data = defaultRecipesMutableFlow.replayCache.firstOrNull()?.data
            if (data != null) {
                setDefaultRecipesFlow(LoaderState(isLoading = false, data = data))
                return@withContext
            }
        }

        // Emitting loading replaces the replay cache, so a concurrent cache check sees no data
        // until this load finishes.
        setDefaultRecipesFlow(LoaderState(isLoading = true, error = null))
        try {
            val recipesIds = getRecipeIdsList(machineProfile)

            // Null means the id-list request failed, which is kept apart from a successful empty
            // list.
            if (recipesIds == null) {
                loadMutex.withLock {
                    recipesLoaded = false
                    defaultRecipesKey = null
                }
                setDefaultRecipesFlow(LoaderState(error = Throwable("Failed to load recipes")))
                return@withContext
            }

            if (recipesIds.isEmpty()) {
                loadMutex.withLock {
                    recipesLoaded = true
                    defaultRecipesKey = machineProfile
                }
                setDefaultRecipesFlow(LoaderState(isLoading = false, data = emptyList()))
                return@withContext
            }

            // Keeps only the text after the last slash of each id, e.g. "recipes/abc/42" becomes
            // "42"; an id without a slash passes unchanged. One async per id runs in the
            // withContext scope, and awaitAll waits for all of them.
            val fetchedRecipes = recipesIds.map { it.substringAfterLast("/") }.map {
                async { recipeRepository.getRecipeDetail(it) }
            }.awaitAll()

            // Failed detail results are dropped, so a partial list still counts as success; only a
            // fetch where every detail failed is reported as an error.
            val recipeDetails = fetchedRecipes.mapNotNull { it.getOrNull() }
            if (recipeDetails.isNotEmpty()) {
                loadMutex.withLock {
                    defaultRecipesLoaded = true
                    defaultRecipesKey = machineProfile
                }
                setDefaultRecipesFlow(LoaderState(isLoading = false, data = recipeDetails))
                return@withContext
            }

            loadMutex.withLock {
                recipesLoaded = false
                defaultRecipesKey = null
            }
            setDefaultRecipesFlow(LoaderState(error = Throwable("Failed to load recipes")))
        } catch (e: Exception) {
            // Any exception from the id or detail fetch, including one rethrown by awaitAll, ends
            // here and is emitted as the error state.
            loadMutex.withLock {
                recipesLoaded = false
                defaultRecipesKey = null
            }
            setDefaultRecipesFlow(LoaderState(error = e))
        }
    }

    /**
     * Same steps as loadDefaultRecipes, but for the regular list, its flag and recipesKey.
     */
    override suspend fun loadRecipes(machineProfile: String) = withContext(dispatcher) {
        // Serve the cached list when this profile was already loaded.
        if (recipesLoaded && machineProfile == recipesKey) {
            val data = recipesMutableFlow.replayCache.firstOrNull()?.data
            if (data != null) {
                setRecipesFlow(LoaderState(isLoading = false, data = data))
                return@withContext
            }
        }

        setRecipesFlow(LoaderState(isLoading = true, error = null))
        try {
            val recipesIds = getRecipeIdsList(machineProfile)

            if (recipesIds == null) {
                loadMutex.withLock {
                    recipesLoaded = false
                    recipesKey = null
                }
                setRecipesFlow(LoaderState(error = Throwable("Failed to load recipes")))
                return@withContext
            }

            if (recipesIds.isEmpty()) {
                loadMutex.withLock {
                    recipesLoaded = true
                    recipesKey = machineProfile
                }
                setRecipesFlow(LoaderState(isLoading = false, data = emptyList()))
                return@withContext
            }

            val fetchedRecipes = recipesIds.map { it.substringAfterLast("/") }.map {
                async { recipeRepository.getRecipeDetail(it) }
            }.awaitAll()

            val recipeDetails = fetchedRecipes.mapNotNull { it.getOrNull() }
            if (recipeDetails.isNotEmpty()) {
                loadMutex.withLock {
                    recipesLoaded = true
                    recipesKey = machineProfile
                }
                setRecipesFlow(LoaderState(isLoading = false, data = recipeDetails))
                return@withContext
            }

            loadMutex.withLock {
                recipesLoaded = false
                recipesKey = null
            }
            setRecipesFlow(LoaderState(error = Throwable("Failed to load recipes")))
        } catch (e: Exception) {
            setRecipesFlow(LoaderState(error = e))
        }
    }

    /**
     * A blank profile yields an empty list without a request, which callers treat as a successful
     * empty load; a failed request yields null.
     */
    private suspend fun getRecipeIdsList(machineProfile: String): List<String>? {
        return if (machineProfile.isBlank()) {
            emptyList()
        } else {
            recipeRepository.getRecipesIdList(machineProfile, "").getOrNull()
        }
    }

    /**
     * Emits under loadMutex so emissions and flag updates do not interleave. With a single replay
     * slot and no extra buffer, emit can suspend on slow collectors while the lock is held.
     */
    private suspend fun setRecipesFlow(state: LoaderState<List<Recipe>>) {
        loadMutex.withLock {
            recipesMutableFlow.emit(state)
        }
    }

    /**
     * Same as setRecipesFlow, but for the default list.
     */
    private suspend fun setDefaultRecipesFlow(state: LoaderState<List<Recipe>>) {
        loadMutex.withLock {
            defaultRecipesMutableFlow.emit(state)
        }
    }
}
