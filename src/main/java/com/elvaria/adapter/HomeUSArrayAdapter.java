/*
 * Shows a home-screen list in a RecyclerView: a header row at position 0, then either document
 * rows or search-result rows from one shared list, depending on the search flag. The header
 * carries banner text, configurable button labels, three content switches, two search fields and a
 * save-all-offline control, and sends every tap or edit to the host through the two listener
 * classes. The host pushes state in through the setters and update methods, and most of them do
 * not notify, so the host must call notifyDataSetChanged itself. Row thumbnails are read from disk
 * on bind and fetched when missing, and a successful fetch triggers a full refresh so the row
 * rebinds from the file.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.customviews.HeaderViewHolderUS;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Settings;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.viewModels.HomeContentType;
import com.elvaria.web.ImageDownloader;
import com.elvaria.web.downloaders.DownloadObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Uses the raw Adapter type, so every bind casts both the holder and the list element to the type
 * that matches the current view type.
 */
public class HomeUSArrayAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType. Code 3 is also used for the placeholder row
     * when the document list is empty, not only for empty search results.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_DOCUMENT = 1;
    private static final int ITEM_VIEW_TYPE_SEARCH = 2;
    private static final int ITEM_VIEW_TYPE_EMPTY_SEARCH = 3;

    /**
     * State for the header's save-all control. Null is treated as not_downloaded, which shows the
     * idle button.
     */
    DownloadObject allDownloadObject;
    RLMCombinedPDF combinedPDF;
    Spanned staticMessageText;
    String staticMessageTextBg;
    Boolean staticMessageVisibility = false;
    /**
     * Picks which of the three header switches is drawn checked. Null, or any other value, leaves
     * all three unchecked.
     */
    HomeContentType contentType;
    /**
     * Optional labels from settings. A label that is null or empty keeps the text the header
     * layout already has.
     */
    public Settings.Buttons buttons;
    /**
     * Both flags are passed to the header on every bind. Changing them takes effect only after the
     * header is rebound.
     */
    public Boolean showpreviewmobile = false;
    public Boolean showeiocsmobile = false;
    /**
     * Holds RLMDocument elements in document mode and SearchItem elements in search mode. Adapter
     * position p maps to element p - 1 because of the header.
     */
    ArrayList items;
    Context context;
    Boolean isSearchMode;
    /**
     * Set only by updateSearchItems. It stays false for lists given to the constructor or to
     * updateDocuments.
     */
    Boolean emptySearchResult = false;
    /**
     * Both fields hold the EditTexts of the header that was bound most recently. Each text watcher
     * hands the other field to the listener.
     */
    EditText contentSearchField;
    EditText nameSearchField;
    HomeUSArrayAdapterListener listener;
    SearchContentAdapterListener searchContentListener;

    /**
     * The list is stored by reference, not copied, so any change the caller makes to it shows up
     * after the next notify. A null isSearchData would throw when it is unboxed in
     * getItemViewType.
     */
    public HomeUSArrayAdapter(Context context, ArrayList dataArraySource, Boolean isSearchData) {
        this.context = context;
        this.items = dataArraySource;
        this.isSearchMode = isSearchData;
    }

    /**
     * This is an inner abstract class, so hosts create it through an adapter instance, for example
     * adapter.new HomeUSArrayAdapterListener() { ... }. It must be set before the header is bound
     * and the user interacts, because every header callback calls it without a null check.
     */
    public abstract class HomeUSArrayAdapterListener {
        protected abstract void onCompoundPDFClicked();

        protected abstract void onOpenClicked(RLMDocument clickedItem);

        protected abstract void onDownloadAllClicked();

        protected abstract void onDownloadClicked(RLMDocument clickedItem);

        protected abstract void onEiocsToggled(Boolean switchState);

        protected abstract void onMarketingToggled(Boolean switchState);

        protected abstract void onFeedbackClicked();

        /**
         * The second argument is the other search field, so the host can, for example, clear the
         * name search when content search is typed.
         */
        protected abstract void onContentSearchChanged(String searchText, EditText nameSearchField);

        protected abstract void onNameSearchChanged(String searchText, EditText contentSearchField);

        protected abstract void onGeneralInfoClicked();

        protected abstract void onDownloadedDocumentClicked(RLMDocument clickedItem);

        protected abstract void onPowerviewClicked();

        protected abstract void onPreviewToggled(Boolean switchState);

        protected abstract void onPrintClicked();

        protected abstract void onEnglishClicked();

        protected abstract void onFrenchClicked();

        protected abstract void onWholeHouseClicked();
    }

    /**
     * Receives taps on search-result rows. It is set through the second setOnSelectListener
     * overload.
     */
    public abstract class SearchContentAdapterListener {
        protected abstract void onSearchItemClicked(SearchItem clickedItem);
    }

    /**
     * Caches the six views of a document row so binding does not look them up again.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        Button openButton;
        Button downloadButton;
        TextView nameView;
        ProgressBar downloadProgressBar;
        Button downloadAgainButton;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            thumbImage = itemView.findViewById(R.id.image);
            openButton = itemView.findViewById(R.id.openButton);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            downloadProgressBar = itemView.findViewById(R.id.progressBar);
            downloadAgainButton = itemView.findViewById(R.id.downloadAgain);
        }
    }

    /**
     * Also wraps the empty-result layout. The ids it looks up may be absent there, but that holder
     * is never bound.
     */
    public class SearchItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView titleView;
        TextView pageNumberView;
        TextView searchContentView;

        public SearchItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            pageNumberView = itemView.findViewById(R.id.pageNumberTitle);
            searchContentView = itemView.findViewById(R.id.searchContentText);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, the header and a placeholder, so the screen never
        // shows only the header.
        if (this.items.isEmpty()) {
            return 2;
        } else if (isSearchMode) {
            return this.items.size() + 1;
        } else {
            return this.items.size() + 1;
        }
    }

    public boolean isHeader(int position) {
        return (position == 0);
    }

    /**
     * Only position 1 of an empty list counts as the placeholder. With one or more items, position
     * 1 is the first real row.
     */
    public boolean isEmptyResult(int position) {
        return (this.items.isEmpty() && position == 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order so that position 0 is always the header, even when the list
        // is empty.
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (isEmptyResult(position)) {
            return ITEM_VIEW_TYPE_EMPTY_SEARCH;
        } else {
            if (!isSearchMode) {
                return ITEM_VIEW_TYPE_DOCUMENT;
            } else {
                return ITEM_VIEW_TYPE_SEARCH;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row_layout, parent, false);
            return new SearchItemViewHolder(recordView);
        } else if (viewType == ITEM_VIEW_TYPE_EMPTY_SEARCH) {
            // Inflates the placeholder row. onBindViewHolder returns early for an empty list, so
            // this row shows the layout unchanged.
            View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_row, parent, false);
            return new SearchItemViewHolder(recordView);
        } else if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_header_view_us, parent, false);
            return new HeaderViewHolderUS(recordView);
        } else {
            View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row_layout, parent, false);
            return new DocumentViewHolder(recordView);
        }
    }

    /**
     * Runs on every header bind. Button labels, switch states, banner, listeners and download-all
     * state are all rewritten from the adapter fields, so a refresh is enough to show new values.
     */
    private void setupHeaderListeners(HeaderViewHolderUS headerHolder) {
        headerHolder.configureTitle();
        if (buttons != null && buttons.getTopButtons() != null) {

            // Each of the four top buttons is handled on its own. A missing entry or a blank label
            // leaves only that button's default text.
            if (buttons.getTopButtons().getButton1() != null) {
                if (buttons.getTopButtons().getButton1().getLabel() != null && !buttons.getTopButtons().getButton1().getLabel().isEmpty()) {
                    headerHolder.generalInfoButton.setText(buttons.getTopButtons().getButton1().getLabel());
                }
            }
            if (buttons.getTopButtons().getButton2() != null) {
                if (buttons.getTopButtons().getButton2().getLabel() != null && !buttons.getTopButtons().getButton2().getLabel().isEmpty()) {
                    headerHolder.powerviewButton.setText(buttons.getTopButtons().getButton2().getLabel());
                }
            }
            if (buttons.getTopButtons().getButton3() != null) {
                if (buttons.getTopButtons().getButton3().getLabel() != null && !buttons.getTopButtons().getButton3().getLabel().isEmpty()) {
                    headerHolder.wholeHouseButton.setText(buttons.getTopButtons().getButton3().getLabel());
                }
            }
            if (buttons.getTopButtons().getButton4() != null) {
                if (buttons.getTopButtons().getButton4().getLabel() != null && !buttons.getTopButtons().getButton4().getLabel().isEmpty()) {
                    headerHolder.feedbackButton.setText(buttons.getTopButtons().getButton4().getLabel());
                }
            }
        }
        // Toggle labels follow the same rule as the button labels: only non-empty text replaces
        // the layout's title.
        if (buttons != null && buttons.getToggleButtons() != null) {
            if (buttons.getToggleButtons().getMarketting() != null && !buttons.getToggleButtons().getMarketting().isEmpty()) {
                headerHolder.switchViewTitle.setText(buttons.getToggleButtons().getMarketting());
            }
            if (buttons.getToggleButtons().getPreview() != null && !buttons.getToggleButtons().getPreview().isEmpty()) {
                headerHolder.previewSwitchTitle.setText(buttons.getToggleButtons().getPreview());
            }
        }
        headerHolder.setPreviewEnabled(showpreviewmobile);
        headerHolder.setEiocsEnabled(showeiocsmobile);

        // The banner is applied only when a value is set. A null value keeps whatever the reused
        // holder already shows.
        if (staticMessageText != null) {
            headerHolder.setStaticText(staticMessageText);
        }
        if (staticMessageTextBg != null) {
            headerHolder.setStaticBg(staticMessageTextBg);
        }
        if (staticMessageVisibility != null) {
            headerHolder.setStaticVisibility(staticMessageVisibility);
        }


        // The adapter keeps the fields of the newest header holder. The watchers read these fields
        // when text changes, not when they are attached.
        this.nameSearchField = headerHolder.searchByNameView;
        this.contentSearchField = headerHolder.searchByContentView;

        // The watcher instance is shared by every bind. Removing it before adding it again keeps
        // it from being attached twice when the same holder is rebound, which would make each
        // keystroke report twice.
        headerHolder.searchByContentView.removeTextChangedListener(contentTextWatcher);
        headerHolder.searchByContentView.addTextChangedListener(contentTextWatcher);
        headerHolder.searchByContentView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        headerHolder.searchByNameView.removeTextChangedListener(nameTextWatcher);
        headerHolder.searchByNameView.addTextChangedListener(nameTextWatcher);
        headerHolder.searchByNameView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The listener is detached before setChecked, so setting the state from contentType does
        // not send a false toggle event to the host. It is attached again afterwards for real user
        // taps.
        headerHolder.switchView.setOnCheckedChangeListener(null);
        headerHolder.switchView.setChecked(contentType == HomeContentType.MARKETING);
        headerHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onMarketingToggled(isChecked);
        });

        headerHolder.previewSwitchView.setOnCheckedChangeListener(null);
        // Each switch is checked from the same contentType field, so at most one of the three is
        // on after a bind.
        headerHolder.previewSwitchView.setChecked(contentType == HomeContentType.PREVIEWS);
        headerHolder.previewSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onPreviewToggled(isChecked);
        });

        headerHolder.eiocsSwitchView.setOnCheckedChangeListener(null);
        headerHolder.eiocsSwitchView.setChecked(contentType == HomeContentType.EIOCS);
        headerHolder.eiocsSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onEiocsToggled(isChecked);
        });


        // The lambdas read the listener field when tapped, so a listener set after binding is
        // still used.
        headerHolder.generalInfoButton.setOnClickListener(view -> {
            listener.onGeneralInfoClicked();
        });

        headerHolder.wholeHouseButton.setOnClickListener(view -> {
            listener.onWholeHouseClicked();
        });

        headerHolder.powerviewButton.setOnClickListener(view -> {
            listener.onPowerviewClicked();
        });

        headerHolder.feedbackButton.setOnClickListener(view -> {
            listener.onFeedbackClicked();
        });

        headerHolder.downloadAllButton.setOnClickListener(view -> {
            listener.onDownloadAllClicked();
        });

        headerHolder.compoundPDFButton.setOnClickListener(view -> {
            listener.onCompoundPDFClicked();
        });

        headerHolder.printButton.setOnClickListener(view -> {
            listener.onPrintClicked();
        });

        headerHolder.enLanguageButton.setOnClickListener(view -> {
            listener.onEnglishClicked();
        });

        headerHolder.frLanguageButton.setOnClickListener(view -> {
            listener.onFrenchClicked();
        });

        DownloadStatus downloadStatus = DownloadStatus.not_downloaded;
        if (combinedPDF != null) {
            downloadStatus = combinedPDF.getDownloadStatus();
        }

        // Both the combined-PDF button and its progress bar are hidden on every bind, so none of
        // them is shown by this adapter whatever the status.
        headerHolder.compoundPDFButton.setVisibility(View.GONE);
        headerHolder.printButton.setVisibility(View.GONE);
        headerHolder.compoundPDFProgressBar.setVisibility(View.GONE);
        headerHolder.printButton.setVisibility(View.GONE);
        DownloadStatus downloadAllStatus = DownloadStatus.not_downloaded;
        if (allDownloadObject != null) {
            downloadAllStatus = allDownloadObject.downloadStatus;
        }

        // While downloading, the button is disabled and drawn at alpha 190 of 255 (about 75%), and
        // the bar shows allDownloadObject.progress. In any other status the button is reset to
        // full alpha and enabled.
        if (downloadAllStatus == DownloadStatus.downloading) {
            headerHolder.downloadAllProgressBar.setProgress(allDownloadObject.progress);
            headerHolder.downloadAllProgressBar.setVisibility(View.VISIBLE);
            headerHolder.downloadAllButton.setText("DOWNLOADING...");
            headerHolder.downloadAllButton.setEnabled(false);
            headerHolder.downloadAllButton.getBackground().setAlpha(190);
        } else {
            headerHolder.downloadAllProgressBar.setVisibility(View.GONE);
            headerHolder.downloadAllButton.setText("SAVE ALL OFFLINE");
            headerHolder.downloadAllButton.setEnabled(true);
            headerHolder.downloadAllButton.getBackground().setAlpha(255);
        }
    }

    /**
     * position is already an index into items, not an adapter position, because the caller has
     * subtracted 1 for the header.
     */
    private void onBindSearchItemHolderView(RecyclerView.ViewHolder viewHolder, int position) {

        SearchItemViewHolder holder = (SearchItemViewHolder) viewHolder;

        SearchItem item = (SearchItem) items.get(position);

        // The page number is shown as plain text, so a page of 12 becomes "12".
        String pageNumber = String.valueOf(item.getPageNumber());

        holder.titleView.setText(item.getTitle());
        holder.pageNumberView.setText(pageNumber);
        // The result text is parsed as HTML, so markup in the search hit (such as highlight tags)
        // is rendered and not shown literally.
        holder.searchContentView.setText(Html.fromHtml(item.getResultText()));

        // The thumbnail is decoded from disk on every bind. When the file is missing, the image is
        // cleared first, so a recycled row does not keep another hit's picture while its own
        // download runs.
        File file = new File(item.getThumbFullPath());
        Boolean imageDownloaded = file.exists();
        AppConstants.longInfo("imageDownloaded" + imageDownloaded);

        if (imageDownloaded) {
            Bitmap bitmap = BitmapFactory.decodeFile(item.getThumbFullPath());
            holder.thumbImage.setImageBitmap(bitmap);
        } else {
            holder.thumbImage.setImageBitmap(null);
            holder.thumbImage.setVisibility(View.VISIBLE);
            downloadThumb(item);
        }

        // The click handler captures the list index from this bind and reads items again at tap
        // time, so it gets whatever element is at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchItem clickedItem = (SearchItem) items.get(position);
                searchContentListener.onSearchItemClicked(clickedItem);
            }
        });


    }

    /**
     * A bind that finds no file starts a download unless one is running for this hit. On success
     * the whole list is refreshed so the row can pick the image up from disk. On failure only the
     * status is reset, and the next bind tries again.
     */
    private void downloadThumb(SearchItem item) {
        if (item.getThumbStatus() == DownloadStatus.downloading) {
            return;
        }
        item.setThumbStatus(DownloadStatus.downloading);
        ImageDownloader downloader = new ImageDownloader();
        downloader.downloadImage(item.getThumbFullPath(), item.getThumbURL(), new ImageDownloader().new ImageListener() {
            @Override
            protected void onError(String error) {
                // unable to download
                Log.e("onFailure", "=====");
                item.setThumbStatus(DownloadStatus.not_downloaded);
            }

            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
                // downloaded
                item.setThumbStatus(DownloadStatus.downloaded);
                HomeUSArrayAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a document row. The download status picks the button text and enabled state, and
     * whether the progress bar and the re-download button show.
     */
    private void onBindDocumentHolderView(RecyclerView.ViewHolder viewHolder, int position) {
        DocumentViewHolder holder = (DocumentViewHolder) viewHolder;

        RLMDocument item = (RLMDocument) items.get(position);
        holder.nameView.setText(item.getTitle());
        holder.thumbImage.layout(0, 0, 0, 0);

        DownloadStatus downloadStatus = item.getDownloadStatus();
        AppConstants.longInfo("downloadStaus"+downloadStatus);
        AppConstants.longInfo("downloadProgress"+ item.getDownloadProgress());
        // Three states: downloading shows progress and blocks the button, downloaded allows
        // opening, and any other state offers a download.
        if (downloadStatus == DownloadStatus.downloading) {
            holder.downloadProgressBar.setProgress(item.getDownloadProgress());
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloading_title));
            holder.downloadButton.setEnabled(false);
            holder.downloadAgainButton.setVisibility(View.INVISIBLE);
        } else if (downloadStatus == DownloadStatus.downloaded) {
            holder.downloadProgressBar.setVisibility(View.GONE);
            holder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloaded_title));
            holder.downloadButton.setEnabled(true);
            // For a saved document, the re-download button appears only when isDocumentUpdated
            // reports a newer version.
            holder.downloadAgainButton.setVisibility(item.isDocumentUpdated() ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.downloadProgressBar.setVisibility(View.GONE);
            holder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_download_title));
            holder.downloadButton.setEnabled(true);
            holder.downloadAgainButton.setVisibility(View.INVISIBLE);
        }

        // A thumbnail that is on disk is wrapped in a BitmapDrawable with the context's resources,
        // so it is scaled for the screen density.
        File file = new File(item.getThumbImagePath());
        Boolean imageDownloaded = file.exists();
        AppConstants.longInfo("imageDownloaded"+imageDownloaded);

        if (imageDownloaded) {
            Bitmap bitmap = BitmapFactory.decodeFile(item.getThumbImagePath());
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            holder.thumbImage.setImageDrawable(drawable);
        } else {
            holder.thumbImage.setImageBitmap(null);
            holder.thumbImage.setVisibility(View.VISIBLE);
            downloadThumb(item);
        }

        // Like the search rows, the three button handlers capture the list index from this bind
        // and look the document up again when tapped.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RLMDocument clickedItem = (RLMDocument) items.get(position);
                listener.onOpenClicked(clickedItem);
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RLMDocument clickedItem = (RLMDocument) items.get(position);
                // A saved document goes to onDownloadedDocumentClicked with no delay check. Only
                // download requests are subject to the two-second gap.
                if (clickedItem.getDownloadStatus() == DownloadStatus.downloaded) {
                    listener.onDownloadedDocumentClicked(clickedItem);
                } else {
                    // ignore repeated taps within two seconds
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    // mLastClickTime is one field for the whole adapter, so the gap applies across
                    // rows. A download tap at 10000 ms blocks any row until 12000 ms; a tap at
                    // 11500 is dropped, and one at 12100 goes through.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    listener.onDownloadClicked(clickedItem);
                }
            }
        });

        holder.downloadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RLMDocument clickedItem = (RLMDocument) items.get(position);
                // The saved files are deleted before a fresh download is requested. This path
                // skips the two-second check.
                clickedItem.deleteFiles();
                listener.onDownloadClicked(clickedItem);
            }
        });
    }

    /**
     * Unlike the SearchItem version, this one tracks no status, so each bind of a row whose file
     * is still missing starts another request. Success refreshes the whole list; failure only
     * logs.
     */
    private void downloadThumb(RLMDocument item) {

        ImageDownloader downloader = new ImageDownloader();
        downloader.downloadImage(item.getThumbImagePath(), item.getThumpURL(), new ImageDownloader().new ImageListener() {
            @Override
            protected void onError(String error) {
                // unable to download
                Log.e("onFailure", "=====");
            }

            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
                // downloaded
                HomeUSArrayAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends every content-search edit straight to the host, with no delay or trimming, together
     * with the name field.
     */
    protected TextWatcher contentTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged also fires for text set from code, so a host that clears the other
            // field inside this callback causes that field's watcher to report as well.
            listener.onContentSearchChanged(s.toString(), nameSearchField);
        }
    };

    protected TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listener.onNameSearchChanged(s.toString(), contentSearchField);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is bound whatever the mode or list size.
        if (isHeader(position)) {
            setupHeaderListeners((HeaderViewHolderUS) holder);
            return;
        }

        // With an empty list, the only other row is the placeholder, which is left as inflated.
        if (this.items.isEmpty()) {
            return;
        }

        if (isSearchMode) {
            // When emptySearchResult is true, search rows are not bound.
            if (!emptySearchResult) {
                onBindSearchItemHolderView(holder, position - 1);
            }
        } else {
            // Subtracting 1 turns the adapter position into the list index, so adapter position 1
            // binds items.get(0).
            onBindDocumentHolderView(holder, position - 1);
        }
    }

    /**
     * The two overloads set separate fields. The header and document rows use the first, and
     * search rows use the second.
     */
    public void setOnSelectListener(HomeUSArrayAdapterListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(SearchContentAdapterListener listener) {
        this.searchContentListener = listener;
    }

    /**
     * Stored only. The banner text and background reach the screen at the next header bind, for
     * example one triggered by setStaticMessageVisibility, which notifies.
     */
    public void setStaticMessageText(Spanned text) {
        staticMessageText = text;
    }

    public void setStaticMessageTextBg(String text) {
        staticMessageTextBg = text;
    }

    /**
     * The only setter here that refreshes the list itself.
     */
    public void setStaticMessageVisibility(Boolean isVisible) {
        staticMessageVisibility = isVisible;
        notifyDataSetChanged();
    }

    /**
     * Switches to document mode without notifying or resetting emptySearchResult. The caller must
     * call notifyDataSetChanged for the rows to change.
     */
    public void updateDocuments(ArrayList dataSource) {
        this.items = dataSource;
        isSearchMode = false;
    }

    /**
     * The combined-PDF status is read on header bind but does not change what is shown, since the
     * related buttons are hidden there.
     */
    public void updatePDFDocument(RLMCombinedPDF combinedPDF) {
        this.combinedPDF = combinedPDF;
    }

    /**
     * Read at the next header bind to choose between the downloading and idle save-all button. A
     * refresh is needed to show progress changes.
     */
    public void updateAllDownloadObject(DownloadObject allDownloadObject) {
        this.allDownloadObject = allDownloadObject;
    }

    /**
     * Does not notify. emptySearchResult is taken from this list.
     */
    public void updateSearchItems(ArrayList dataSource) {
        this.items = dataSource;
        isSearchMode = true;
        emptySearchResult = dataSource.isEmpty();
    }

    /**
     * Affects only which switch is checked at the next header bind, and it does not notify.
     */
    public void updateContentType(HomeContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Time of the last accepted download tap, as SystemClock.elapsedRealtime milliseconds. It
     * starts at 0, so the first tap is accepted once the device has been up for more than two
     * seconds.
     */
    private long mLastClickTime = 0;
}
