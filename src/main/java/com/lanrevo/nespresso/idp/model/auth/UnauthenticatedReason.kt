package com.lanrevo.nespresso.idp.model.auth

/**
 * Reasons a session counts as unauthenticated, each tied to refresh-token state.
 */
enum class UnauthenticatedReason {
  /**
   * No refresh token is available.
   */
  MISSING_REFRESH_TOKEN,

  /**
   * Refresh token has expired
   */
  EXPIRED_REFRESH_TOKEN
}
