/*
 * Supplies pages of a Realm-stored document to a view pager, creating a DocumentFragment for each
 * position and giving it that position and the document. The pager reports the fragment it makes
 * primary, and the adapter keeps it so callers can reach the visible page through getCurrentItem.
 * The page count depends on the shared orientation flag AppContext.mIsPortrait.
 */
package com.elvaria.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvaria.core.AppContext;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.fragments.DocumentFragment;

import io.realm.RealmList;

public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

    private RLMDocument mDocument;
    private RealmList<RLMPage> mPages;
    private DocumentFragment mCurrentItem;

    public DocumentPagerAdapter(FragmentManager fm, RLMDocument document) {
        super(fm);

        this.mDocument = document;
        this.mPages = document.getDetails().getPages();
    }

    @Override
    public int getCount() {
        // Portrait gives one position per page; otherwise pages are paired, e.g. 7 pages give
        // 7/2+1 = 4 positions and 8 pages give 5.
        return AppContext.mIsPortrait ? mPages.size() : (mPages.size() / 2) + 1;
    }

    /**
     * Returns the fragment for the current visible page
     *
     * @return DocumentFragment
     */
    public DocumentFragment getCurrentItem() {
        // Null until the pager first calls setPrimaryItem.
        return mCurrentItem;
    }

    @Override
    public Fragment getItem(int position) {
        DocumentFragment fragment = new DocumentFragment();
        fragment.setPosition(position);
        fragment.setDocument(mDocument);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever returns DocumentFragment instances.
        mCurrentItem = (DocumentFragment) object;
    }
}
