/*
 * RecyclerView adapter over a list of SearchItem results, each row showing title, page number,
 * HTML result text and a thumbnail. onBindViewHolder loads the thumbnail from its local file,
 * sized to the image view and waiting for the first layout pass if the view has no width yet. When
 * the file is missing and the status is not_downloaded, it calls downloadThumb instead. Row taps
 * go to the listener given to setOnSelectListener, which must be set before a tap.
 */
package com.elvaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Size;
import com.elvaria.utils.BitmapGetUtils;
import com.elvaria.web.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

public class SearchContentAdapter extends RecyclerView.Adapter {
    /**
     * The constructor's list is kept by reference, not copied; its raw elements are cast to
     * SearchItem on bind and on click, so any other type throws ClassCastException.
     */
    ArrayList items;
    SearchContentAdapterListener listener;

    public SearchContentAdapter(Context context, ArrayList items) {
        this.items = items;
    }

    public class SearchItemViewHolder extends RecyclerView.ViewHolder {
        public TextView pageNumberText;
        public TextView titleText;
        public TextView contentText;
        public ImageView thumbImage;

        public SearchItemViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.image);
            titleText = (TextView) view.findViewById(R.id.title);
            pageNumberText = (TextView) view.findViewById(R.id.pageNumberTitle);
            contentText = (TextView) view.findViewById(R.id.searchContentText);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SearchItemViewHolder holder = (SearchItemViewHolder) viewHolder;
        final SearchItem item = (SearchItem) items.get(position);
        // The number is turned into text first, since an int passed to TextView.setText is read as
        // a resource id.
        String pageNumber = String.valueOf(item.getPageNumber());
        holder.titleText.setText(item.getTitle());
        holder.pageNumberText.setText(pageNumber);
        holder.contentText.setText(Html.fromHtml(item.getResultText()));
        // Clears a recycled row's thumbnail; the file or its download below fills it again.
        holder.thumbImage.setImageBitmap(null);

        // A width of zero means the image view is not laid out yet, so the load waits for the
        // first layout pass to decode at the view's real size; a measured view loads at once.
        if (holder.thumbImage.getWidth() == 0) {
            holder.thumbImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    if (new File(item.getThumbFullPath()).exists()) {
                        BitmapGetUtils bitmapGetUtils = new BitmapGetUtils();
                        bitmapGetUtils.loadBitmap(item.getThumbFullPath(), holder.thumbImage,
                                new Size(holder.thumbImage.getWidth(), holder.thumbImage.getHeight()), null,
                                true);
                    } else if (item.getThumbStatus().equals(DownloadStatus.not_downloaded)) {
                        holder.thumbImage.setImageBitmap(null);
                        // No progress indicator is used in this adapter; loadBitmap is handed null
                        // for it.
                        holder.thumbImage.setVisibility(View.VISIBLE);
                        downloadThumb(item);
                    }
                    // The listener removes itself after the first pass so the load runs once per
                    // bind.
                    holder.thumbImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            if (new File(item.getThumbFullPath()).exists()) {
                BitmapGetUtils bitmapGetUtils = new BitmapGetUtils();
                bitmapGetUtils.loadBitmap(item.getThumbFullPath(), holder.thumbImage,
                        new Size(holder.thumbImage.getWidth(), holder.thumbImage.getHeight()), null, true);
            } else if (item.getThumbStatus().equals(DownloadStatus.not_downloaded)) {
                // A status of downloading starts nothing, leaving the running request to finish.
                downloadThumb(item);
            }

        }

        // position is captured at bind time. The item is fetched again from items when the
        // row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked((SearchItem) items.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_row_layout, viewGroup,
                false);

        return new SearchItemViewHolder(view);
    }

    public void setOnSelectListener(SearchContentAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so implementations are made through an adapter instance, as
     * adapter.new SearchContentAdapterListener().
     */
    public abstract class SearchContentAdapterListener {
        protected abstract void onItemClicked(SearchItem item);
    }

    /**
     * The status is set to downloading before the request, so a rebind while it runs starts no
     * second download. Success triggers a refresh so the rebind finds the file.
     */
    private void downloadThumb(final SearchItem item) {
        item.setThumbStatus(DownloadStatus.downloading);
        // The second ImageDownloader only serves as the enclosing instance that the inner
        // ImageListener class requires.
        new ImageDownloader().downloadImage(item.getThumbFullPath(), item.getThumbURL(), new ImageDownloader().new ImageListener() {

            @Override
            protected void onSuccess() {
                Log.e("On Success", "=====");
                item.setThumbStatus(DownloadStatus.downloaded);
                notifyDataSetChanged();
            }

            @Override
            protected void onError(String error) {
                Log.e("onFailure", "=====");
                // Going back to not_downloaded lets a later bind retry; no refresh follows, so the
                // retry waits for the next bind.
                item.setThumbStatus(DownloadStatus.not_downloaded);
            }
        });
    }
}
