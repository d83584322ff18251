package com.elvaria.Okta

/**
 * authService must be assigned before its first read, or reading it throws
 * UninitializedPropertyAccessException.
 */
object OktaAuthServiceSingleton {
    lateinit var authService: OktaAuthService
}
