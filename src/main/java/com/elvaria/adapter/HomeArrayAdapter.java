/*
 * Feeds a RecyclerView with one header row followed by either document rows or search-result rows,
 * and the mode comes from whichever of updateDocuments or updateSearchItems supplied the items
 * list last. Adapter position 0 is always the header, every other position maps to items index
 * position minus one, and in search mode an empty list yields one extra placeholder row. Binding
 * copies shared adapter state (button labels, static message, content type, download-all progress)
 * into the header and each item's download state into its row. Clicks and text edits are forwarded
 * to the two listener objects, which must be set before the user interacts, and a thumbnail that
 * finishes downloading triggers a full rebind.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.customviews.HeaderViewHolder;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Settings;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.viewModels.HomeContentType;
import com.elvaria.web.ImageDownloader;
import com.elvaria.web.downloaders.DownloadObject;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.util.ArrayList;

public class HomeArrayAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources and drawables while binding; the localized button strings are read
     * through AppContext.mcontext instead.
     */
    Context context;
    /**
     * Raw list whose element type depends on the mode: RLMDocument in document mode and SearchItem
     * in search mode, so the bind methods cast without checking.
     */
    ArrayList items;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code not
     * listed there inflates a document row.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_DOCUMENT = 1;
    private static final int ITEM_VIEW_TYPE_SEARCH = 2;
    private static final int ITEM_VIEW_TYPE_EMPTY_SEARCH = 3;
    /**
     * Selects search rows over document rows in getItemViewType and onBindViewHolder, and makes
     * getItemCount report a placeholder row when the list is empty.
     */
    Boolean searchMode = false;
    /**
     * Only updateSearchItems recomputes this, so it reflects the list given to the last search
     * update.
     */
    Boolean searchEmpty = false;
    /**
     * Static message state is kept here and copied into the header on every header bind, so a
     * value set before the header exists is still shown.
     */
    Spanned staticMessageText;
    String staticMessageBg;
    Boolean staticVisibility = false;
    /**
     * Decides which header switch starts checked: MARKETING checks the marketing switch and
     * PREVIEWS checks the preview switch.
     */
    HomeContentType contentType;
    /**
     * Only null-checked and its status read in the header bind; without a value the status counts
     * as not_downloaded.
     */
    RLMCombinedPDF combinedPdf;
    /**
     * Progress source for the download-all button; null is treated as not_downloaded.
     */
    DownloadObject downloadObject;


    /**
     * Server-provided labels; a label replaces the layout's default text only when it is non-null
     * and non-empty.
     */
    public Settings.Buttons buttons;
    /**
     * Passed to the header's setPreviewEnabled on every header bind.
     */
    public Boolean showpreviewmobile = false;
    public Boolean showeiocsmobile = false;

    /**
     * Receives every header and document-row action; it is dereferenced without a null check, so
     * it must be set before those views can be used.
     */
    HomeAdapterListener listener;
    SearchContentAdapterListener searchListener;


    /**
     * The isSearch flag sets the mode but leaves searchEmpty false until updateSearchItems runs.
     */
    public HomeArrayAdapter(Context context, ArrayList items, Boolean isSearch) {
        this.context = context;
        this.items = items;
        this.searchMode = isSearch;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The empty-search placeholder reuses SearchItemViewHolder but is never filled with data,
        // because onBindViewHolder returns early on an empty list.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_header_view, parent, false);
            return new HeaderViewHolder(header);
        } else if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row_layout, parent, false);
            return new SearchItemViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_EMPTY_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_row, parent, false);
            return new SearchItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row_layout, parent, false);
            return new DocumentViewHolder(view);

        }
    }

    /**
     * The adapter position is turned into an items index by subtracting the header row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {

        int position = 0;
        if (isHeader(adapterPosition)) {
            setupHeaderListeners((HeaderViewHolder) holder);
            return;
        } else {
            position = adapterPosition - 1;
        }


        // With an empty list nothing is bound; in search mode this is the placeholder row at
        // position 1, which keeps its layout's static content.
        if (items.isEmpty())
            return;

        // searchEmpty is assigned in updateSearchItems; an adapter built in search mode starts with
        // false, and an empty list has already returned above.
        if (searchMode) {
            if (searchEmpty) {
                // empty search result
            } else {
                onBindSearchItemHolderView(holder, position);

            }
        } else {
            onBindDocumentHolderView(holder, position);
        }
    }


    private void onBindSearchItemHolderView(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Page numbers go through String.valueOf because TextView.setText with an int would look
        // up a string resource id.
        SearchItemViewHolder custHolder = ((SearchItemViewHolder) holder);

        SearchItem item = (SearchItem) items.get(position);
        String pageNumber = String.valueOf(item.getPageNumber());

        custHolder.titleView.setText(item.getTitle());
        custHolder.pageNumberView.setText(pageNumber);
        // Result text is parsed as HTML so markup in it (for example highlighted matches) is
        // rendered instead of shown literally.
        custHolder.resultTextView.setText(Html.fromHtml(item.getResultText()));



        // The thumbnail is shown only once its file exists at the item's full path; otherwise a
        // download is requested and the row is redrawn when notifyDataSetChanged runs on success.
        Boolean imageDownloaded = new File(item.getThumbFullPath()).exists();
        AppConstants.longInfo("imageDownloaded" + imageDownloaded);

        if (imageDownloaded) {
            Bitmap imgbitmap = BitmapFactory.decodeFile(item.getThumbFullPath());
            custHolder.thumbnail.setImageBitmap(imgbitmap);
        } else {
            // Clearing the bitmap stops a recycled holder from showing the previous row's
            // thumbnail while this one downloads.
            custHolder.thumbnail.setImageBitmap(null);
            custHolder.thumbnail.setVisibility(View.VISIBLE);
            downloadThumb(item);
        }

        // The listener reads the item at the position captured during this bind, so the row must
        // be rebound whenever the list changes.
        custHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchListener.onSearchItemClick((SearchItem) items.get(position));
            }
        });

    }

    private void onBindDocumentHolderView(@NonNull RecyclerView.ViewHolder holder, int position) {

        DocumentViewHolder custHolder = ((DocumentViewHolder) holder);
        RLMDocument document = (RLMDocument) items.get(position);

        custHolder.nameView.setText(document.getTitle());
        custHolder.thumbnailView.layout(0, 0, 0, 0);


        // The three branches set the progress bar, the download button's text and enabled state,
        // and the download-again button, so a recycled holder never keeps state from another
        // document.
        DownloadStatus downloadStatus = document.getDownloadStatus();
        AppConstants.longInfo("downloadStaus" + downloadStatus);
        AppConstants.longInfo("downloadProgress" + document.getDownloadProgress());

        if (downloadStatus == DownloadStatus.downloading) {
            custHolder.progressBar.setProgress(document.getDownloadProgress());
            custHolder.progressBar.setVisibility(View.VISIBLE);

            // When Lingver reports "en" the _ca string resources are used; any other language uses
            // the _fr resources.
            if (Lingver.getInstance().getLanguage().equals("en")) {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloading_title_ca));
            } else {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloading_title_fr));
            }
            custHolder.downloadButton.setEnabled(false);
            custHolder.downloadAgainButton.setVisibility(View.INVISIBLE);

        } else if (downloadStatus == DownloadStatus.downloaded) {
            custHolder.progressBar.setVisibility(View.GONE);
            if (Lingver.getInstance().getLanguage().equals("en")) {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloaded_title_ca));
            } else {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_downloaded_title_fr));
            }
            custHolder.downloadButton.setEnabled(true);
            // Re-downloading is offered only for a downloaded document whose isDocumentUpdated is
            // true.
            custHolder.downloadAgainButton.setVisibility((document.isDocumentUpdated()) ? View.VISIBLE : View.INVISIBLE);


        } else {
            custHolder.progressBar.setVisibility(View.GONE);
            if (Lingver.getInstance().getLanguage().equals("en")) {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_download_title_ca));
            } else {
                custHolder.downloadButton.setText(AppContext.mcontext.getString(R.string.home_document_download_title_fr));
            }
            custHolder.downloadButton.setEnabled(true);
            custHolder.downloadAgainButton.setVisibility(View.INVISIBLE);


        }

        // Same thumbnail flow as search rows, but the bitmap is wrapped in a BitmapDrawable built
        // with this context's resources.
        Boolean imageDownloaded = new File(document.getThumbImagePath()).exists();
        AppConstants.longInfo("imageDownloaded" + imageDownloaded);

        if (imageDownloaded) {
            Bitmap imgbitmap = BitmapFactory.decodeFile(document.getThumbImagePath());
            Drawable d = new BitmapDrawable(context.getResources(), imgbitmap);
            custHolder.thumbnailView.setImageDrawable(d);
        } else {
            custHolder.thumbnailView.setImageBitmap(null);
            custHolder.thumbnailView.setVisibility(View.VISIBLE);

            downloadThumb(document);
        }

        if (Lingver.getInstance().getLanguage().equals("en")) {
            custHolder.openButton.setText(AppContext.mcontext.getString(R.string.home_document_view_title_ca));
        } else {
            custHolder.openButton.setText(AppContext.mcontext.getString(R.string.home_document_view_title_fr));
        }

        custHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenDocument((RLMDocument) items.get(position));
            }
        });

        // A downloaded document opens through onDownloadedDocumentClick right away; any other
        // status starts a download, subject to the two-second guard.
        custHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RLMDocument document = (RLMDocument) items.get(position);

                if (document.getDownloadStatus() == DownloadStatus.downloaded) {
                    listener.onDownloadedDocumentClick(document);
                } else {
                    // Example: a download started at elapsed time 10000 ms makes a click at 11500
                    // return early, while a click at 12100 (2100 ms later) goes through and stores
                    // 12100.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) { return; }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    listener.onDownloadDocument(document);
                }
            }
        });

        custHolder.downloadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local files are deleted before the download is requested again, and this path
                // has no two-second guard.
                RLMDocument document = (RLMDocument) items.get(position);
                document.deleteFiles();
                listener.onDownloadDocument(document);
            }
        });
    }

    /**
     * One timestamp for the whole adapter, so the two-second guard covers download clicks across
     * all rows, not per document.
     */
    private long mLastClickTime = 0;

    @Override
    public int getItemCount() {

        // Example: three documents give 4 rows (header plus items 0 to 2 at positions 1 to 3); an
        // empty search gives 2 rows (header plus placeholder); an empty document list gives only
        // the header.
        if (searchMode && items.isEmpty()) {
            return 2;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        // The header check must come first; the empty check is only reached in search mode,
        // because an empty document list has no rows past position 0.
        if (isHeader(adapterPosition)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (items.isEmpty()) {
            return ITEM_VIEW_TYPE_EMPTY_SEARCH;
        } else if (!searchMode) {
            return ITEM_VIEW_TYPE_DOCUMENT;
        } else {
            return ITEM_VIEW_TYPE_SEARCH;
        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * True only for the placeholder row at position 1 when the list is empty.
     */
    public boolean isEmptyResult(int position) {
        return items.isEmpty() && position == 1;

    }

    /**
     * Caches the thumbnail, title, page number and result text views of a search-result row so
     * binding avoids repeated findViewById calls.
     */
    public class SearchItemViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;
        TextView pageNumberView;
        TextView resultTextView;


        public SearchItemViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            pageNumberView = view.findViewById(R.id.pageNumberTitle);
            resultTextView = view.findViewById(R.id.searchContentText);
        }

    }

    /**
     * Caches a document row's title, thumbnail, open and download buttons, progress bar and
     * download-again button.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView thumbnailView;
        Button openButton;
        Button downloadButton;
        ProgressBar progressBar;
        Button downloadAgainButton;

        public DocumentViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.name);
            thumbnailView = view.findViewById(R.id.image);
            openButton = view.findViewById(R.id.openButton);
            downloadButton = view.findViewById(R.id.downloadButton);
            progressBar = view.findViewById(R.id.progressBar);
            downloadAgainButton = view.findViewById(R.id.downloadAgain);

        }

    }

    /**
     * Non-static abstract inner class, so callers create it from an adapter instance, e.g.
     * adapter.new HomeAdapterListener() { ... }, and implement every callback.
     */
    public abstract class HomeAdapterListener {
        protected abstract void onGeneralInfoClick();

        protected abstract void onWholeHouseClick();

        protected abstract void onPowerviewClick();

        protected abstract void onMarketingToggled(Boolean enabled);

        protected abstract void onPreviewToggled(Boolean enabled);

        protected abstract void onOpenDocument(RLMDocument document);

        protected abstract void onDownloadAllClick();

        protected abstract void onFeedbackClick();

        protected abstract void onPrintClick();

        protected abstract void onCompoundPdfClick();

        protected abstract void onContentSearch(String text);

        protected abstract void onNameSearch(String text);

        protected abstract void onDownloadedDocumentClick(RLMDocument document);

        protected abstract void onDownloadDocument(RLMDocument document);


        protected abstract void onEnglishSelected();

        protected abstract void onFrenchSelected();

    }

    /**
     * Receives taps on search-result rows; like HomeAdapterListener it needs an adapter instance
     * to be created.
     */
    public abstract class SearchContentAdapterListener {
        protected abstract void onSearchItemClick(SearchItem item);
    }

    /**
     * The two overloads are chosen by the argument's type and fill separate fields, so both
     * listeners can be set.
     */
    public void setOnSelectListener(HomeAdapterListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(SearchContentAdapterListener listener) {
        this.searchListener = listener;
    }

    public void updateContentType(HomeContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Switches to document mode without notifying the RecyclerView; the rows change only after a
     * later notify call.
     */
    public void updateDocuments(ArrayList documents) {
        this.items = documents;
        this.searchMode = false;
    }

    public void updatePDFDocument(RLMCombinedPDF document) {
        this.combinedPdf = document;
    }

    public void updateAllDownloadObject(DownloadObject downloadObject) {
        this.downloadObject = downloadObject;

    }

    /**
     * Switches to search mode and records whether the results are empty; like updateDocuments it
     * does not notify.
     */
    public void updateSearchItems(ArrayList searchItems) {
        this.items = searchItems;
        this.searchMode = true;
        searchEmpty = items.isEmpty();
    }

    public void setStaticMessageText(Spanned staticMessageText) {
        this.staticMessageText = staticMessageText;
    }

    public void setStaticMessageTextBg(String staticMessageTextBg) {
        this.staticMessageBg = staticMessageTextBg;
    }

    /**
     * The only static-message setter that notifies, so setting text and background before it shows
     * all three in one rebind.
     */
    public void setStaticMessageVisibility(Boolean visibility) {
        this.staticVisibility = visibility;
        notifyDataSetChanged();
    }


    /**
     * Runs on every header bind and reapplies labels, message, switches, click handlers and
     * download-all state, so changes to the adapter fields show up after a notify.
     */
    private void setupHeaderListeners(HeaderViewHolder holder) {

        holder.configureTitle();

        // Buttons 1 to 4 map to general info, powerview, whole house and feedback; a null or blank
        // label keeps the layout text.
        if (buttons != null && buttons.getTopButtons() != null) {

            if (buttons.getTopButtons().getButton1() != null && buttons.getTopButtons().getButton1().getLabel() != null && !buttons.getTopButtons().getButton1().getLabel().isEmpty()) {
                holder.generalInfoButton.setText(buttons.getTopButtons().getButton1().getLabel());
            }
            if (buttons.getTopButtons().getButton2() != null && buttons.getTopButtons().getButton2().getLabel() != null && !buttons.getTopButtons().getButton2().getLabel().isEmpty()) {
                holder.powerviewButton.setText(buttons.getTopButtons().getButton2().getLabel());
            }
            if (buttons.getTopButtons().getButton3() != null && buttons.getTopButtons().getButton3().getLabel() != null && !buttons.getTopButtons().getButton3().getLabel().isEmpty()) {
                holder.wholeHouseButton.setText(buttons.getTopButtons().getButton3().getLabel());
            }

            if (buttons.getTopButtons().getButton4() != null && buttons.getTopButtons().getButton4().getLabel() != null && !buttons.getTopButtons().getButton4().getLabel().isEmpty()) {
                holder.feedbackButton.setText(buttons.getTopButtons().getButton4().getLabel());
            }

        }
        if (buttons != null && buttons.getToggleButtons() != null) {

            if (buttons.getToggleButtons().getMarketting() != null && !buttons.getToggleButtons().getMarketting().isEmpty()) {
                holder.switchViewTitle.setText(buttons.getToggleButtons().getMarketting());
            }
            if (buttons.getToggleButtons().getPreview() != null && !buttons.getToggleButtons().getPreview().isEmpty()) {
                holder.previewSwitchTitle.setText(buttons.getToggleButtons().getPreview());
            }
        }
        holder.setPreviewEnabled(showpreviewmobile);
        if (staticMessageText != null) {
            holder.setStaticText(staticMessageText);
        }
        if (staticMessageBg != null) {
            holder.setStaticBg(staticMessageBg);
        }
        if (staticVisibility != null) {
            holder.setStaticVisibility(staticVisibility);
        }
        // The watchers are single adapter-wide instances, so removing before adding keeps a rebind
        // from registering the same watcher twice and firing each search callback twice.
        holder.searchByContentView.removeTextChangedListener(contentSearchWatcher);
        holder.searchByContentView.addTextChangedListener(contentSearchWatcher);
        holder.searchByContentView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        holder.searchByNameView.removeTextChangedListener(nameSearchWatcher);
        holder.searchByNameView.addTextChangedListener(nameSearchWatcher);
        holder.searchByNameView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Clearing the listener before setChecked keeps the programmatic check from reporting a
        // toggle back to the listener.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(contentType == HomeContentType.MARKETING);
        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onMarketingToggled(isChecked);
        });

        holder.previewSwitchView.setOnCheckedChangeListener(null);
        holder.previewSwitchView.setChecked(contentType == HomeContentType.PREVIEWS);
        holder.previewSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onPreviewToggled(isChecked);
        });

        holder.generalInfoButton.setOnClickListener(v -> listener.onGeneralInfoClick());

        holder.wholeHouseButton.setOnClickListener(v -> listener.onWholeHouseClick());

        holder.powerviewButton.setOnClickListener(v -> listener.onPowerviewClick());

        holder.feedbackButton.setOnClickListener(v -> listener.onFeedbackClick());

        holder.downloadAllButton.setOnClickListener(v -> listener.onDownloadAllClick());

        holder.compoundPDFButton.setOnClickListener(v -> listener.onCompoundPdfClick());

        holder.printButton.setOnClickListener(v -> listener.onPrintClick());

        // The clicked language button is marked selected at once, without waiting for a rebind.
        holder.enLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEnglishSelected();
                holder.enLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_language_button_background));
                holder.frLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselected_language_button_background));
            }
        });

        holder.frLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFrenchSelected();
                holder.frLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_language_button_background));
                holder.enLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselected_language_button_background));
            }
        });


        DownloadStatus compoundPDFDownloadStatus = DownloadStatus.not_downloaded;
        if (combinedPdf != null) {
            compoundPDFDownloadStatus = combinedPdf.getDownloadStatus();

        }

        // The compound PDF button, its progress bar and the print button are hidden on every
        // header bind, so their click handlers are registered on views the user cannot see.
        holder.compoundPDFButton.setVisibility(View.GONE);
        holder.compoundPDFProgressBar.setVisibility(View.GONE);
        holder.printButton.setVisibility(View.GONE);

        // Initial selection follows Lingver's current language: "en" highlights the English button
        // and any other value highlights the French one.
        if (Lingver.getInstance().getLanguage().equals("en")) {
            holder.enLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_language_button_background));
            holder.frLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselected_language_button_background));
        } else {
            holder.frLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_language_button_background));
            holder.enLanguageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselected_language_button_background));
        }


        // Falling back to not_downloaded means the downloading branch runs only when
        // downloadObject is non-null, so reading its progress there cannot fail.
        DownloadStatus downloadAllStatus = DownloadStatus.not_downloaded;
        if (downloadObject != null) {
            downloadAllStatus = downloadObject.downloadStatus;
        }


        // While downloading, the button is disabled and its background alpha set to 190 of 255;
        // the other two states restore full alpha and the same label.
        if (downloadAllStatus == DownloadStatus.downloading) {
            holder.downloadAllProgressBar.setProgress(downloadObject.progress);
            holder.downloadAllProgressBar.setVisibility(View.VISIBLE);
            holder.downloadAllButton.setText("DOWNLOADING...");
            holder.downloadAllButton.setEnabled(false);
            holder.downloadAllButton.getBackground().setAlpha(190);
        } else if (downloadAllStatus == DownloadStatus.downloaded) {
            holder.downloadAllProgressBar.setVisibility(View.GONE);
            holder.downloadAllButton.setText("SAVE ALL OFFLINE");
            holder.downloadAllButton.setEnabled(true);
            holder.downloadAllButton.getBackground().setAlpha(255);

        } else {
            holder.downloadAllProgressBar.setVisibility(View.GONE);
            holder.downloadAllButton.setText("SAVE ALL OFFLINE");
            holder.downloadAllButton.setEnabled(true);
            holder.downloadAllButton.getBackground().setAlpha(255);
        }
    }

    /**
     * Sends the field's full text to onNameSearch after every change, so each keystroke triggers a
     * search.
     */
    protected TextWatcher nameSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            listener.onNameSearch(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same pattern as the name watcher but forwards the text to onContentSearch.
     */
    protected TextWatcher contentSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            listener.onContentSearch(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Unlike the search-item version, no status is tracked, so each bind while the file is missing
     * calls downloadImage; success rebinds every row, and they then find the file on disk.
     */
    private void downloadThumb(RLMDocument document) {
        ImageDownloader downloader = new ImageDownloader();

        downloader.downloadImage(document.getThumbImagePath(), document.getThumpURL(), new ImageDownloader().new ImageListener() {
            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
                notifyDataSetChanged();
            }

            @Override
            protected void onError(String error) {
                Log.e("onFailure", "=====");

            }
        });

    }

    /**
     * The thumbnail status moves to downloading, then to downloaded on success or back to
     * not_downloaded on error, so a later bind can try again.
     */
    private void downloadThumb(SearchItem searchItem) {
        // A rebind while this hit's download runs starts no second one.
        if (searchItem.getThumbStatus() == DownloadStatus.downloading) { return; }
        searchItem.setThumbStatus(DownloadStatus.downloading);
        ImageDownloader downloader = new ImageDownloader();

        downloader.downloadImage(searchItem.getThumbFullPath(), searchItem.getThumbURL(), new ImageDownloader().new ImageListener() {
            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
                searchItem.setThumbStatus(DownloadStatus.downloaded);

                // A full rebind is used because the row's position is not known here; rows whose
                // files now exist decode and show them.
                notifyDataSetChanged();
            }

            @Override
            protected void onError(String error) {
                Log.e("onFailure", "=====");
                searchItem.setThumbStatus(DownloadStatus.not_downloaded);

            }
        });

    }

}
