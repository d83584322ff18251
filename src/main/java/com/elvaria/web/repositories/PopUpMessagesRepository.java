/*
 * Fetches custom pop-up messages for a publication from the main API host and reports the single
 * parsed PopUpMessageItem, or the failure, through a listener. No LiveData is involved, and the
 * listener is called without a null check, so callers must pass one.
 */
package com.elvaria.web.repositories;

import android.util.Log;

import com.elvaria.ds.PopUpMessageItem;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.serializers.PopUpMessagesSerializer;
import com.elvaria.web.services.APIPopUpMessagesService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopUpMessagesRepository extends BaseLoadingRepository {

    /**
     * The fixed value passed as the method argument of each pop-up request.
     */
    private static final String method = "get_custom_popup";

    public void executePopUpsMessages(String publicationID, final PopUpsMessagesCallback<DataWrapper> listener) {
        final DataWrapper<PopUpMessageItem> wrapper = new DataWrapper<>();

        // A null publication ID is sent as an empty string.
        publicationID = publicationID == null  ? "" : publicationID ;

       getRetrofitInstance(PopUpMessageItem.class, new PopUpMessagesSerializer(), "https://apiv1.dcatalog.com/").create(APIPopUpMessagesService.class)
                .getPopUpsMessages(method,publicationID).enqueue(new Callback<PopUpMessageItem>() {
            @Override
            public void onResponse(Call<PopUpMessageItem> call, Response<PopUpMessageItem> response) {
                // Null for a status outside 200–299, which reaches the listener as null data with
                // no throwable.
                PopUpMessageItem item = response.body();

                wrapper.setData(item);
                listener.onResponse(wrapper);

                Log.d("Constraints", "PopUps Loaded: " + item);
            }

            @Override
            public void onFailure(Call<PopUpMessageItem> call, Throwable t) {
                Log.d("Constraints", "Failed search: " + t.toString());
                wrapper.setThrowable(t);
                listener.onResponse(wrapper);
            }
        });
    }

    public interface PopUpsMessagesCallback<T> {
        void onResponse(T wrapper);
    }
}
