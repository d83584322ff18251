/*
 * Shows the home screen: a header of switches, searches and buttons above the list of the current
 * content type, all in one RecyclerView adapter. onCreate wires view-model observers, then loads
 * the stored list, the settings, the header documents and the combined PDF. Arriving settings
 * trigger loadShownList, which fetches the list that viewModel.contentType names. Every state
 * change ends in refreshList, which copies settings, the pop-up banner, save-all progress, the
 * combined PDF and the content type into the adapter. Name search filters shownDocuments here,
 * while content search goes through SearchResultViewModel, and downloads report back through
 * downloadCallback.
 */
package com.elvaria.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintManager;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.adapter.HomeArrayAdapter;
import com.elvaria.adapter.PdfDocumentAdapter;
import com.elvaria.core.AppConstants;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.core.StringHelpers;
import com.elvaria.ds.HeaderButtonModel;
import com.elvaria.ds.PopUpMessageItem;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Settings;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.fragments.PopUpDialogFragment;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.viewModels.HomeContentType;
import com.elvaria.viewModels.HomeViewModel;
import com.elvaria.viewModels.SearchResultViewModel;
import com.elvaria.web.downloaders.DocumentDownloader;
import com.elvaria.web.downloaders.DownloadObject;
import com.yariksoffice.lingver.Lingver;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Home screen of every region but the US: the region's catalogs under a header of switches,
 * searches, top buttons, language buttons and "save all". HomeUSActivity is the same screen with
 * the US adapter.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Protected so HomeUSActivity's listeners can change its switches and contentType directly.
     */
    protected HomeViewModel viewModel;
    /**
     * Runs content searches, whose results arrive on the document-search observer set in onCreate.
     */
    private SearchResultViewModel searchViewModel;
    /**
     * Read only by createAdapter, showList and refreshList, and HomeUSActivity overrides all three
     * with its own adapter field, so there this one stays null.
     */
    private HomeArrayAdapter adapter;

    // Header state, handed to the adapter by refreshList.
    protected Settings settings;
    /**
     * Set by showPopUp each time a pop-up arrives; its static HTML drives the header banner.
     */
    protected PopUpMessageItem popUpMessage;
    /**
     * Save-all progress from the all-documents observer; unlike settings, a null value is stored
     * here too.
     */
    protected DownloadObject allDownloadObject;

    /** The list of the current content type; both searches start from it. */
    private RealmResults<RLMDocument> shownDocuments;
    /**
     * Starts empty, so a content-search result that arrives while no query is typed is dropped.
     */
    private String contentQuery = "";
    /** Set by a top button whose document is loading; the viewer gets it as "identifier". */
    private String identifier;
    /**
     * Limits the dialog to one showing per instance; after a recreation it is false again, and the
     * fragment-tag check in showPopUp stops a second dialog.
     */
    private boolean popUpShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitleView();
        // ViewModelProviders returns the same view models after a configuration change, so loads
        // and downloads already running keep their state.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        searchViewModel = ViewModelProviders.of(this).get(SearchResultViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // createAdapter also sets the adapter field that showList and refreshList use, so it has
        // to run before any observer below can fire.
        recyclerView.setAdapter(createAdapter());

        // Every observable getter runs before the first load, which writes to its LiveData.
        viewModel.documentsObservable().observe(this, wrapper -> showDocuments(wrapper, HomeContentType.DOCUMENTS));
        // Each list observer passes the type its LiveData carries, so showDocuments can drop a
        // list that no longer matches the switches.
        viewModel.marketingMaterialsObservable().observe(this, wrapper -> showDocuments(wrapper, HomeContentType.MARKETING));
        // The EIOCS list comes through the previews LiveData.
        viewModel.previewsObservable().observe(this, wrapper -> showDocuments(wrapper,
                viewModel.contentType == HomeContentType.EIOCS ? HomeContentType.EIOCS : HomeContentType.PREVIEWS));
        // Null settings are ignored, which keeps the previous ones. New settings redraw the header
        // and then load fresh rows of the current type.
        viewModel.appSettingsObservable().observe(this, wrapper -> {
            if (wrapper.getData() != null) {
                settings = wrapper.getData();
                viewModel.buttons = settings.getButtons();
                refreshList();
                loadShownList();
            }
        });
        // Pop-ups are requested only after settings are loaded, for this screen's main catalog
        // key, which follows the language here and is fixed in HomeUSActivity.
        viewModel.popUpMessageOnSettingsLoadedObservable().observe(this, loaded -> viewModel.loadPopUpsInfo(getString(mainCatalogKey())));
        viewModel.popUpMessageObservable().observe(this, this::showPopUp);
        viewModel.allDocumentsDownloadObjectObservable().observe(this, wrapper -> {
            allDownloadObject = wrapper.getData();
            refreshList();
        });
        // Only redraws; refreshList reads the combined PDF itself through
        // viewModel.currentPDFDocument().
        viewModel.pdfDocumentsObservable().observe(this, wrapper -> refreshList());
        searchViewModel.getDocumentSearchObservable().observe(this, wrapper -> {
            // A hit list that comes back after the field was cleared is not shown.
            if (!contentQuery.isEmpty()) {
                // Null hits become an empty list, so search mode shows its empty row rather than
                // the old hits.
                showList(wrapper.getData() != null ? wrapper.getData() : new ArrayList(), true);
            }
        });
        // A download still running from before a recreation reports to this screen.
        viewModel.updateDownloadingListener(downloadCallback);

        // The stored list first, so it shows offline; the settings then load the fresh one.
        viewModel.loadCachedDocuments();
        // Loads the settings, whose observer then calls loadShownList; the cached documents above
        // are already on screen by then.
        viewModel.loadSettings();
        viewModel.loadHeaderDocuments(null);
        viewModel.loadPDFDocuments();
    }

    /**
     * Builds the adapter and routes each header event to a method of this screen. Top buttons pass
     * both a header-button identifier and their settings number 1 to 4, which openTopButton falls
     * back on.
     */
    protected RecyclerView.Adapter createAdapter() {
        adapter = new HomeArrayAdapter(this, new ArrayList(), false);
        adapter.setOnSelectListener(adapter.new HomeAdapterListener() {
            @Override
            protected void onGeneralInfoClick() {
                openTopButton("general-info", 1);
            }

            @Override
            protected void onPowerviewClick() {
                openTopButton("powerview", 2);
            }

            @Override
            protected void onWholeHouseClick() {
                // The identifier here is "whole-house-ca"; the US screen sends "whole-house".
                openTopButton("whole-house-ca", 3);
            }

            @Override
            protected void onFeedbackClick() {
                openTopButton("feedback", 4);
            }

            @Override
            protected void onMarketingToggled(Boolean enabled) {
                // loadShownList then fetches whichever list viewModel.contentType names after the
                // switch has changed.
                viewModel.setExplainedBrochuresEnabled(enabled);
                loadShownList();
            }

            @Override
            protected void onPreviewToggled(Boolean enabled) {
                viewModel.setPreviewsBrochuresEnabled(enabled);
                loadShownList();
            }

            @Override
            protected void onOpenDocument(RLMDocument document) {
                // Both a plain open and a tap on a downloaded row open the viewer at page 0.
                viewDocumentWithID(document.getDocID(), 0);
            }

            @Override
            protected void onDownloadedDocumentClick(RLMDocument document) {
                viewDocumentWithID(document.getDocID(), 0);
            }

            @Override
            protected void onDownloadDocument(RLMDocument document) {
                downloadDocument(document);
            }

            @Override
            protected void onDownloadAllClick() {
                // Save-all progress comes back on the all-documents download observer, not through
                // downloadCallback.
                viewModel.downloadAllDocuments();
            }

            @Override
            protected void onCompoundPdfClick() {
                downloadCombinedPDF();
            }

            @Override
            protected void onPrintClick() {
                printCombinedPDF();
            }

            @Override
            protected void onContentSearch(String text) {
                searchContent(text);
            }

            @Override
            protected void onNameSearch(String text) {
                searchName(text);
            }

            @Override
            protected void onEnglishSelected() {
                selectLanguage(AppConstants.LANGUAGE_ENGLISH);
            }

            @Override
            protected void onFrenchSelected() {
                selectLanguage(AppConstants.LANGUAGE_FRENCH);
            }
        });
        adapter.setOnSelectListener(adapter.new SearchContentAdapterListener() {
            @Override
            protected void onSearchItemClick(SearchItem item) {
                viewDocumentWithID(item.getDocID(), item.getPageNumber());
            }
        });
        return adapter;
    }

    /** Shows documents, or search hits (an empty hit list shows the empty-search row). */
    protected void showList(ArrayList items, boolean search) {
        // Search mode shows hit rows, and document mode shows catalog rows; refreshList then runs
        // either way, so header and list are redrawn together.
        if (search) {
            adapter.updateSearchItems(items);
        } else {
            adapter.updateDocuments(items);
        }
        refreshList();
    }

    /** Hands the header state to the adapter and redraws the list. */
    protected void refreshList() {
        // Before the first settings arrive, the header keeps whatever buttons and preview flag the
        // adapter already has.
        if (settings != null) {
            adapter.buttons = settings.getButtons();
            adapter.showpreviewmobile = settings.getShowPreviewMobile();
        }
        // Checked first because fromHtml is only reached with non-empty HTML.
        if (hasStaticMessage()) {
            adapter.setStaticMessageText(HtmlCompat.fromHtml(popUpMessage.getStaticMsgHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            adapter.setStaticMessageTextBg(popUpMessage.getStaticBGColor());
        }
        adapter.updateAllDownloadObject(allDownloadObject);
        adapter.updatePDFDocument(viewModel.currentPDFDocument());
        adapter.updateContentType(viewModel.contentType);
        // Set on every refresh, so a banner whose message became empty or null is hidden again.
        adapter.setStaticMessageVisibility(hasStaticMessage());
    }

    protected boolean hasStaticMessage() {
        // A null item, null HTML and empty HTML all count as no banner.
        return popUpMessage != null && popUpMessage.getStaticMsgHtml() != null && !popUpMessage.getStaticMsgHtml().isEmpty();
    }

    /** The publication whose pop-up this screen shows. */
    protected int mainCatalogKey() {
        // Any language other than English, not only French, picks the French catalog key.
        return Lingver.getInstance().getLanguage().equals(AppConstants.LANGUAGE_ENGLISH) ? R.string.main_catalog_key_ca : R.string.main_catalog_key_fr;
    }

    private void showDocuments(DataWrapper<RealmResults<RLMDocument>> wrapper, HomeContentType type) {
        // A failed load leaves the stored list on screen; a list of another switch is not shown.
        if (wrapper.getData() == null || viewModel.contentType != type) {
            return;
        }
        // The live results are kept for both searches; the adapter gets a copy as an ArrayList.
        shownDocuments = wrapper.getData();
        showList(new ArrayList<>(shownDocuments), false);
    }

    /** Loads the list of the current content type, the stored rows first. */
    protected void loadShownList() {
        // Each case loads the stored rows first and then fetches fresh ones. Both arrive on the
        // matching observer from onCreate, and EIOCS arrives on the previews one. DOCUMENTS and
        // any other type take the default branch.
        switch (viewModel.contentType) {
            case MARKETING:
                viewModel.loadCachedMarketingMaterials();
                viewModel.loadBrochures();
                break;
            case PREVIEWS:
                viewModel.loadCachedPreviews();
                viewModel.loadPreviews();
                break;
            case EIOCS:
                viewModel.loadCachedEiocs();
                viewModel.loadEiocs();
                break;
            default:
                viewModel.loadCachedDocuments();
                viewModel.loadDocuments();
        }
    }

    /**
     * Matches titles by case-insensitive substring; rows with a null title never match. An empty
     * query matches every titled row. For example, "roll" finds "Roller Shades". Matches are shown
     * as documents, but no matches switches to search mode, so the empty-search row appears.
     */
    protected void searchName(String text) {
        ArrayList<RLMDocument> matches = new ArrayList<>();
        if (shownDocuments != null) {
            for (RLMDocument document : shownDocuments) {
                if (document.getTitle() != null && document.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    matches.add(document);
                }
            }
        }
        showList(matches, matches.isEmpty());
    }

    /** Searches the pages of the shown publication; an empty query shows the list again. */
    protected void searchContent(String text) {
        // Recorded before anything else so the search observer can tell whether a late result
        // still applies.
        contentQuery = text;
        if (text.isEmpty()) {
            showList(shownDocuments != null ? new ArrayList<>(shownDocuments) : new ArrayList(), false);
        } else if (shownDocuments == null || shownDocuments.isEmpty()) {
            showList(new ArrayList(), true);
        } else {
            // Only the publisher ID of the first shown row is sent, so the search covers that one
            // publication.
            searchViewModel.searchContentWithQuery(text, shownDocuments.get(0).getPublisherID());
        }
    }

    /**
     * Marks the row downloading at 0% and redraws before starting, so progress shows at once; the
     * callbacks below update it later.
     */
    protected void downloadDocument(RLMDocument document) {
        viewModel.saveDownloadStatus(document, DownloadStatus.downloading, (short) 0);
        refreshList();
        viewModel.downloadDocument(document, downloadCallback);
    }

    /**
     * A field initializer, so it exists before onCreate hands it to the view model. Each callback
     * first saves the status and then redraws.
     */
    private final DocumentDownloader.DocumentDownloadCallback downloadCallback = new DocumentDownloader.DocumentDownloadCallback() {
        @Override
        public void onDocumentDownloadSuccess(RLMDocument document) {
            viewModel.saveDownloadStatus(document, DownloadStatus.downloaded, (short) 0);
            // The downloader is dropped on success and on failure, but kept while progress reports
            // arrive.
            viewModel.removeDownloaderForDocument(document);
            refreshList();
        }

        @Override
        public void onDocumentDownloadProgress(RLMDocument document, short progressPct) {
            viewModel.saveDownloadStatus(document, DownloadStatus.downloading, progressPct);
            refreshList();
        }

        @Override
        public void onDocumentDownloadFailure(String message, RLMDocument document) {
            // Resetting to not_downloaded lets the row offer the download again before the alert
            // shows.
            viewModel.saveDownloadStatus(document, DownloadStatus.not_downloaded, (short) 0);
            viewModel.removeDownloaderForDocument(document);
            refreshList();
            onErrorAlert(message, false);
        }
    };

    /**
     * A top button: the header-button entry of the current language with this identifier opens
     * its document; without one, settings top button 1 to 4 opens its url.
     */
    protected void openTopButton(String identifier, int number) {
        // Each null level, whether model, locale map or list for the current language, falls
        // through to the settings URL. With duplicate identifiers, the last match wins.
        HeaderButtonModel entry = null;
        if (viewModel.headerButtonsModel != null && viewModel.headerButtonsModel.buttonsByLocale != null
                && viewModel.headerButtonsModel.buttonsByLocale.get(Lingver.getInstance().getLanguage()) != null) {
            for (HeaderButtonModel model : viewModel.headerButtonsModel.buttonsByLocale.get(Lingver.getInstance().getLanguage())) {
                if (identifier.equals(model.identifier)) {
                    entry = model;
                }
            }
        }
        if (entry != null) {
            // Kept so the next viewDocumentWithID passes it to the viewer once.
            this.identifier = entry.identifier;
            showProgressDialog(getString(R.string.loading));
            viewModel.loadDocumentsByPublicationName(entry.publication, entry.documentID, new HomeDocumentResponseCallback(this));
            return;
        }
        // Number 1 to 3 picks that button, and any other number picks button 4. For example, 3
        // gives getButton3(). A null or empty URL does nothing.
        Settings.TopButtons topButtons = settings == null || settings.getButtons() == null ? null : settings.getButtons().getTopButtons();
        Settings.Button button = topButtons == null ? null : number == 1 ? topButtons.getButton1()
                : number == 2 ? topButtons.getButton2() : number == 3 ? topButtons.getButton3() : topButtons.getButton4();
        if (button != null && button.getUrl() != null && !button.getUrl().isEmpty()) {
            gotoLink(StringHelpers.customURL(button.getUrl()));
        }
    }

    /** Opens the viewer; a document stored without its details gets them first. */
    public void viewDocumentWithID(String docID, int page) {
        // A document with no stored row opens straight away. One without details is fetched first,
        // then saved, and then this method runs again, which now finds the details and opens the
        // viewer. A reply with neither data nor error just closes the progress dialog.
        RLMDocument document = viewModel.getDocumentByID(docID);
        if (document != null && document.getDetails() == null) {
            showProgressDialog(getString(R.string.loading));
            viewModel.getDocumentDetailsObservable(document.getCatalogName(), docID).observe(this, wrapper -> {
                hideProgressDialog();
                if (wrapper.getData() != null) {
                    viewModel.saveDocumentDetails(wrapper.getData(), docID);
                    viewDocumentWithID(docID, page);
                } else if (wrapper.getThrowable() != null) {
                    onErrorAlert(wrapper.getThrowable().getMessage(), false);
                }
            });
            return;
        }
        Intent intent = new Intent(this, DocumentViewerActivity.class);
        intent.putExtra(AppConstants.DOCUMENT_ID, docID);
        intent.putExtra(AppConstants.SELECTED_PAGE, page);
        // Cleared after use, so documents opened later from the list do not carry the top-button
        // identifier.
        if (identifier != null) {
            intent.putExtra("identifier", identifier);
            identifier = null;
        }
        startActivity(intent);
    }

    /**
     * The flag tells the dismissive alert whether to finish this screen when it closes.
     */
    public void onErrorAlert(String message, boolean finishOnDismiss) {
        showDismissiveAlerts(message, finishOnDismiss);
    }

    protected void selectLanguage(String language) {
        // Choosing the current language does nothing; any other language changes the locale and
        // restarts the screen so it reloads in that language.
        if (!language.equals(Lingver.getInstance().getLanguage())) {
            Lingver.getInstance().setLocale(this, language);
            restartCurrentActivity();
        }
    }

    /** The pop-up shows once; its static message fills the header banner. */
    private void showPopUp(PopUpMessageItem item) {
        // Stored and redrawn before the checks below, so the banner updates even when no dialog is
        // shown.
        popUpMessage = item;
        refreshList();
        // The dialog is skipped if it was already shown here, if the item is disabled, or if a
        // pop-up fragment already exists, for example after a recreation.
        if (popUpShown || Boolean.TRUE.equals(item.getDisable())
                || getSupportFragmentManager().findFragmentByTag(AppConstants.POPUP_FRAGMENT_TAG) != null) {
            return;
        }
        popUpShown = true;
        Bundle arguments = new Bundle();
        arguments.putSerializable(AppConstants.POPUP_MESSAGE_ITEM, item);
        PopUpDialogFragment fragment = new PopUpDialogFragment();
        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager(), AppConstants.POPUP_FRAGMENT_TAG);
    }

    protected void downloadCombinedPDF() {
        RLMCombinedPDF pdf = viewModel.currentPDFDocument();
        // No combined PDF, one already downloaded, or one already downloading all do nothing, so
        // taps cannot start a second download.
        if (pdf != null && !pdf.isDownloaded() && pdf.getDownloadStatus() != DownloadStatus.downloading) {
            viewModel.downloadPDFDocument(pdf, new HomeDocumentsDownloadCallback());
        }
    }

    protected void printCombinedPDF() {
        RLMCombinedPDF pdf = viewModel.currentPDFDocument();
        // Only a downloaded PDF is printed; the print job takes the PDF's title and reads its
        // local file.
        if (pdf != null && pdf.isDownloaded()) {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            printManager.print(pdf.getTitle(), new PdfDocumentAdapter(this, pdf.getLocalPath()), null);
        }
    }
}
