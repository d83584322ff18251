/*
 * Events that the Okta sign-in service reports to its listener: login, cancel, logout, profile
 * results and errors.
 */
package com.elvaria.Okta

interface AuthServiceCallback {
    fun onSuccessLogin()

    fun onCancel()

    fun onSuccessLogout()

    fun onUserProfileLoaded()

    fun onUserProfileError(msg: String?, exception: Exception?)

    fun onError(msg: String?, exception: Exception?)
}
