package com.elvaria.Okta

/**
 * Hands out the app's one OktaAuthService; null until sign-in sets it up.
 */
class Authenication private constructor() {
    @JvmField
    var oktaAuthService: OktaAuthService? = null

    companion object {
        private val instance = Authenication()

        @JvmStatic
        fun getInstance() = instance
    }
}
