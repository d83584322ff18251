/*
 * Binds page thumbnails for a list of RLMPage items. Each row is sized from the shared AppContext
 * thumbnail size, swapped in landscape, and alternates its alignment by position. The image is
 * decoded from the page's local file when it exists; otherwise the PageThumbAdapterListener passed
 * to the constructor is asked to fetch it. The adapter never refreshes itself after that request,
 * so the row keeps its progress bar until a later bind finds the file.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.ds.realm.RLMPage;

import java.io.File;

public class PageThumbAdapter extends ArrayAdapter<RLMPage> {
    PageThumbAdapterListener listener;
    LayoutInflater inflater;

    public PageThumbAdapter(Context context, int id, PageThumbAdapterListener listener) {
        super(context, id);
        // Created once from the constructor's context and reused for every new row.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RLMPage getItem(int position) {

        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AppConstants.longInfo("getViewgetViewgetViewgetView");
        ViewHolder mainViewholder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.page_thumb_list_layout, parent, false);
            mainViewholder = new ViewHolder();
            mainViewholder.thumbImage = (ImageView) view.findViewById(R.id.id_thumb_page_imageview);
            mainViewholder.progressBar = (ProgressBar) view.findViewById(R.id.id_page_thumb_progress);
            mainViewholder.allContainer = (LinearLayout) view.findViewById(R.id.id_all_container);
            mainViewholder.pageNumberText = (TextView) view.findViewById(R.id.id_thumb_page_no_textview);
            mainViewholder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
            view.setTag(mainViewholder);
        } else {
            mainViewholder = (ViewHolder) view.getTag();
        }
        final RLMPage page = getItem(position);
        // Odd positions pin the image to its start edge. Even positions move the row content to
        // the right and center it vertically. Each also resets the other's setting, which a
        // recycled row may still carry.
        if(position%2==1){
            mainViewholder.thumbImage.setScaleType(ImageView.ScaleType.FIT_START);
            mainViewholder.allContainer.setGravity(Gravity.NO_GRAVITY);
        }
        else{
            mainViewholder.thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mainViewholder.allContainer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
        // Each bind starts with an empty image and a visible progress bar; only a found file hides
        // the bar.
        mainViewholder.thumbImage.setImageBitmap(null);
        mainViewholder.progressBar.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainViewholder.imageContainer.getLayoutParams();
        int width, height;
        // Portrait uses the stored size as width by height and landscape swaps them: a thumb size
        // of 120 by 160 gives a container 120 wide and 160 high in portrait, and 160 by 120 in
        // landscape.
        if (AppContext.mIsPortrait) {
            width = AppContext.mThumbSize.getWidth();
        } else {
            width = AppContext.mThumbSize.getHeight();
        }
        if (AppContext.mIsPortrait) {
            height = AppContext.mThumbSize.getHeight();
        } else {
            height =  AppContext.mThumbSize.getWidth();
        }

        // A container with no layout params gets new ones; otherwise the existing params are
        // changed in place.
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
            mainViewholder.imageContainer.setLayoutParams(params);
        } else {
            params.width = width;
            params.height = height;
        }
        
        if(new File(page.getThumbImagePath()).exists()){
            // Decodes the whole file at its stored size, synchronously inside getView, with no
            // scaling to the container.
            Bitmap bitmap = BitmapFactory.decodeFile(page.getThumbImagePath());
            mainViewholder.thumbImage.setImageBitmap(bitmap);
            mainViewholder.progressBar.setVisibility(View.GONE);
        }else{
            // The adapter keeps no download status, so each bind of a row whose file is still
            // missing calls the listener again for the same page.
            this.listener.downloadThumb(page);
        }
        // Page numbers are shown one-based: position 0 is labelled 1.
        mainViewholder.pageNumberText.setText(""+(position+1));
        return view;
    }

    public static abstract class PageThumbAdapterListener {
        protected abstract void downloadThumb(RLMPage page);
    }

    public class ViewHolder {
        ImageView thumbImage;
        TextView pageNumberText;
        ProgressBar progressBar;
        RelativeLayout imageContainer;
        LinearLayout allContainer;
    }
}
