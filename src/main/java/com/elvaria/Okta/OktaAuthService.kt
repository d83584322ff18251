/*
 * Wraps an Okta OIDC web-auth client for browser sign-in and sign-out, and loads the signed-in
 * user's profile. setupWithContext must run first, because it picks a config for the app's region,
 * creates the token storage backed by preferences, builds the client and registers the result
 * callback that turns each authorization outcome into an AuthServiceCallback event. On AUTHORIZED,
 * getUserProfile fetches the profile through Retrofit using the access token. It tags the profile
 * with the session's id token, saves it to Realm and keeps it as userProfile. getUserType later
 * finds that saved row by idToken, and logout clears the session and the stored preferences before
 * it notifies the listener.
 */
package com.elvaria.Okta

import android.app.Activity
import android.content.Context
import com.google.gson.GsonBuilder
import com.elvaria.R
import com.elvaria.core.AppConstants
import com.elvaria.ds.realm.RLMUserInfo
import com.elvaria.utils.PreferenceHelper
import com.elvaria.web.serializers.UserInfoSerializer
import com.elvaria.web.services.APIOktaUserInfoService
import com.okta.oidc.AuthorizationStatus
import com.okta.oidc.OIDCConfig
import com.okta.oidc.Okta
import com.okta.oidc.RequestCallback
import com.okta.oidc.ResultCallback
import com.okta.oidc.clients.sessions.SessionClient
import com.okta.oidc.clients.web.WebAuthClient
import com.okta.oidc.util.AuthorizationException
import io.realm.Realm
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OktaAuthService {
    private var listener: AuthServiceCallback? = null

    private var client: WebAuthClient? = null
    private var sharedPreferences: CustomSharedPreferenceStorage? = null
    private var idToken: String? = null
    private var userProfile: RLMUserInfo? = null
    private var applicationContext: Context? = null
    private var retrofit: Retrofit? = null
    private var userInfoService: APIOktaUserInfoService? = null
    /**
     * Opened when the service is built; every profile write in getUserProfile goes through this
     * instance.
     */
    private val mDb: Realm = Realm.getDefaultInstance()

    fun isAuthenticated(): Boolean {
        // Returns false until setupWithContext has created the client, and also when the session
        // is not authenticated.
        return (client?.sessionClient as? SessionClient)?.isAuthenticated ?: false
    }

    fun userID(): String? {
        return userProfile?.sub
    }

    fun getUserType(): String? {
        // idToken stays null until loadIDToken finds tokens in the session, so there is no user
        // type before sign-in.
        if (idToken == null) {
            return null
        }

        val realm = Realm.getDefaultInstance()
        // Matches only rows whose idToken equals the current token, and getUserProfile stamps that
        // token on the row before saving it.
        val results = realm.where(RLMUserInfo::class.java)
            .equalTo("idToken", idToken)
            ?.findAll()
        return results?.first()?.userType
    }

    fun logout(activity: Activity) {
        // The !! throws if setupWithContext has not created the client yet.
        client!!.signOut(activity, 0x0000000c, object: RequestCallback<Int, AuthorizationException> {
            override fun onSuccess(result: Int) {
                (client?.sessionClient as? SessionClient)?.clear()
                clearPreferences()
                listener?.onSuccessLogout()
            }

            override fun onError(error: String, exception: AuthorizationException?) {
                listener?.onError(error, exception)
            }
        })
    }

    fun clear() {
        (client?.sessionClient as? SessionClient)?.clear()
    }

    fun login(activity: Activity) {
        // Does nothing without a client; the result arrives through the callback registered in
        // setupWithContext.
        client?.signIn(activity, null)
    }

    fun refresh() {

    }

    private fun createGsonConverter(type: Type, typeAdapter: Any): Converter.Factory {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(type, typeAdapter)
        return GsonConverterFactory.create(builder.create())
    }

    private fun clearPreferences() {
        AppConstants.longInfo("sharedPreferences" + sharedPreferences?.preferences?.all?.keys)
        // Every stored key is removed through the storage's own delete, so the tokens kept by the
        // client go too.
        sharedPreferences?.preferences?.all?.forEach { entry ->
            sharedPreferences?.delete(entry.key)
        }
        AppConstants.longInfo("sharedPreferences2" + sharedPreferences?.preferences?.all?.keys)
    }

    fun getUserProfile() {
        // A new Retrofit instance is built on each call, and its Gson converter decodes
        // RLMUserInfo with UserInfoSerializer.
        retrofit = Retrofit.Builder()
            .baseUrl("https://tenant.okta.example/")
            .addConverterFactory(
                createGsonConverter(
                    RLMUserInfo::class.java, UserInfoSerializer()))
            .build()
        userInfoService = retrofit?.create<APIOktaUserInfoService>(APIOktaUserInfoService::class.java)
        var accessToken = (client?.sessionClient as? SessionClient)?.tokens?.accessToken
        val sessionIdToken = (client?.sessionClient as? SessionClient)?.tokens?.idToken

        // If any of these is null, no request is sent and the listener gets no callback at all.
        if (retrofit != null && userInfoService != null && accessToken != null && sessionIdToken != null) {
            userInfoService!!.getUserInfoWithToken("Bearer $accessToken").enqueue(object : Callback<RLMUserInfo> {
                override fun onResponse(call: Call<RLMUserInfo>, response: Response<RLMUserInfo>) {
                    val changedUserInfo = response.body()
                    // The session's id token is written onto the profile so that getUserType can
                    // find this row again.
                    changedUserInfo?.idToken = sessionIdToken
                    if (changedUserInfo != null) {
                        mDb.executeTransaction { r -> r.insertOrUpdate(changedUserInfo) }
                        userProfile = changedUserInfo
                        // Refreshes idToken so that later getUserType lookups use the token just
                        // stored with the profile.
                        loadIDToken()
                        listener?.onUserProfileLoaded()
                    }
                    // Retrofit gives a null body for an unsuccessful HTTP response, which is
                    // reported here with a fixed message.
                    if (changedUserInfo == null) {
                        listener?.onUserProfileError("Failed to load user profile", null)
                    }
                }

                override fun onFailure(call: Call<RLMUserInfo>, t: Throwable) {
                    // Only the failure's message is passed on, and the exception argument is null.
                    listener?.onUserProfileError(t.message,null)
                    AppConstants.longInfo("failed to load user profile " + t.message)
                }
            })
        }
    }

    fun loadIDToken() {
        idToken = (client?.sessionClient as? SessionClient)?.tokens?.idToken
    }

    fun setupWithContext(context: Context, activity: Activity, listener: AuthServiceCallback) {
        val resourceId: Int =  if (PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(context)) == "US_REGION")
            R.raw.okta_app_auth_config_us else R.raw.okta_app_auth_config
        val config = OIDCConfig.Builder()
            .withJsonFile(context, resourceId)
            .create()

        this.listener = listener
        applicationContext = context

        // Token storage for the client; clearPreferences later empties this same instance.
        sharedPreferences = CustomSharedPreferenceStorage(context)

        client = Okta.WebAuthBuilder()
            .withConfig(config)
            .withContext(context)
            .withStorage(sharedPreferences!!)
            .setCacheMode(false)
            .setRequireHardwareBackedKeyStore(false)
            .browserMatchAll(true)
            .create()
        // Reads any tokens already in storage, so a session kept from an earlier run gives an
        // idToken before any new login.
        loadIDToken()

        val resultCallback = object : ResultCallback<AuthorizationStatus, AuthorizationException> {
            override fun onSuccess(status: AuthorizationStatus) {
                when (status) {
                    AuthorizationStatus.AUTHORIZED -> {
                        // The profile fetch only starts here, so onSuccessLogin fires before
                        // onUserProfileLoaded or onUserProfileError.
                        getUserProfile()
                        listener.onSuccessLogin()
                    }

                    AuthorizationStatus.SIGNED_OUT -> {
                        listener.onSuccessLogout()
                    }

                    AuthorizationStatus.CANCELED -> {
                        listener.onCancel()
                    }

                    else -> {}
                }
            }

            override fun onCancel() {
                listener.onCancel()
            }

            override fun onError(msg: String?, error: AuthorizationException?) {
                AppConstants.longInfo("revokeToken error" + error)
                // The listener is told about the error before the session may be cleared below.
                listener.onError(msg, error)
                // Clear the stored session for this specific error type and code
                if (error != null && error.type == 7 && error.code == 5006) {
                    (client?.sessionClient as? SessionClient)?.clear()
                }
            }
        }

        // Ties the callback to this activity, and browser sign-in and sign-out outcomes are
        // delivered through it.
        client?.registerCallback(resultCallback, activity)
    }
}
