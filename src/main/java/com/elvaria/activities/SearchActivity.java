/*
 * Runs a content search on one document and returns a tapped hit's page to the caller. Each editor
 * action sends the field text to SearchResultViewModel, whose observer replaces the shown hits
 * with the new result. A tap sets RESULT_OK with "page_no" and closes the screen.
 */
package com.elvaria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.adapter.SearchContentAdapter;
import com.elvaria.ds.SearchItem;
import com.elvaria.viewModels.SearchResultViewModel;

import java.util.ArrayList;

/**
 * Searches the content of the document in the "document_id" extra. A tapped hit is returned to
 * the viewer as its "page_no".
 */
public class SearchActivity extends BaseActivity {
    /**
     * Shared with the adapter, so it is cleared and refilled in place and then notified.
     */
    private final ArrayList<SearchItem> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final String documentID = getIntent().getStringExtra("document_id");
        final SearchResultViewModel viewModel = ViewModelProviders.of(this).get(SearchResultViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final SearchContentAdapter adapter = new SearchContentAdapter(this, mItems);
        adapter.setOnSelectListener(adapter.new SearchContentAdapterListener() {
            @Override
            protected void onItemClicked(SearchItem item) {
                Intent data = new Intent();
                data.putExtra("page_no", item.getPageNumber());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

        // The old hits are always cleared; an error leaves the list empty and shows a dialog.
        viewModel.getDocumentSearchObservable().observe(this, result -> {
            mItems.clear();
            if (result.getData() != null) {
                mItems.addAll(result.getData());
            } else if (result.getThrowable() != null) {
                showDialogMessage("Error", result.getThrowable().getLocalizedMessage());
            }
            adapter.notifyDataSetChanged();
        });

        EditText searchField = findViewById(R.id.search_field);
        // Any editor action searches, including with empty text, and returning true consumes the
        // action.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            hideSoftKeyboard(v);
            viewModel.searchContentWithQuery(v.getText().toString(), documentID);
            return true;
        });
    }
}
