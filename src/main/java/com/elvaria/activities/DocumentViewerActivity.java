/*
 * Shows one document as a swipeable pager of page fragments with a horizontal thumbnail strip,
 * plus a toolbar for home, bookmarks, table of contents, search and sharing. onCreate resolves the
 * document through the view model, fills the strip and the pager, then jumps to a page taken from
 * the intent, the saved state, or later from local broadcasts and returned search or TOC results.
 * Page numbers passed around are 1-based and map to pager items by orientation: one page per item
 * in portrait, two-page spreads in landscape. Image downloads go through a tag-only downloader
 * fragment and link loads through the view model; their callbacks update Realm status fields and
 * refresh only fragments near the current item.
 */
package com.elvaria.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.elvaria.R;
import com.elvaria.adapter.ContextMenuAdapter;
import com.elvaria.adapter.DocumentPagerAdapter;
import com.elvaria.adapter.PageThumbAdapter;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.customviews.ContextMenuItem;
import com.elvaria.ds.Size;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.fragments.DocumentFragment;
import com.elvaria.fragments.PageImageDownloaderFragment;
import com.elvaria.fragments.PageLinkDownloaderFragment;
import com.elvaria.utils.BitmapUtils;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.viewModels.DocumentViewierViewModel;
import com.pinterest.pinit.PinIt;
import com.pinterest.pinit.PinItListener;

