/*
 * Binds Document rows in a list: each row shows the title, a thumbnail and a set of buttons chosen
 * by the document's download status. getView resets every control on a recycled row, then shows
 * the buttons for the current status and loads the thumbnail from its local file, sized to the
 * image container. When no file exists and the thumbnail status is not_downloaded, downloadThumb
 * fetches it and refreshes the adapter, so the next bind finds the file. Button taps are forwarded
 * to the MyEditionListener given to setListener, which must be set before any tap because the
 * click handlers call it without a check.
 */
package com.elvaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;
import com.elvaria.ds.Size;
import com.elvaria.utils.BitmapGetUtils;
import com.elvaria.web.ImageDownloader;

import java.io.File;

public class MyEditionSingleColumnAdapter extends ArrayAdapter<Document>{
    
    /**
     * Holds the row's child views, found once when the row is inflated and stored as the row's tag
     * so recycled rows skip the lookups.
     */
    public class ViewHolder {
        ImageButton readNowButton, downloadButton;
        ImageView downloadAgainButton, deleteButton, thumbImage;
        ProgressBar downloadProgress, thumbProgress;
        TextView docNameText;
        LinearLayout imageContainer;
    }
    
    /**
     * Receives every button tap; assigned only through setListener.
     */
    MyEditionListener listener;
    public MyEditionSingleColumnAdapter(Context context, int id){
        super(context, id);
    }
    
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mainViewholder = null;
        if (view == null) {
             LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.my_edition_single_item_layout, parent, false);
            mainViewholder = new ViewHolder();
            mainViewholder.readNowButton  = (ImageButton) view.findViewById(R.id.id_my_edition_read_now_button);
            mainViewholder.downloadButton  = (ImageButton) view.findViewById(R.id.id_my_edition_download_button);
            mainViewholder.docNameText  = (TextView) view.findViewById(R.id.id_my_edition_doc_name_textview);
            mainViewholder.downloadAgainButton  = (ImageView) view.findViewById(R.id.id_my_edition_download_again);
            mainViewholder.deleteButton  = (ImageView) view.findViewById(R.id.id_my_edition_delete);
            mainViewholder.thumbProgress  =  (ProgressBar) view.findViewById(R.id.id_my_edition_thumb_progress);
            
