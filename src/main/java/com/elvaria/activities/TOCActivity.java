/*
 * Shows a document's table of contents and returns the tapped entry's page. The view model loads
 * the document by the "documentID" extra, and its observer builds the adapter from the details'
 * TOC items. A top-level or child tap becomes RESULT_OK with "page_no", then closes through
 * onBackPressed so the slide animation runs.
 */
package com.elvaria.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.adapter.TOCRecyclerAdapter;
import com.elvaria.ds.realm.RLMTOCItem;
import com.elvaria.viewModels.TOCViewModel;

import io.realm.RealmList;

/**
 * Lists the table of contents of the document in the "documentID" extra. A tapped entry is
 * returned to the viewer as its 1-based "page_no"; back returns nothing.
 */
public class TOCActivity extends BaseActivity {
    private RealmList<RLMTOCItem> mTOCItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toc);
        final RecyclerView recyclerView = findViewById(R.id.toc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TOCViewModel viewModel = ViewModelProviders.of(this).get(TOCViewModel.class);
        viewModel.document().observe(this, document -> {
            // Null when the document is not stored.
            if (document == null) return;
            // Details are read without a null check, so only a document with details shows a list.
            mTOCItems = document.getDetails().getTOCItems();
            recyclerView.setAdapter(new TOCRecyclerAdapter(mTOCItems, new TOCRecyclerAdapter.TocItemListener() {
                @Override
                protected void onChildSelected(String parentID, String childID) {
                    // A child is found through its parent's children list.
                    returnPage(findItem(findItem(mTOCItems, parentID).getChildren(), childID));
                }

                @Override
                protected void onItemSelected(RLMTOCItem item) {
                    returnPage(item);
                }
            }));
        });
        viewModel.loadDocumentWithID(getIntent().getStringExtra("documentID"));
    }

    /**
     * Linear search by id; no match gives null.
     */
    private RLMTOCItem findItem(RealmList<RLMTOCItem> items, String id) {
        for (RLMTOCItem item : items) {
            if (item.getId().equals(id)) return item;
        }
        return null;
    }

    private void returnPage(RLMTOCItem item) {
        Intent data = new Intent();
        data.putExtra("page_no", item.getPageNumber());
        setResult(RESULT_OK, data);
        // Closes through onBackPressed so the same reverse slide runs as for a plain back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide the viewer opened this screen with.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
