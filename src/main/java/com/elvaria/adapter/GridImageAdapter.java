/*
 * Shows each Document as a grid cell whose image Glide loads from the high-res page URL, with the
 * thumbnail URL requested alongside as a quick preview. Cells without a usable high-res URL get an
 * invisible, disabled image. The cells that isEnabled reports as clickable follow a separate
 * null-only check.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvaria.R;
import com.elvaria.ds.Document;

import java.util.ArrayList;

/**
 *
 * adapter for grid view loading images
 *
 */
public class GridImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument, so the adapter works on the caller's list.
     */
    private ArrayList<Document> docArrayList = new ArrayList<Document>();

    public GridImageAdapter(Context context, ArrayList<Document> docArrayList) {
        this.context = context;
        this.docArrayList = docArrayList;
    }

    @Override
    public int getCount() {
        return docArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return docArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        // get layout from my_shelf_item.xml
        gridView = LayoutInflater.from(context).inflate(R.layout.my_shelf_item, null);

        ImageView imageView = (ImageView) gridView.findViewById(R.id.imgView);
        // A URL counts as usable only if it is non-null and not blank after trimming, so a URL of
        // only spaces hides the image.
        if (docArrayList.get(position).getPageHighResURL() != null && !docArrayList.get(position).getPageHighResURL().trim().isEmpty()) {
            // This thumbnail load is displayed until the full-resolution image arrives; the disk
            // cache setting below applies to the main request.
            DrawableTypeRequest<String> thumbnailRequest = Glide.with(context).load(docArrayList.get(position).getThumpURL());
            Glide.with(context).load(docArrayList.get(position).getPageHighResURL()).thumbnail(thumbnailRequest).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setEnabled(true);
        } else {
            // INVISIBLE rather than GONE keeps the cell's space, so the grid layout does not
            // shift.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setEnabled(false);
        }

        return gridView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A position is disabled only when its high-res URL is null; an empty or blank URL still
        // leaves it enabled.
        if (docArrayList.get(position).getPageHighResURL() == null) {
            return false;
        } else
            return true;
    }
}