            mainViewholder.downloadProgress=  (ProgressBar) view.findViewById(R.id.id_my_edition_download_slider);
            mainViewholder.thumbImage=  (ImageView) view.findViewById(R.id.id_my_editionthumb_imageview);
            mainViewholder.imageContainer=  (LinearLayout) view.findViewById(R.id.id_my_edition_image_container);
            view.setTag(mainViewholder);
        }else {
            mainViewholder = (ViewHolder) view.getTag();
        }
       final Document doc = getItem(position);
       // Every bind first hides the buttons and clears their selection, the old thumbnail and the
       // spinner, since a recycled row still carries the last document's state; a status matching
       // none of the branches below leaves all four buttons hidden.
       mainViewholder.readNowButton.setVisibility(View.INVISIBLE);
       mainViewholder.readNowButton.setSelected(false);
       mainViewholder.downloadButton.setVisibility(View.INVISIBLE);
       mainViewholder.downloadButton.setSelected(false);
       mainViewholder.downloadAgainButton.setVisibility(View.INVISIBLE);
       mainViewholder.deleteButton.setVisibility(View.INVISIBLE);
       mainViewholder.thumbImage.setImageBitmap(null);
       mainViewholder.thumbProgress.setVisibility(View.GONE);
       // The spinner's drawable is tinted on every bind, so rows from any inflation get the same
       // color.
       mainViewholder.thumbProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#cc0953"), PorterDuff.Mode.SRC_IN);
       Log.e("Download status", "===="+doc.getDownloadStatus()+"===="+DownloadStatus.downloading);
       // Downloading shows the read and download buttons plus the progress bar filled to the
       // document's progress; downloaded adds re-download and delete and marks the download button
       // selected; not_downloaded shows only read and download, unselected.
       if(doc.getDownloadStatus().equals(DownloadStatus.downloading)) {
           mainViewholder.readNowButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadProgress.setVisibility(View.VISIBLE); ;
           Log.e("setProgress", "===="+doc.getDownloadProgress());
           mainViewholder.downloadProgress.setProgress(doc.getDownloadProgress());
       }
       else if(doc.getDownloadStatus().equals(DownloadStatus.downloaded)) {
           mainViewholder.readNowButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadAgainButton.setVisibility(View.VISIBLE);
           mainViewholder.deleteButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadButton.setSelected(true);
           mainViewholder.downloadProgress.setVisibility(View.INVISIBLE);
       }
       else if(doc.getDownloadStatus().equals(DownloadStatus.not_downloaded)) {
           mainViewholder.readNowButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadButton.setVisibility(View.VISIBLE);
           mainViewholder.downloadButton.setSelected(false);
           mainViewholder.downloadProgress.setVisibility(View.INVISIBLE);
       }
        mainViewholder.docNameText.setText(doc.getTitle());
       
       // A width of zero means the container has not been laid out yet, as on a newly inflated
       // row, so the thumbnail load waits for the first layout pass to get a real size to decode
       // to; a row already measured loads at once.
       if(mainViewholder.imageContainer.getWidth()==0){
           final ViewHolder viewholder = mainViewholder;

           viewholder.imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
               @SuppressLint("NewApi")
               @Override
               public void onGlobalLayout() {
                   
                   if(new File(doc.getThumbImagePath()).exists()){
                       BitmapGetUtils bitmapGetUtils = new BitmapGetUtils();
                       bitmapGetUtils.loadBitmap(doc.getThumbImagePath(), viewholder.thumbImage, new Size(viewholder.imageContainer.getWidth(), viewholder.imageContainer.getHeight()), viewholder.thumbProgress, true);
                   }
                   else if(doc.getThumbStatus().equals(DownloadStatus.not_downloaded)){
                       // Clears the image and shows the spinner while the thumbnail downloads; the
                       // already-sized branch below starts the download without showing the
                       // spinner.
                       viewholder.thumbImage.setImageBitmap(null);
                       viewholder.thumbProgress.setVisibility(View.VISIBLE);
                       downloadThumb(doc);
                   }
                   // Removing the listener after its first call makes the load run once per bind
                   // instead of on every later layout pass.
                   viewholder.imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               }
           });
       }
       
       else{
           if(new File(doc.getThumbImagePath()).exists()){
               BitmapGetUtils bitmapGetUtils =  new BitmapGetUtils();
               bitmapGetUtils.loadBitmap(doc.getThumbImagePath(), mainViewholder.thumbImage, new Size(mainViewholder.imageContainer.getWidth(), mainViewholder.imageContainer.getHeight()), mainViewholder.thumbProgress, true);
           }
           else if(doc.getThumbStatus().equals(DownloadStatus.not_downloaded)){
              // Any other status, such as downloading, starts nothing, so a rebind during a
              // download sends no second request.
              downloadThumb(doc);
           }
       }
       
        mainViewholder.readNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the position is passed here, while the other buttons pass the Document
                // itself.
                listener.onReadNowPressed(position);
            }
        });
        
        mainViewholder.downloadButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onDownloadPressed(doc, v, position);
                // Refreshes right after the listener so every row rebinds with whatever status the
                // listener set on the document.
                notifyDataSetChanged();
            }
        });
        
        mainViewholder.downloadAgainButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onReDownloadPressed(doc);
            }
        });
        
        
        mainViewholder.deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onDeletePressed(doc);
            }
        });
       
        return view;
    }

    public void filter(String filterStr) {

    }
    
    public void setListener(MyEditionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Marks the thumbnail as downloading before the request so binds that happen meanwhile start
     * no second request. The second ImageDownloader only serves as the enclosing instance that the
     * inner ImageListener class needs.
     */
    private void downloadThumb(final Document doc){
        doc.setThumbStatus(DownloadStatus.downloading);
        new ImageDownloader().downloadImage(doc.getThumbImagePath(), doc.getThumpURL(), new ImageDownloader().new ImageListener() {
            
            @Override
            protected void onSuccess() {
                Log.e("On Success","=====");
                doc.setThumbStatus(DownloadStatus.downloaded);
                // The refresh rebinds rows, and the bind now finds the file and loads it.
                notifyDataSetChanged();
            }
            
            @Override
            protected void onError(String error) {
                Log.e("onFailure", "=====");
                // Going back to not_downloaded lets a later bind retry; no refresh follows, so the
                // retry waits for the next bind.
                doc.setThumbStatus(DownloadStatus.not_downloaded);
            }
        });
    }
    
    /**
     * Being a non-static inner class, an implementation must be created through an adapter
     * instance, as adapter.new MyEditionListener().
     */
    public abstract class MyEditionListener {
        public abstract void onReadNowPressed(int position);
        
        public abstract void onReDownloadPressed(Document document);
        
        public abstract void onDeletePressed(Document document);
        
        public abstract void onDownloadPressed(Document doc, View v, int position);
    }
}
