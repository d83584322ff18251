/*
 * ArrayAdapter for search results, each row showing the page number, the HTML result text and a
 * thumbnail sized to its container. getView reuses rows through a tagged ViewHolder and loads the
 * thumbnail from its local file once the container has a size. When the file is missing and the
 * status is not_downloaded, it calls downloadThumb; a successful download refreshes the adapter,
 * so the next bind loads the file.
 */
package com.elvaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Size;
import com.elvaria.utils.BitmapGetUtils;
import com.elvaria.web.ImageDownloader;

import java.io.File;

public class SearchListAdapter extends ArrayAdapter<SearchItem> {

    /**
     * Caches the row's child views; stored as the row's tag so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView pageNumberText, contentText;
        ImageView thumbImage;
        ProgressBar progressBar;
        LinearLayout imageContainer;
    }

    private LayoutInflater mInflater;

    public SearchListAdapter(Context context, int id) {
        super(context, id);
        // Created once from the constructor's context and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {

            view = mInflater.inflate(R.layout.search_list_layout, parent, false);

            holder = new ViewHolder();

            holder.thumbImage = (ImageView) view.findViewById(R.id.id_search_thumb_imageview);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.id_search_thumb_progress);
            holder.contentText = (TextView) view.findViewById(R.id.id_search_content_textview);
            holder.imageContainer = (LinearLayout) view.findViewById(R.id.id_search_image_container);
            holder.pageNumberText = (TextView) view.findViewById(R.id.id_search_page_no_textview);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SearchItem item = getItem(position);
        holder.thumbImage.setImageBitmap(null);
        // The progress bar is shown on every bind and handed to loadBitmap; when the file is
        // missing it stays visible through the download until a rebind.
        holder.progressBar.setVisibility(View.VISIBLE);

        // Zero width means the container is not laid out yet, so the load waits for the first
        // layout pass to get the container's real size.
        if (holder.imageContainer.getWidth() == 0) {
            final ViewHolder boundHolder = holder;

            boundHolder.imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {

                    if (new File(item.getThumbFullPath()).exists()) {
                        BitmapGetUtils bitmapGetUtils = new BitmapGetUtils();
                        bitmapGetUtils.loadBitmap(item.getThumbFullPath(), boundHolder.thumbImage,
                                new Size(boundHolder.imageContainer.getWidth(), boundHolder.imageContainer.getHeight()),
                                boundHolder.progressBar, true);
                    } else if (item.getThumbStatus().equals(DownloadStatus.not_downloaded)) {
                        downloadThumb(item);
                    }
                    // Removing itself keeps the load to one run per bind.
                    boundHolder.imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        else {
            if (new File(item.getThumbFullPath()).exists()) {
                BitmapGetUtils bitmapGetUtils = new BitmapGetUtils();
                bitmapGetUtils.loadBitmap(item.getThumbFullPath(), holder.thumbImage,
                        new Size(holder.imageContainer.getWidth(), holder.imageContainer.getHeight()),
                        holder.progressBar, true);
            } else if (item.getThumbStatus().equals(DownloadStatus.not_downloaded)) {
                // Any other status, such as downloading, starts nothing, so a rebind during a
                // download sends no second request.
                downloadThumb(item);
            }
        }
        holder.contentText.setText(Html.fromHtml(item.getResultText()));
        // Concatenating with an empty string passes text rather than an int, which setText would
        // read as a resource id.
        holder.pageNumberText.setText("" + item.getPageNumber());

        return view;
    }

    private void downloadThumb(final SearchItem item) {
        // Set before the request so binds during the download skip it; the second ImageDownloader
        // is only the enclosing instance the inner listener class needs.
        item.setThumbStatus(DownloadStatus.downloading);
        new ImageDownloader().downloadImage(item.getThumbFullPath(), item.getThumbURL(), new ImageDownloader().new ImageListener() {

            @Override
            protected void onSuccess() {
                item.setThumbStatus(DownloadStatus.downloaded);
                // The refresh rebinds rows, and the bind now finds the file.
                notifyDataSetChanged();
            }

            @Override
            protected void onError(String error) {
                // Back to not_downloaded so a later bind retries; no refresh follows, so the retry
                // waits for the next bind.
                item.setThumbStatus(DownloadStatus.not_downloaded);
            }
        });
    }

}
