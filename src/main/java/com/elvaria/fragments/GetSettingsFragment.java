/*
 * Fetches the settings through the API and returns the Settings object, or an error message, to
 * the host activity. The instance is retained across configuration changes. mIsTaskRunning lets a
 * newly attached activity learn through onGetSettingsAttach that a request begun by its
 * predecessor is still open. Each result is logged, forwarded only when a host is attached, and
 * then clears the flag.
 */
package com.elvaria.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.Settings;
import com.elvaria.web.APIGetSettingsDetails;

public class GetSettingsFragment extends Fragment {

    private GetSettingsCallBack mCallbacks;

    /**
     * True only between getSettings and its first result callback.
     */
    private boolean mIsTaskRunning;

    public interface GetSettingsCallBack {
        void onGetSettingsSuccess(Settings settings);
        void onGetSettingsFailure(String message);
        void onGetSettingsAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (GetSettingsCallBack) activity;
        if(mIsTaskRunning) {
            // A host attaching mid-request has missed the start, so this notice lets it show
            // progress again.
            mCallbacks.onGetSettingsAttach();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void getSettings() {
        mIsTaskRunning = true;
        APIGetSettingsDetails apiGetSettings = new APIGetSettingsDetails();
        apiGetSettings.executeAPI(new APIGetSettingsDetails().new GetSettingsListener() {
            @Override
            protected void onSettingsLoaded(Settings settings) {
                AppConstants.longInfo("onSuccess");
                if (mCallbacks != null) {
                    // The Settings instance is handed over directly, and the fragment keeps no
                    // reference to it.
                    mCallbacks.onGetSettingsSuccess(settings);
                }
                mIsTaskRunning = false;
            }

            @Override
            protected void onError(String message) {
                AppConstants.longInfo( "onFailure");
                if (mCallbacks != null) {
                    mCallbacks.onGetSettingsFailure(message);
                }
                // The flag is cleared after the failure is forwarded, even if no host received it.
                mIsTaskRunning = false;
            }
        });
    }
}
