/*
 * Runs the home screen with the US adapter, whose header adds an EIOCS switch. It overrides
 * createAdapter, showList and refreshList because the parent's versions use the parent's adapter
 * field, which stays null here. The listeners call the same parent methods, such as openTopButton,
 * loadShownList, searchContent and downloadDocument. The two search fields clear each other, and
 * refreshList also passes the EIOCS flag from settings. The pop-up catalog key is the US one
 * whatever the language.
 */
package com.elvaria.activities;

import android.widget.EditText;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.adapter.HomeUSArrayAdapter;
import com.elvaria.core.AppConstants;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.viewModels.HomeContentType;

import java.util.ArrayList;

/**
 * Home screen of the US region: the home screen with the US header, which adds the EIOCS switch.
 */
public class HomeUSActivity extends HomeActivity {

    /**
     * Hides the parent's adapter field; every method that reads it is overridden in this class.
     */
    private HomeUSArrayAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new HomeUSArrayAdapter(this, new ArrayList(), false);
        adapter.setOnSelectListener(adapter.new HomeUSArrayAdapterListener() {
            @Override
            protected void onGeneralInfoClicked() {
                openTopButton("general-info", 1);
            }

            @Override
            protected void onPowerviewClicked() {
                openTopButton("powerview", 2);
            }

            @Override
            protected void onWholeHouseClicked() {
                // The US identifier, where the parent screen sends "whole-house-ca".
                openTopButton("whole-house", 3);
            }

            @Override
            protected void onFeedbackClicked() {
                openTopButton("feedback", 4);
            }

            @Override
            protected void onMarketingToggled(Boolean switchState) {
                viewModel.setExplainedBrochuresEnabled(switchState);
                loadShownList();
            }

            @Override
            protected void onPreviewToggled(Boolean switchState) {
                viewModel.setPreviewsBrochuresEnabled(switchState);
                loadShownList();
            }

            @Override
            protected void onEiocsToggled(Boolean switchState) {
                // Turning EIOCS off does not change the content type by itself.
                viewModel.setEiocsEnabled(switchState);
                if (!switchState) {
                    // Turning EIOCS off while it is shown falls back to the documents list, so
                    // loadShownList fetches documents.
                    viewModel.contentType = HomeContentType.DOCUMENTS;
                }
                loadShownList();
            }

            @Override
            protected void onOpenClicked(RLMDocument clickedItem) {
                viewDocumentWithID(clickedItem.getDocID(), 0);
            }

            @Override
            protected void onDownloadedDocumentClicked(RLMDocument clickedItem) {
                viewDocumentWithID(clickedItem.getDocID(), 0);
            }

            @Override
            protected void onDownloadClicked(RLMDocument clickedItem) {
                downloadDocument(clickedItem);
            }

            @Override
            protected void onDownloadAllClicked() {
                viewModel.downloadAllDocuments();
            }

            @Override
            protected void onCompoundPDFClicked() {
                downloadCombinedPDF();
            }

            @Override
            protected void onPrintClicked() {
                printCombinedPDF();
            }

            // Typing in one search field clears the other, so one search applies at a time.
            @Override
            protected void onContentSearchChanged(String searchText, EditText nameSearchField) {
                // The other field is cleared only when this one has text, so clearing both fields
                // does not loop.
                if (!searchText.isEmpty() && nameSearchField.length() > 0) {
                    nameSearchField.setText("");
                }
                // Runs after the clear, so this content search is the last one applied.
                searchContent(searchText);
            }

            @Override
            protected void onNameSearchChanged(String searchText, EditText contentSearchField) {
                if (!searchText.isEmpty() && contentSearchField.length() > 0) {
                    contentSearchField.setText("");
                }
                searchName(searchText);
            }

            @Override
            protected void onEnglishClicked() {
                selectLanguage(AppConstants.LANGUAGE_ENGLISH);
            }

            @Override
            protected void onFrenchClicked() {
                selectLanguage(AppConstants.LANGUAGE_FRENCH);
            }
        });
        adapter.setOnSelectListener(adapter.new SearchContentAdapterListener() {
            @Override
            protected void onSearchItemClicked(SearchItem clickedItem) {
                viewDocumentWithID(clickedItem.getDocID(), clickedItem.getPageNumber());
            }
        });
        return adapter;
    }

    /**
     * Same as the parent's method, but on the US adapter field.
     */
    @Override
    protected void showList(ArrayList items, boolean search) {
        if (search) {
            adapter.updateSearchItems(items);
        } else {
            adapter.updateDocuments(items);
        }
        refreshList();
    }

    @Override
    protected void refreshList() {
        if (settings != null) {
            adapter.buttons = settings.getButtons();
            adapter.showpreviewmobile = settings.getShowPreviewMobile();
            // The only header value the parent does not pass: whether the EIOCS switch shows.
            adapter.showeiocsmobile = settings.getShowEiocsMobile();
        }
        if (hasStaticMessage()) {
            adapter.setStaticMessageText(HtmlCompat.fromHtml(popUpMessage.getStaticMsgHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            adapter.setStaticMessageTextBg(popUpMessage.getStaticBGColor());
        }
        adapter.updateAllDownloadObject(allDownloadObject);
        adapter.updatePDFDocument(viewModel.currentPDFDocument());
        adapter.updateContentType(viewModel.contentType);
        adapter.setStaticMessageVisibility(hasStaticMessage());
    }

    @Override
    protected int mainCatalogKey() {
        // One key for every language, unlike the parent's English and French choice.
        return R.string.main_catalog_key_us;
    }
}