import io.realm.Realm;
import io.realm.RealmList;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentViewerActivity extends BaseActivity implements
        PageImageDownloaderFragment.PageImageDownloadCallback {
    /**
     * The document being shown, set once in onCreate: either the stored record for the ID or a
     * record assembled from its details.
     */
    private RLMDocument mDocument;
    private ImageView mTileButton;
    private ImageView mBookmarksButton;
    private ImageView mTOCButton;
    private ImageView mSearchButton;
    /**
     * Horizontal strip of page thumbnails whose rows follow the page list of mDocument's details;
     * the tile button shows and hides it.
     */
    private HListView mThumbListView;
    private ViewPager mPager;
    private DocumentPagerAdapter mPagerAdapter;
    /**
     * Share popup opened from the bookmarks button's context menu; onSaveInstanceState dismisses
     * it and records that it was open so onResume can reopen it.
     */
    private PopupWindow mShareWindow;
    /**
     * Found by tag or created in initializeFragments; every page image download goes through it,
     * and results come back through this activity's PageImageDownloadCallback methods.
     */
    private PageImageDownloaderFragment mImageDownloadFragment;
    private PageLinkDownloaderFragment mLinkDownloadFragment;
    /**
     * Used as the share text for Twitter and as the pin description for Pinterest.
     */
    private String mTwitterMessage = "I would like for you to view this digital edition.";
    /**
     * Passed unchanged as the pin URL in shareViaPinterest.
     */
    private String mAppURL = "http://play.google.com/store/apps/details?id=";
    /**
     * Request codes let onActivityResult tell a search result (1) from a table of contents pick
     * (3).
     */
    private static int SEARCH_REQUEST_CODE = 1;
    public static int FACEBOOK_AUTH_REQUEST_CODE = 2;
    private static final String IMAGE_DOWNLOAD_FRAGMENT = "page_image_download_fragment";
    private static final String LINK_DOWNLOAD_FRAGMENT = "link_download_fragment";
    private static final int PICK_TOC_REQUEST = 3;
    private DocumentViewierViewModel viewModel;
    /**
     * Set from saved state when the share popup was open at save time; onResume reopens the popup
     * once and then clears it.
     */
    private boolean shouldShowPopup;
    /**
     * Opened with the activity and closed in onDestroy; the download callbacks write page status
     * fields through it.
     */
    Realm realm = Realm.getDefaultInstance();
    /**
     * Handles local "ShowDocumentPage" broadcasts registered in onCreate; a broadcast without a
     * page number yields -1, which gotoPage ignores.
     */
    private BroadcastReceiver mShowPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            int pageNo = intent.getIntExtra("documentPage", -1);
            gotoPage(pageNo);
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_view);
        PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
        // The selected page defaults to 0 when the launching intent has no such extra.
        String documentID = getIntent().getStringExtra("document_id");
        int selectedPage = getIntent().getIntExtra("selectedPage", 0);
        viewModel = ViewModelProviders.of(this).get(DocumentViewierViewModel.class);
        mDocument = viewModel.getDocumentByID(documentID);
        // With no stored document for the ID, a transient one is built: its base URL joins the
        // identifier (empty when that extra is absent) and the ID, and its details are loaded
        // separately by the same ID. Thumbnail, page and share URLs are later formed as base URL +
        // "/" + file name.
        if (mDocument == null) {
            String identifier = "";
            if (getIntent().hasExtra("identifier")) {
                identifier = getIntent().getStringExtra("identifier");
            }
            mDocument = new RLMDocument();
            mDocument.setBaseURL("https://documents.example/catalog/" + identifier + "/" + documentID);
            RLMDocumentDetails details = viewModel.getDocumentDetailsByID(documentID);
            mDocument.setDetails(details);
        }

        // The downloader fragment must be in place before the thumbnail adapter starts asking for
        // thumbs through downloadImage.
        initializeFragments();
        setTitleBarView();
        setToolbar();
        mThumbListView = findViewById(R.id.id_thumb_listview);

        // The adapter calls downloadThumb for a page that needs a thumbnail; the image is fetched
        // from the base URL plus the thumb name into the page's thumb path, and the true flag
        // marks it as a thumb so the success callback updates the thumb status and rebinds one
        // row.
        ArrayAdapter<RLMPage> thumbAdapter = new PageThumbAdapter(this, 0,
                new PageThumbAdapter.PageThumbAdapterListener() {

                    @Override
                    protected void downloadThumb(RLMPage page) {
                        downloadImage(page,
                                mDocument.getBaseURL() + "/" + page.getThumbImageName(),
                                page.getThumbImagePath(), true);
                    }
                });
        // Strip positions equal page list indexes, which reloadSingleRow relies on.
        thumbAdapter.addAll(mDocument.getDetails().getPages());

        mThumbListView.setDividerWidth(5);
        mThumbListView.setAdapter(thumbAdapter);
        // A tap hides the strip by clicking the tile button, which toggles it off because the
        // strip is showing, then converts the 0-based position to gotoPage's 1-based number:
        // position 4 goes to page 5.
        mThumbListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mTileButton != null) {
                    mTileButton.performClick();
                }
                gotoPage(position + 1);
            }
        });

        mThumbListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mThumbListView.setSelector(android.R.color.darker_gray);
        mPager = findViewById(R.id.id_view_pager);
        // Pager items are built from the document; how many pages one item holds depends on
        // orientation, matching gotoPage, getCurrentPage and pagerItem.
        mPagerAdapter = new DocumentPagerAdapter(getSupportFragmentManager(), mDocument);
        mPager.setAdapter(mPagerAdapter);

        // The saved "page" is a 0-based list index, so adding 1 gives gotoPage's page number;
        // index 0 fails the > 0 check and leaves the pager at the item it restored itself. In
        // landscape a saved 5 becomes gotoPage(6), which is item 3.
        if (savedInstanceState != null) {
            int page = savedInstanceState.getInt("page", -1);
            if (page > 0) gotoPage(page + 1);
            shouldShowPopup = savedInstanceState.getBoolean("share_showing", false);
        }
        // Registered here and unregistered in onDestroy, so page jumps can arrive at any point
        // between them.
        LocalBroadcastManager.getInstance(this).registerReceiver((mShowPageReceiver),
                new IntentFilter("ShowDocumentPage")
        );
        // The page from the launching intent, 0 by default, is shown on first launch only; a
        // recreated activity keeps the page restored above.
        if (savedInstanceState == null) gotoPage(selectedPage);
    }

    @Override
    protected void onDestroy() {
        // The receiver is dropped before the Realm is closed so no broadcast can drive page
        // updates during teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mShowPageReceiver);
        realm.close();
        super.onDestroy();
    }

    /**
     * Looking the fragment up by tag first reuses the one the FragmentManager restores after
     * recreation, so a second downloader is not added; the add is committed asynchronously.
     */
    private void initializeFragments() {
        FragmentManager fm = getSupportFragmentManager();
        mImageDownloadFragment = (PageImageDownloaderFragment) fm
                .findFragmentByTag(IMAGE_DOWNLOAD_FRAGMENT);
        if (mImageDownloadFragment == null) {
            mImageDownloadFragment = new PageImageDownloaderFragment();
            fm.beginTransaction().add(mImageDownloadFragment, IMAGE_DOWNLOAD_FRAGMENT).commit();
        }
    }

    @SuppressLint("InflateParams")
    private void setTitleBarView() {
        // The standard action bar is hidden because the layout supplies its own toolbar views.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing())
            getSupportActionBar().hide();
    }

    /**
     * Finds the toolbar buttons, makes them visible and attaches their handlers; setupTOC may hide
     * the TOC button again afterwards.
     */
    private void setToolbar() {

        ImageView homeButton = findViewById(R.id.iv_back);
        mTileButton = findViewById(R.id.iv_pdfView);
        mBookmarksButton = findViewById(R.id.iv_bookmarks);
        mTOCButton = findViewById(R.id.iv_toc);
        mSearchButton = findViewById(R.id.iv_search);

        mTileButton.setVisibility(View.VISIBLE);
        mBookmarksButton.setVisibility(View.VISIBLE);
        mTOCButton.setVisibility(View.VISIBLE);
        mSearchButton.setVisibility(View.VISIBLE);
        // A long press on bookmarks opens a context menu, which onCreateContextMenu turns into the
        // share popup.
        registerForContextMenu(mBookmarksButton);

        // The home icon is looked up by resource name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        int resID = getResources().getIdentifier("iv_home", "drawable", getPackageName());
        homeButton.setImageResource(resID);

        // The region is read once, when the toolbar is set up, and decides which home activity the
        // button opens.
        final String region = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(this));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (region.equals("US_REGION")) {
                    intent = new Intent(DocumentViewerActivity.this, HomeUSActivity.class);
                } else {
                    intent = new Intent(DocumentViewerActivity.this, HomeActivity.class);
                }
                // New-task plus clear-task starts home as a fresh task and removes this activity's
                // stack; finish() ends this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 1);
                finish();
            }
        });

        // The selected state of the tile button mirrors whether the thumbnail strip is visible.
        mTileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTileButton.isSelected()) {
                    mThumbListView.setVisibility(View.GONE);
                    mTileButton.setSelected(false);
                } else {
                    mThumbListView.setVisibility(View.VISIBLE);
                    mTileButton.setSelected(true);
                }
            }
        });

        mBookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DocumentViewerActivity.this, BookmarksActivity.class);
                intent.putExtra("documentID", mDocument.getDocID());
                // Sends the 1-based number of the page at the start of the current pager item.
                intent.putExtra("currentPage", mDocument.getDetails().getPages().indexOf(getCurrentPage(mPager.getCurrentItem())) + 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Runs after the buttons are found because it sets the TOC button's visibility and click
        // handler.
        setupTOC();

        //Set the onClickListener for the Search Button
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchView();
            }
        });
    }

    private void setupTOC() {
        // TOC type: 0 = none, 1 = a page of the document, 2 = separate TOC screen
        final int tocType = mDocument.getDetails().getTocType();
        // Any non-zero type shows the button, including values other than 1 and 2, for which a tap
        // does nothing.
        boolean hasTOC = false;
        if (tocType != 0) {
            hasTOC = true;
        }

        mTOCButton.setVisibility(hasTOC ? View.VISIBLE : View.GONE);
        mTOCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tocType == 1) {
                    // The stored TOC page goes straight to gotoPage, which reads it as a 1-based
                    // page number.
                    int tocIndex = mDocument.getDetails().getTocPage();
                    gotoPage(tocIndex);
                } else if (tocType == 2) {
                    Intent intent = new Intent(DocumentViewerActivity.this, TOCActivity.class);
                    intent.putExtra("documentID", mDocument.getDocID());
                    // The page picked in the TOC screen comes back through onActivityResult under
                    // PICK_TOC_REQUEST.
                    startActivityForResult(intent, PICK_TOC_REQUEST);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            }
        });
    }

    private void showSearchView() {
        // Search opens only when a network is connected; otherwise the offline alert is shown and
        // nothing is started.
        if (isNetworkConnected()) {
            Intent intent = new Intent(DocumentViewerActivity.this, SearchActivity.class);
            intent.putExtra("document_id", mDocument.getDocID());
            startActivityForResult(intent, SEARCH_REQUEST_CODE);
        } else {
            showOfflineAlert();
        }
    }

    /**
     * Takes a 1-based page number and ignores negatives. Portrait shows item pageNo - 1; landscape
     * shows item pageNo / 2, so page 1 is item 0, pages 2 and 3 are item 1, and page 7 is item 3.
     * A nearby fragment then reloads its links.
     */
    public void gotoPage(int pageNo) {
        if (pageNo < 0) {
            return;
        }
        if (AppContext.mIsPortrait) {
            mPager.setCurrentItem(pageNo - 1, false);
        } else {
            mPager.setCurrentItem(pageNo / 2, false);
        }
        // The fragment refreshed is the one at the pager item set above.
        if (isVisibleFragment(pageNo - 1)) {
            int index = mPager.getCurrentItem();
            DocumentFragment df = (DocumentFragment) mPagerAdapter.instantiateItem(mPager, index);

            // The activity check skips a fragment that is not attached yet.
            if (df.getActivity() != null) df.updateLinks();
        }
    }

    /**
     * Rebinds one thumbnail row in place, only when it is on screen; the child index is relative
     * to the first visible row, so with rows 3 to 8 visible, page index 5 is child 2.
     */
    private void reloadSingleRow(int pageIndex) {
        int first = mThumbListView.getFirstVisiblePosition();
        int last = mThumbListView.getLastVisiblePosition();

        if (pageIndex >= first && pageIndex <= last) {
            View view = mThumbListView.getChildAt(pageIndex - first);
            if (mThumbListView.getAdapter() != null)
                mThumbListView.getAdapter().getView(pageIndex, view, mThumbListView);
        }
    }

    //=====================================================================
    // Interface Methods
    //=====================================================================

    @Override
    public boolean isNetworkConnected() {
        // Only an active network that is connected counts.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onPageImageDownloadSuccess(RLMPage page, boolean isThumbImage) {

        AppConstants.longInfo("onPageImageDownloadSuccess");
        if (isThumbImage) {
            // The page is a Realm-managed object, so its status can only change inside a write
            // transaction.
            realm.executeTransaction(realm -> page.setThumbStatus(DownloadStatus.downloaded));
        } else {
            // The page's list index, mapped to its pager item by pagerItem before the fragment is
            // looked up.
            int index = mDocument.getDetails().getPages().indexOf(page);
            if (isVisibleFragment(index)) {
                DocumentFragment df = (DocumentFragment) mPagerAdapter.
                        instantiateItem(mPager, pagerItem(index));

                if (df.getActivity() != null) df.downloadImageSuccess(page, isThumbImage);
            }
        }

        if (isThumbImage) {
            reloadSingleRow(mDocument.getDetails().getPages().indexOf(page));
        }
    }

    @Override
    public void onPageImageDownloadFailure(String reason, RLMPage page, boolean isThumbImage) {
        // Resets the status of whichever image failed to not_downloaded, then tells a nearby
        // fragment about the failure.
        AppConstants.longInfo("onPageImageDownloadFailure" + reason);
        if (isThumbImage) {
            realm.executeTransaction(realm -> page.setThumbStatus(DownloadStatus.not_downloaded));
        } else {
            realm.executeTransaction(realm -> page.setFullStatus(DownloadStatus.not_downloaded));
        }
        if (isVisibleFragment(mDocument.getDetails().getPages().indexOf(page))) {
            DocumentFragment df = (DocumentFragment) mPagerAdapter.
                    instantiateItem(mPager, mDocument.getDetails().getPages().indexOf(page));

            if (df.getActivity() != null) df.downloadImageFailure(page, isThumbImage);
        }
    }

    /**
     * Observes the view model's link load for the page, bound to this activity's lifecycle.
     * Returned links and videos are saved under the page ID, and in both the data and the error
     * case the page's fragment, if near the current item, gets downloadLinkSuccess.
     */
    public void downloadLink(final RLMPage page) {
        AppConstants.longInfo("Load links for: " + page.getDocID());
        viewModel.loadLinks(mDocument.getCatalogName(),page.getDocID(),page.getPageIndex(),page.getVersion()).observe(this, new Observer<DataWrapper<Map<String, RealmList>>>() {
            @Override
            public void onChanged(@Nullable DataWrapper<Map<String, RealmList>> resource) {
                if (resource.getData() != null) {
                    Map<String, RealmList> resultMap = resource.getData();
                    RealmList urls = resultMap.get("links");
                    RealmList videos = resultMap.get("videos");
                    // Each list is read from its own map key, "links" or "videos", and saved
                    // separately.
                    viewModel.saveLinksToPage(urls, page.getPageID());
                    viewModel.saveVideosToPage(videos, page.getPageID());

                    // Page indexes on the page record are 1-based; one is subtracted to get the
                    // list index.
                    int index = page.getPageIndex() - 1;
                    if (!isVisibleFragment(index)) return;
                    DocumentFragment df = (DocumentFragment) mPagerAdapter.
                            instantiateItem(mPager, pagerItem(index));

                    if (df.getActivity() != null)
                        df.downloadLinkSuccess(null, index);
                } else if (resource.getThrowable() != null) {
                    int index = page.getPageIndex() - 1;
                    if (!isVisibleFragment(index)) return;

                    DocumentFragment df = (DocumentFragment) mPagerAdapter.
                            instantiateItem(mPager, pagerItem(index));

                    if (df.getActivity() != null)
                        df.downloadLinkSuccess(null, index);
                }
            }
        });
    }

    @Override
    public void gotoLink(String url) {
        // Links open inside the app's own web view screen rather than an external browser.
        Intent intent = new Intent(this, AppWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //=========================================================================
    // Helper Methods
    //=========================================================================

    private RLMPage getCurrentPage(int currentIndex) {
        if (AppContext.mIsPortrait) {
            return mDocument.getDetails().getPages().get(currentIndex);
        } else {
            return currentIndex == 0 ? mDocument.getDetails().getPages().get(0) : mDocument.getDetails().getPages().get(currentIndex * 2 - 1);
        }
    }

    /**
     * The pager item that shows page index i: i in portrait, and in landscape (i + 1) / 2, the item
     * gotoPage sets.
     */
    private int pagerItem(int pageIndex) {
        return AppContext.mIsPortrait ? pageIndex : (pageIndex + 1) / 2;
    }

    /**
     * True when the page's pager item is within one of the current item, which is the range of
     * fragments a ViewPager keeps alive by default. In landscape the index is first mapped to its
     * spread, (index + 1) / 2: with current item 3, index 8 maps to item 4 and passes, while index
     * 10 maps to item 5 and fails.
     */
    private boolean isVisibleFragment(int pageIndex) {
        // In portrait the page index is the item, so it passes when it is within one of the
        // current item: indexes 4, 5 and 6 around item 5.
        if (AppContext.mIsPortrait) {
            if (pageIndex - mPager.getCurrentItem() > -2 &&
                    pageIndex - mPager.getCurrentItem() < 2) {
                return true;
            }
        } else {
            int index = (pageIndex + 1) / 2;
            if (index - mPager.getCurrentItem() > -2 &&
                    index - mPager.getCurrentItem() < 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares a link to the image of the current item's first page; Uri.encode keeps the whole link
     * inside the sharer's single query parameter before openLink takes it.
     */
    private void postToFacebook() {
        RLMPage page = getCurrentPage(mPager.getCurrentItem());
        String pageLink = mDocument.getBaseURL() + "/" + page.getNormalImageName();
        openLink("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(pageLink));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                int pageNo = data.getIntExtra("page_no", -1);
                if (pageNo <= 0) return;
                gotoPage(pageNo);
            }
        } else if (requestCode == PICK_TOC_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                int pageNo = data.getIntExtra("page_no", -1);
                if (pageNo <= 0) return;
                gotoPage(pageNo);
            }
        }
    }

    /**
     * The fragment takes the target path before the source link, the reverse of this method's
     * order.
     */
    public void downloadImage(RLMPage page, String link, String path, boolean isImage) {
        mImageDownloadFragment.downloadPageImage(path, link, page, isImage);
    }

    //======================================================================
    // Override Activity Methods
    //=====================================================================
    @Override
    public void onBackPressed() {
        // The slide animations mirror the ones used when opening bookmarks and the TOC.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showOfflineAlert() {
        // Informational only: OK just dismisses the dialog and no request is retried.
        final AlertDialog alertDialog = new AlertDialog.Builder(DocumentViewerActivity.this).create();
        alertDialog.setTitle("No Connectivity");
        alertDialog.setMessage("Without an internet connection this application has limited functionality. Please connect to the internet and click OK");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mShareWindow != null && mShareWindow.isShowing()) {
            mShareWindow.dismiss();
            outState.putBoolean("share_showing", true);
            mShareWindow = null;
        }
        RLMPage page = getCurrentPage(mPager.getCurrentItem());
        outState.putInt("page", mDocument.getDetails().getPages().indexOf(page));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The popup is reopened 500 ms later on the main thread by long-clicking the bookmarks
        // button, which opens the context menu and so the popup; clearing the flag keeps later
        // resumes from reopening it.
        if (shouldShowPopup) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBookmarksButton.performLongClick();
                    shouldShowPopup = false;
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        showSharePopup(v);
    }

    // Sharing implementation
    @SuppressLint("InflateParams")
    private void showSharePopup(View v) {

        // A new window is created on each opening and replaces the reference used by
        // onSaveInstanceState and the click handler.
        mShareWindow = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.share_popup_list_layout, null);
        ListView listView = view.findViewById(R.id.listView_context_menu);

        // The order of these entries must match the position checks in the click handler below: 0
        // Email, 1 Facebook, 2 Twitter, 3 Pinterest, 4 Print.
        ArrayList<ContextMenuItem> arrayList = new ArrayList<>();
        arrayList.add(new ContextMenuItem(getResources().getDrawable(R.drawable.email), "Email"));
        arrayList.add(new ContextMenuItem(getResources().getDrawable(R.drawable.facebook), "Facebook"));
        arrayList.add(new ContextMenuItem(getResources().getDrawable(R.drawable.twitter), "Twitter"));
        arrayList.add(new ContextMenuItem(getResources().getDrawable(R.drawable.pinterest), "Pinterest"));
        arrayList.add(new ContextMenuItem(getResources().getDrawable(R.drawable.print), "Print"));

        listView.setAdapter(new ContextMenuAdapter(this, arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mShareWindow.dismiss();
                if (position == 0) {
                    shareViaEmail();
                } else if (position == 1) {
                    postToFacebook();
                } else if (position == 2) {
                    shareViaTwitter();
                } else if (position == 3) {
                    shareViaPinterest();
                } else if (position == 4) {
                    printPage();
                }
            }
        });

        // Focusable and outside-touchable lets a tap outside close the popup; it is centred over
        // the view that opened it.
        mShareWindow.setFocusable(true);
        mShareWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mShareWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mShareWindow.setOutsideTouchable(true);
        mShareWindow.setContentView(listView);
        mShareWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the first activity able to handle the intent whose class name contains the given
     * text, or null when none does; the match is on the activity class name, not the package.
     */
    private ComponentName findActivityComponent(String packageName, Intent intent) {
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0, len = resolveInfoList.size(); i < len; i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            if (resolveInfo.activityInfo.name.contains(packageName)) {
                return new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
            }
        }
        return null;
    }


    private void shareViaEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail apps; the HTML body is turned into
        // styled text by Html.fromHtml before it is attached.
        emailIntent.setType("message/rfc822");
        String emailText = "<!DOCTYPE html> <html lang=\"en\"> <head> <meta charset=\"UTF-8\"> " +
                "<title>Sample Store Document</title> </head> <body> <center> " +
                "<table style=\"width: 600px; margin:0 auto\" cellpadding=\"0\" cellspacing=\"0\"> <tr> <td> " +
                "<table> <tr> <td> " +
                "<img src=\"https://media.example/sites/media.example/files/header-600x123.jpg\" alt=\"Sample Store\" " +
                "style=\"display: block;width: 600px;height: 123px;\">\t</td> </tr> </table> " +
                "<table style=\"padding:40px 0px;\"> <tr> <td style=\"width: 50px;\"> </td> <td> " +
                "<p style=\"font-family: 'Open Sans', Helvetica, Arial, sans-serf;text-align: justify; font-style: 14px;\">" +
                "View this shared article from the Sample Store Manufacturing Excellence.  " +
                "Download the official app of SAMPLEstore Manufacturing Excellence \u2013 \"Sample Store\" to access the  " +
                "manufacturing excellence. </p> </td> <td style=\"width: 50px;\"> </td> </tr> </table> " +
                "<center> <table> <tr> <td> " +
                "<img src=\"https://media.example/sites/media.example/files/logo-235x98-02.jpg\" alt=\"\" " +
                "style=\"display: block; width: 235px; height: 98px;\" alt=\"Sample Store\"> " +
                "</td> </tr> </table> </center> <center> <table> <tr> <td> " +
                "<a href=\"https://itunes.apple.com/us/app/sample-app/idYOUR_APP_ID?mt=8\" target=\"_blank\">" +
                "<img src=\"https://media.example/sites/media.example/files/icon-148x40-02.jpg\" alt=\"Download Here\" " +
                "style=\"display: block;width:148px;height: 40px; \"></a> " +
                "</td> </tr> </table> </center> <center> <table style=\"padding-top: 40px;\"> <tr> <td> " +
                "<img src=\"https://media.example/sites/media.example/files/footer-558x278.jpg\" " +
                "style=\"display: block;width: 558px;height: 278px;\" a\"\n";
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailText));
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * Tries an installed app whose activity name contains "twitter", sending the current page's
     * full image file with the message. If no app is found or launching throws, the catch opens
     * the web tweet page with the message and the page image URL instead.
     */
    private void shareViaTwitter() {
        RLMPage page = getCurrentPage(mPager.getCurrentItem());
        try {
            Intent twitterIntent = new Intent(Intent.ACTION_SEND);
            // The text type is used only to look up candidate apps; it becomes image/jpeg once one
            // is found.
            twitterIntent.setType("text/plain");
            final String packageName = "twitter";
            ComponentName componentName = findActivityComponent(packageName, twitterIntent);
            if (componentName != null) {
                twitterIntent.setType("image/jpeg");
                twitterIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(page.getFullImagePath())));
                twitterIntent.setComponent(componentName);
                twitterIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mTwitterMessage));
                startActivity(twitterIntent);
            } else {
                // Throwing sends the no-app case to the same web fallback as a failed launch.
                throw new ActivityNotFoundException();
            }
        } catch (Exception e) {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + mTwitterMessage + "&url=" + mDocument.getBaseURL()
                    + "/" + page.getNormalImageName());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        }
    }

    /**
     * Pins the current item's first page image by its remote URL; the listener reports success,
     * failure or an exception in a dismissive alert.
     */
    private void shareViaPinterest() {
        RLMPage page = getCurrentPage(mPager.getCurrentItem());
        PinIt pinIt = new PinIt();
        pinIt.setImageUrl(mDocument.getBaseURL() + "/" + page.getNormalImageName());
        pinIt.setDescription(mTwitterMessage);
        pinIt.setUrl(mAppURL);
        pinIt.setListener(new PinItListener() {
            @Override
            public void onComplete(boolean completed) {
                showDismissiveAlerts(completed ? "Shared to Pinterest!" : "Share Failed!", false);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onException(Exception error) {
                super.onException(error);
                showDismissiveAlerts("Failed to pin : " + error.getLocalizedMessage(), false);
            }
        });
        pinIt.doPinIt(this);
    }

    /**
     * Decodes the current item's first full-size page image scaled to the pager's size and prints
     * it through the system print framework when supported; otherwise a print dialog activity is
     * opened with an image path as its data.
     */
    public void printPage() {

        Bitmap bitmap = BitmapUtils.decodeFile(getCurrentPage(mPager.getCurrentItem()).getFullImagePath(), new Size(mPager.getWidth(), mPager.getHeight()), false);
        PrintHelper photoPrinter = new PrintHelper(this);
        if (PrintHelper.systemSupportsPrint()) {
            photoPrinter.printBitmap("test print", bitmap);
        } else {
            Intent printDialog = new Intent(this, PrintDialogActivity.class);
            printDialog.setDataAndType(Uri.parse(mDocument.getDetails().getPages().get(mPager.getCurrentItem()).getFullImagePath()), "image/jpeg");
            startActivity(printDialog);
        }
    }
}
