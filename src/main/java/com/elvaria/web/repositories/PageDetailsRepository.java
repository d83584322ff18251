/*
 * Requests the links on one catalog page from the docs host and delivers them through LiveData and
 * an optional listener, both receiving the same DataWrapper. The region preference chooses the
 * catalog path segment, and a per-call Retrofit client uses PageLinksSerializer for RealmList
 * values. A successful body is unwrapped to its "links" entry before delivery, while a missing
 * body becomes a throwable.
 */
package com.elvaria.web.repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.core.AppContext;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.serializers.PageLinksSerializer;
import com.elvaria.web.services.APIPageDetailsService;

import io.realm.RealmList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageDetailsRepository extends BaseLoadingRepository {

    public LiveData<DataWrapper<Map<String, RealmList>>> executePageLinks(String catalogName, String documentID, Integer pageNumber, String version, final PageDetailsRepositoryCallback<DataWrapper<Map<String, RealmList>>> listener) {

        final MutableLiveData<DataWrapper<Map<String, RealmList>>> data = new MutableLiveData<>();
        final DataWrapper<Map<String, RealmList>> wrapper = new DataWrapper<>();
        // Only an exact "US_REGION" picks HunterDouglas; every other stored value picks
        // HunterDouglasCA.
        String app_region = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext)).equals("US_REGION") ? "HunterDouglas" : "HunterDouglasCA";
        APIPageDetailsService apiService = getRetrofitInstance(RealmList.class, new PageLinksSerializer(), "https://dc-docs.dcatalog.com/").create(APIPageDetailsService.class);
        Call<Map<String, RealmList>> pageLinks = apiService.getPageLinks("application/json",app_region, catalogName, documentID, pageNumber, version);


        pageLinks.enqueue(new Callback<Map<String, RealmList>>() {
            @Override
            public void onResponse(Call<Map<String, RealmList>> call, Response<Map<String, RealmList>> response) {
                Map<String, RealmList> pageLinks = response.body();
                if (pageLinks != null) {
                    // The outer map's "links" value is cast to a map and replaces it, so callers
                    // get only that inner map; a body without that key yields null data and no
                    // throwable.
                    pageLinks = (Map) pageLinks.get("links");
                    wrapper.setData(pageLinks);
                    data.setValue(wrapper);
                    if (listener != null) listener.onResponse(wrapper);
                } else {
                    // Reached when body() is null, as for a status outside 200–299; the
                    // throwable's message is empty.
                    wrapper.setThrowable(new Throwable(""));
                    data.setValue(wrapper);
                    if (listener != null) listener.onResponse(wrapper);
                }
            }

            @Override
            public void onFailure(Call<Map<String, RealmList>> call, Throwable t) {
                wrapper.setThrowable(t);
                data.setValue(wrapper);
                if (listener != null) listener.onResponse(wrapper);
            }
        });

        return data;
    }

    public interface PageDetailsRepositoryCallback<T> {
        void onResponse(T wrapper);
    }

}
