package com.elvaria.Okta

/**
 * authService must be assigned before its first read, or reading it throws
 * UninitializedPropertyAccessException. It is the one that Authenication hands out.
 */
object OktaAuthServiceSingleton {
    var authService: OktaAuthService
        get() = Authenication.getInstance().oktaAuthService ?: throw UninitializedPropertyAccessException("authService")
        set(value) { Authenication.getInstance().oktaAuthService = value }
}
