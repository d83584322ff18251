/*
 * Lists the bookmarks stored for one fixed user ID and lets the user add a note bookmark for the
 * document and page passed in the intent. The document is looked up in Realm by its "documentID"
 * extra and shown in a list header, which also holds the input field and buttons. Saving or
 * deleting changes the stored bookmarks and then reloads the whole list. Tapping a row closes the
 * screen and sends the bookmark's page in a local ShowDocumentPage broadcast.
 */
package com.elvaria.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvaria.R;
import com.elvaria.adapter.BookmarksArrayAdapter;
import com.elvaria.adapter.BookmarksDeleteButtonListener;
import com.elvaria.ds.Bookmark;
import com.elvaria.ds.realm.RLMDocument;

import io.realm.Realm;

import java.util.ArrayList;

/*
 * This Activity provides and interface for the contents of the Bookmarks database to be
 * displayed. All the bookmarks relevant to every document are displayed, along with the
 * document title and page.
 *
 * Incorporates a ListView that displays the bookmarked documents, with local callbacks
 * to perform operations on the database.
 */
public class BookmarksActivity extends BaseActivity {

    /**
     * Opened when the activity is constructed and closed in onDestroy, so the document found in
     * onCreate stays readable.
     */
    Realm realm = Realm.getDefaultInstance();

    /**
     * This is the same list instance the adapter wraps, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList<Bookmark> bookmarks;
    private ListView listView;
    private TextView documentTitle;
    private TextView documentPageNumber;
    private EditText bookmarkInput;
    private ImageView cancelButton;
    private ImageView saveButton;
    private BookmarksArrayAdapter listAdapter;
    private RLMDocument currentDocument;
    /**
     * Page from the "currentPage" extra, 0 if absent; it is shown in the header and stored in new
     * bookmarks.
     */
    private int currentPageNumber;

    private void deleteBookmark(int position){

        Bookmark bookmark = bookmarks.get(position);
        // Removes the bookmark from storage; the reload below then drops it from the list.
        bookmark.delete();

        loadBookmarksList();
    }

    private void loadBookmarksList(){

        // Clearing first avoids duplicates, since each load adds every stored bookmark for the
        // user again.
        bookmarks.clear();
        // Uses the same fixed user ID that saveButtonPushed stores, so new bookmarks appear here.
        bookmarks.addAll(new Bookmark().readAllBookmarksForUser("bookrames"));
        listAdapter.notifyDataSetChanged();
    }

    private void populateDocInfo(){

        // With no matching document the header text is left as laid out.
        if(currentDocument == null){
            return;
        }

        documentTitle.setText(currentDocument.getTitle());

        // For page 3 this shows "Page: 3".
        StringBuilder sb = new StringBuilder("Page: ")
                .append(currentPageNumber);
        documentPageNumber.setText(sb.toString());
    }



    @SuppressLint("InflateParams")
    private void setTitleBarView() {
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
    }

    private void setToolbar() {
        ImageView backView = findViewById(R.id.iv_back);
        TextView backLabel = findViewById(R.id.tv_title);
        TextView screenTitle = findViewById(R.id.screen_title);
        screenTitle.setVisibility(View.VISIBLE);
        backLabel.setText("Back");

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupViews(){

        listView = findViewById(R.id.bookmarks_list);
        // Inflated with listView as parent but not attached, so addHeaderView can add it.
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.list_bookmarks_header, listView,false);
        listView.addHeaderView(headerView);
        documentTitle = headerView.findViewById(R.id.doc_title);
        documentPageNumber = headerView.findViewById(R.id.doc_page_number);
        bookmarkInput = headerView.findViewById(R.id.bookmark_input);
        cancelButton = headerView.findViewById(R.id.cancel_button);
        saveButton = headerView.findViewById(R.id.save_button);

        // Needs bookmarks to exist already, which onCreate ensures by creating it before calling
        // setupViews.
        listAdapter = new BookmarksArrayAdapter(this, bookmarks);
        listAdapter.addDeleteButtonListener(new BookmarksDeleteButtonListener() {
            @Override
            public void onClick(int position) {
                deleteBookmark(position);
            }
        });
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header takes list position 0, so row i maps to bookmark i-1. Tapping the
                // first bookmark gives i=1 and index 0.
                showPageForBookmark(i-1);
            }
        });
    }

    private void showPageForBookmark(int position){

        // The header (-1) and positions past the end are ignored.
        if(position >= 0 && position < bookmarks.size()){

            int documentPage = bookmarks.get(position).getDocPage();

            Intent broadcastIntent = new Intent("ShowDocumentPage");
            broadcastIntent.putExtra("documentPage", documentPage);
            // Closes this screen before the broadcast is sent.
            onBackPressed();
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }
    }

    public void cancelbuttonPushed(View view){
        bookmarkInput.getText().clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animations for this closing transition after super has finished the
        // activity.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmarks);

        bookmarks = new ArrayList<Bookmark>();
        // Keeps the keyboard hidden on entry even though the header holds an EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setTitleBarView();
        setupViews();
        setToolbar();

        String documentID = getIntent().getStringExtra("documentID");
        // findFirst returns null when no document has this mDocID, and both populateDocInfo and
        // saveButtonPushed handle that.
        currentDocument = realm.where(RLMDocument.class).equalTo("mDocID",documentID).findFirst();

        currentPageNumber = getIntent().getIntExtra("currentPage",0);

        populateDocInfo();
        // Runs after setupViews, which creates the listAdapter used here.
        loadBookmarksList();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened with the activity, after which currentDocument can no longer be
        // read.
        realm.close();
        super.onDestroy();
    }

    /**
     * Empty input is ignored. With no matching document, or a result of -1 from insertBookmark,
     * the save failed; otherwise the input is cleared and the list reloaded.
     */
    public void saveButtonPushed(View view){

        String bookmarkText = bookmarkInput.getText().toString();
        if(bookmarkText != null && bookmarkText.length() > 0){

            if(currentDocument == null){
                showDialogMessage("Error", "Failed to save bookmark.");
                return;
            }
            Bookmark newBookmark = new Bookmark();
            newBookmark.setUserID("bookrames");
            newBookmark.setDocID(currentDocument.getDocID());
            newBookmark.setDocTitle(currentDocument.getTitle());
            newBookmark.setDocPage(currentPageNumber);
            newBookmark.setText(bookmarkText);
            long result = newBookmark.insertBookmark();

            if(result == -1){
                showDialogMessage("Error", "Failed to save bookmark.");
            }else {
                bookmarkInput.getText().clear();
                loadBookmarksList();
                // Hides the keyboard only after a successful save.
                hideSoftKeyboard(bookmarkInput);
            }
        }
    }
}
