/*
 * Handles a documents repository response for HomeActivity. It hides the progress dialog, then
 * either opens the returned document at page 0 or shows an error alert that does not finish the
 * activity.
 */
package com.elvaria.activities;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.repositories.GetDocumentsRepository;

class HomeDocumentResponseCallback implements GetDocumentsRepository.DocumentsCallback<DataWrapper> {

    private final HomeActivity activity;

    HomeDocumentResponseCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(DataWrapper response) {
        activity.hideProgressDialog();
        // Data wins over a throwable; when both are null, only the dialog is hidden.
        if (response.getData() != null) {
            RLMDocument doc = (RLMDocument) response.getData();
            activity.viewDocumentWithID(doc.getDocID(), 0);
        } else if (response.getThrowable() != null) {
            activity.onErrorAlert(response.getThrowable().getMessage(), false);
        }
    }
}
