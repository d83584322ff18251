/*
 * Shows one document's thumbnail in a column, downloading the image to the document's thumb path
 * when it is missing. updateView decides: if the file exists it decodes it at
 * AppContext.mThumbSize and shows the title, otherwise it starts a download only when the status
 * is not_downloaded, so a running download is not repeated. On success the status becomes
 * downloaded, the listener is told and updateView runs again to show the file; on error the status
 * reverts, so a later updateView retries. setListener must be called before a tap or finished
 * download, since both call the listener directly.
 */
package com.elvaria.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum;
import com.elvaria.ds.Document;
import com.elvaria.utils.BitmapUtils;
import com.elvaria.web.ImageDownloader;

import java.io.File;

public class ThumbItem extends LinearLayout {
    ImageView thumbImage;
    TextView titleView;
    Document document;
    ThumbListener listener;
    String thumbPath;
    ProgressBar progressBar;

    public abstract class ThumbListener {
        protected abstract void onThumbSelected(Document document);
        protected abstract void onThumbDownloaded();
    }

    public ThumbItem(Context context, Document document) {
        super(context);

        this.document = document;
        // The path is captured once; updateView checks this copy, not the document's current path.
        this.thumbPath = document.getThumbImagePath();

        // The column is as wide as its content and fills the parent's height.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.thumb_list_column_layout, this, true);

        thumbImage = (ImageView) this.findViewById(R.id.id_thumb_imageview);
        progressBar = (ProgressBar)this.findViewById(R.id.thumb_progress_bar);
        titleView = (TextView)this.findViewById(R.id.tv_title);
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onThumbSelected(ThumbItem.this.document);
            }
        });
    }

    private void downloadThumb(Document doc) {
        // Marking downloading before the request starts keeps a second updateView call from
        // starting another download.
        doc.setThumbStatus(Enum.DownloadStatus.downloading);
        new ImageDownloader().downloadImage(doc.getThumbImagePath(), doc.getThumpURL(), new ImageDownloader().new ImageListener() {

            @Override
            protected void onError(String errorMessage) {
                doc.setThumbStatus(Enum.DownloadStatus.not_downloaded);
            }

            @Override
            protected void onSuccess() {
                doc.setThumbStatus(Enum.DownloadStatus.downloaded);
                listener.onThumbDownloaded();
                updateView();
            }
        });
    }

    public void setListener(ThumbListener listener) {
        this.listener = listener;
    }

    public void updateView() {
        if (new File(this.thumbPath).exists()) {
            thumbImage.setImageBitmap(BitmapUtils.decodeFile(this.thumbPath, AppContext.mThumbSize, true));
            // The title is filled only once the file exists, so a row still waiting for its
            // thumbnail shows no title.
            progressBar.setVisibility(INVISIBLE);
            titleView.setText(this.document.getTitle());
        } else if (this.document.getThumbStatus().equals(Enum.DownloadStatus.not_downloaded)) {
            downloadThumb(this.document);
        }
    }
}
