/*
 * Stores string values for the Okta OIDC library in an Android SharedPreferences file by
 * implementing OktaStorage, with one preference key per stored entry.
 */
package com.elvaria.Okta;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.okta.oidc.storage.OktaStorage;
import com.okta.oidc.storage.SharedPreferenceStorage;

public class CustomSharedPreferenceStorage implements OktaStorage
{
    protected SharedPreferences preferences = null;

    /**
     * Uses the shared preferences named after {@link SharedPreferenceStorage}
     *
     * @param context
     */
    public CustomSharedPreferenceStorage (final Context context)
    {
        this(context, null);
    }

    /**
     * Uses a named shared preferences
     *
     * @param context
     * @param name    A named {@link SharedPreferences}
     */
    public CustomSharedPreferenceStorage (final Context context, final String name)
    {
        // With a null name the file is named after the library's SharedPreferenceStorage class,
        // and MODE_PRIVATE limits access to this app.
        preferences = context.getSharedPreferences(name != null ? name : SharedPreferenceStorage.class.getCanonicalName(),
                Context.MODE_PRIVATE);
    }

    @Override
    public void delete (@NonNull final String key)
    {
        // commit() writes synchronously on the calling thread, and its success flag is ignored.
        preferences.edit().remove(key).commit();
    }

    @Nullable
    @Override
    public String get (@NonNull final String key)
    {
        // A missing key yields null.
        return preferences.getString(key, null);
    }

    @Override
    public void save (@NonNull final String key, @NonNull final String value)
    {
        // Saving to an existing key overwrites its value.
        preferences.edit().putString(key, value).commit();
    }
}
