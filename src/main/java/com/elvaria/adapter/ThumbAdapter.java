/*
 * Supplies the views of a horizontal thumbnail strip from a list of Documents. getView reuses each
 * row through a ViewHolder stored in the view's tag, shows the title and a spinner, and, if the
 * thumbnail file exists, sizes the container for the current orientation and shows the decoded
 * bitmap. If the file is missing and the item is not yet downloaded, it marks the item as
 * downloading and asks the listener to fetch it. setListener must have been called before such a
 * row is shown.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;
import com.elvaria.utils.BitmapUtils;

import it.sephiroth.android.library.widget.AbsHListView;

import java.io.File;

public class ThumbAdapter extends ArrayAdapter<Document> {

    public class ViewHolder {
        ImageView imageView;
        LinearLayout container;
        TextView titleView;
        ProgressBar progressBar;
    }

    /**
     * An inner class, so each subclass instance needs an enclosing ThumbAdapter.
     */
    public abstract class ThumbAdapterListener{
        protected abstract void onDownloadRequested(Document item);
    }

    ThumbAdapterListener listener;

    LayoutInflater inflater;
    public ThumbAdapter(Context context, int layout) {
        super(context,layout);
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ThumbAdapterListener listener) {
        this.listener = listener;
    }
    private void downloadThumb(Document item) {

        // The status is set before the request, so later getView calls for this item while it is
        // downloading do not request it again.
        item.setThumbStatus(DownloadStatus.downloading);
        listener.onDownloadRequested(item);

    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // view is the recycled View
        // now fill the view
        ViewHolder holder;
        if(view == null) {
            view = inflater.inflate(R.layout.thumb_list_column_layout, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView)view.findViewById(R.id.id_thumb_imageview);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.thumb_progress_bar);
            holder.container = (LinearLayout)view.findViewById(R.id.id_image_container);
            holder.titleView = (TextView)view.findViewById(R.id.tv_title);
            view.setTag(holder);

        }else{
            holder = (ViewHolder)view.getTag();
        }

        Document item = getItem(position);
        // Clears the bitmap a recycled view may still show and starts with the spinner; both
        // change only once the file exists. The title is this item's from the start.
        holder.imageView.setImageBitmap(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.getTitle());

        File checkFile = new File(item.getThumbImagePath());
        if(checkFile.exists()){
            AbsHListView.LayoutParams layoutParams = (AbsHListView.LayoutParams) holder.container.getLayoutParams();
            // Portrait uses the thumbnail size as is and landscape swaps it: a size of 120 by 160
            // gives a container 120 wide and 160 high in portrait, and 160 by 120 in landscape.
            int width = (AppContext.mIsPortrait) ? AppContext.mThumbSize.getWidth() : AppContext.mThumbSize.getHeight();
            int height = (AppContext.mIsPortrait) ? AppContext.mThumbSize.getHeight() : AppContext.mThumbSize.getWidth();
            // A container without layout params gets new ones; otherwise the existing ones are
            // changed in place.
            if(layoutParams == null){
                layoutParams = new AbsHListView.LayoutParams(width, height );
                holder.container.setLayoutParams(layoutParams);
            }else {
                layoutParams.width = width;
                layoutParams.height = height;

            }
            Bitmap bm = BitmapUtils.decodeFile(item.getThumbImagePath(), AppContext.mThumbSize,true);
            holder.imageView.setImageBitmap(bm);
            holder.progressBar.setVisibility(View.GONE);
        }else{
            // Only not_downloaded starts a download; any other status leaves the spinner showing
            // until the file exists and the row is bound again.
            if(item.getThumbStatus().equals(DownloadStatus.not_downloaded)){

                downloadThumb(item);
            }

        }

        return view;
    }



}
