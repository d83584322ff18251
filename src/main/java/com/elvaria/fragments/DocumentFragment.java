/*
 * Shows one pager item of a document. In portrait an item is a single page; in landscape item 0 is
 * page 0 alone, and item p is pages 2p-1 and 2p side by side. Page images are read from local
 * files when they exist; otherwise the host DocumentViewerActivity is asked to download them, and
 * public entry points such as downloadImageSuccess reload the item. Once a full image is shown,
 * the page's links are read from Realm and laid out over the canvas as tappable rectangles,
 * polygons and inline YouTube players, scaled from page units to the measured canvas. setDocument
 * and setPosition must be called before the view is created, and a "linkLoaded" local broadcast
 * schedules a delayed refresh while the view exists.
 */
package com.elvaria.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvaria.R;
import com.elvaria.activities.DocumentViewerActivity;
import com.elvaria.activities.FullScreenYoutubePlayer;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.core.StringHelpers;
import com.elvaria.customviews.ImageLinkPopup;
import com.elvaria.customviews.PolygonView;
import com.elvaria.customviews.VideoLinkPopupView;
import com.elvaria.ds.Document;
import com.elvaria.ds.Size;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMLink;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.ds.realm.RLMVideoLink;
import com.elvaria.utils.BitmapUtils;
import com.elvaria.utils.BitmapWorkerTask;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.polidea.view.ZoomView;

/**
 * One instance per pager item; the view references below are valid only between onCreateView and
 * onDestroyView.
 */
public class DocumentFragment extends Fragment {
    /**
     * Pager item index, set by setPosition. In portrait it equals the page index; in landscape
     * item p covers pages 2p-1 and 2p when both exist.
     */
    int position;
    /**
     * Read by updateUI, updateLinks and pageAreaSize, so setDocument must run before onCreateView.
     */
    RLMDocument document;
    //Left
    ImageView leftImageView;
    ProgressBar leftProgressBar;
    FrameLayout leftCanvasLayout;

    //Right
    ImageView rightImageView;
    ProgressBar rightProgressBar;
    FrameLayout rightCanvasLayout;
    /**
     * Carries the delayed refresh posted by mLinkLoadedReceiver; onDestroyView clears it so no
     * refresh runs against a destroyed view.
     */
    Handler handler = new Handler();
    /**
     * Holds the observer of the last canvas passed to updateLinkForPage; each call overwrites it.
     */
    ViewTreeObserver viewTreeObserver = null;
    /**
     * Overlay views currently on each canvas, kept per side and per kind; they are created in
     * onCreateView before updateUI, which fills them.
     */
    ArrayList<LinearLayout> leftLinkLayouts ;
    ArrayList<LinearLayout> rightLinkLayouts;
    ArrayList<PolygonView> leftPolygonViews;
    ArrayList<PolygonView> rightPolygonViews;
    ArrayList<YouTubePlayerView> rightVideoViews;
    ArrayList<YouTubePlayerView> leftVideoViews;

    /**
     * Builds the URL from the document base URL plus the thumbnail or hi-res file name and passes
     * it, with the matching local path, to the host activity; the fragment must be attached to a
     * DocumentViewerActivity.
     */
    private void downloadImage(RLMPage page, boolean isThumb) {
        String url;
        String path;
        if (isThumb) {
            url = document.getBaseURL() + "/" + page.getThumbImageName();
            path = page.getThumbImagePath();
        } else {
            url = document.getBaseURL() + "/" + page.getHiResImageName();
            path = page.getFullImagePath();
        }
        DocumentViewerActivity activity = (DocumentViewerActivity) getActivity();
        activity.downloadImage(page, url, path, isThumb);
    }

    /**
     * Fits the bitmap into the view through BitmapUtils.findBitmapSizeForView. In landscape the
     * view's width and height are swapped first, so an 800x1280 view is fitted as 1280x800.
     */
    private Size getBitmapRenderingSize(Size viewSize, Size bitmapSize) {
        if (AppContext.mIsPortrait) {
            return BitmapUtils.findBitmapSizeForView(viewSize, bitmapSize);
        } else {
            Size swappedViewSize = new Size(viewSize.getHeight(), viewSize.getWidth());
            return BitmapUtils.findBitmapSizeForView(swappedViewSize, bitmapSize);
        }
    }

    /**
     * Prefers the size of the bitmap already in the image view, such as the one updatePage
     * decoded, and otherwise reads only the header of the full image file; returns null when that
     * file cannot be opened.
     */
    private Size getOriginBitmapSize(RLMPage page, ImageView imageView) {
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        if (bd != null) {
            Bitmap bitmap = bd.getBitmap();
            if (bitmap != null) {
                return new Size(bitmap.getWidth(), bitmap.getHeight());
            }
        }
        return readBitmapSizeFromFile(page.getFullImagePath());
    }

    /**
     * Parses "x1 y1 x2 y2 ..." into points, multiplying each coordinate by its zoom factor and by
     * 2. A null or empty string gives an empty list, and a non-numeric token throws
     * NumberFormatException. Example: "10 20 30 40" with both zooms 0.5 gives (10,20) and (30,40).
     */
    private ArrayList<Point> getPointsFromString(String string, float zoomX, float zoomY, int extraLeftMargin, int extraTopMargin){
        ArrayList<Point> points = new ArrayList<>();
        if (string != null && !string.isEmpty()) {
            String[] pointString = string.split(" ");

            if (pointString.length == 0) {
                return points;
            }
            AppConstants.longInfo("points.length(): " + string.length());
            // The loop stops before the last index, so i + 1 is always in range and an odd
            // trailing value is dropped.
            for (int i = 0; i < pointString.length - 1; i += 2) {
                System.out.println(i);
                AppConstants.longInfo("Ppoint: " + i);
                int x = Integer.parseInt(pointString[i]);
                int y = Integer.parseInt(pointString[i + 1]);
                Point point = new Point();
                point.x =(int) (x * zoomX * 2);
                point.y =(int) (y * zoomY * 2);
                points.add(point);
            }
            AppConstants.longInfo("Ppointcount: " + points.size());
        }
        return points;
    }
    /**
     * Replaces the rectangle overlays on canvasLayout with one LinearLayout per link, sized and
     * placed from the link's corner coordinates.
     */
    private void layoutLinks(RealmList<RLMLink> realmList, float zoomX, float zoomY, int extraLeftMargin, int extraTopMargin, ArrayList<LinearLayout> currentLayouts, FrameLayout canvasLayout) {
        // Old views are detached from whichever FrameLayout holds them before the list is cleared,
        // so a second pass replaces the overlays instead of stacking new ones on top.
        for (LinearLayout curV : currentLayouts) {
            if (curV.getParent() != null) {
                ((FrameLayout) curV.getParent()).removeView(curV);
            }
        }

        currentLayouts.clear();
        for (RLMLink link : realmList) {
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());
            LinearLayout linearLayout = new LinearLayout(AppContext.mcontext);

            // Coordinates are stored as strings; a non-numeric value throws NumberFormatException
            // and ends the pass.
            int x1 = Integer.valueOf(link.realmGet$x1());
            int x2 = Integer.valueOf(link.realmGet$x2());
            int y1 = Integer.valueOf(link.realmGet$y1());
            int y2 = Integer.valueOf(link.realmGet$y2());
            Rect rect = new Rect(x1, y1, x2, y2);

            // Page units are scaled to canvas pixels and shifted by the margins. Example: x1=100,
            // y1=50, x2=300, y2=150 with zoom 0.5 and margins 20 and 10 give a 100x50 view at left
            // 70, top 35.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (rect.width() * zoomX), (int) (rect.height() * zoomY));
            layoutParams.leftMargin = (int) (x1 * zoomX) + extraLeftMargin;
            layoutParams.topMargin = (int) (y1 * zoomY) + extraTopMargin;
            linearLayout.setLayoutParams(layoutParams);
            if (link.realmGet$color() != null) {
                // Builds an #AARRGGBB colour: opacity times 255, rounded, as two hex digits in
                // front of the stored colour. Example: opacity 0.5 gives 128, hex "80", so
                // "#FF0000" becomes "#80FF0000"; opacity 0.02 gives 5, padded to "05". Links
                // without a colour get no background.
                long val = Math.round(link.realmGet$opacity() * 255);
                String hexString = Long.toHexString(val);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                linearLayout.setBackgroundColor(Color.parseColor("#"+ hexString + link.realmGet$color().replace("#","")));
            }
            // The link ID in the tag is what ties the view to its Realm record; the click handler
            // looks the link up again by it.
            linearLayout.setTag(link.realmGet$linkID());
            currentLayouts.add(linearLayout);
            canvasLayout.addView(linearLayout);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Realm realm = Realm.getDefaultInstance();
                    // first() throws if no link with this ID is stored any more.
                    RLMLink linkHit = realm.where(RLMLink.class).equalTo("linkID",  (String) v.getTag()).findAll().first();
                    // Links with a null or empty URL do nothing when tapped.
                    if (linkHit.realmGet$url() == null || linkHit.realmGet$url().length() < 1 ) {
                        return;
                    }
                    final String clickedLink = StringHelpers.customURL(linkHit.realmGet$url());
                    // Dispatches on link type: 2 jumps to a page and needs the URL to parse as an
                    // integer, 3 opens a video popup, 4 an image popup, 0 goes through the
                    // activity's gotoLink; any other type does nothing.
                    if ( Integer.valueOf(linkHit.realmGet$type()) ==  2 ) {
                        int pageNumber = Integer.parseInt(clickedLink);
                        DocumentViewerActivity activity = (DocumentViewerActivity) getActivity();
                        activity.gotoPage(pageNumber);
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  3 ) {
                        VideoLinkPopupView videoLinkPopupView = new VideoLinkPopupView();
                        videoLinkPopupView.showPopupWindow(v,clickedLink, getActivity());
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  4 ) {
                        ImageLinkPopup popup = new ImageLinkPopup();
                        popup.showPopupWindow(v, clickedLink,  DocumentFragment.this.getActivity());
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  0 ) {
                        DocumentViewerActivity activity = (DocumentViewerActivity) getActivity();
                        activity.gotoLink(clickedLink);
                    }
                }
            });
        }
    }
    /**
     * Same replacement as layoutLinks, but for links that carry polygon coordinates: the link's
     * bounding rectangle places a PolygonView, and the scaled points from getPointsFromString are
     * handed to it.
     */
    private void layoutPolygonLinks(RealmList<RLMLink> realmList,float zoomX, float zoomY, int extraLeftMargin, int extraTopMargin, ArrayList<PolygonView> polygonViews, FrameLayout canvasLayout) {
        for (PolygonView curV : polygonViews) {
            if (curV.getParent() != null) {
                ((FrameLayout) curV.getParent()).removeView(curV);
            }
        }
        polygonViews.clear();
        for (RLMLink link : realmList) {
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());
            int x1 = Integer.parseInt(link.realmGet$x1());
            int x2 = Integer.parseInt(link.realmGet$x2());
            int y1 = Integer.parseInt(link.realmGet$y1());
            int y2 = Integer.parseInt(link.realmGet$y2());
            Rect rect = new Rect(x1, y1, x2, y2);

            String coordinates = link.realmGet$coordinates();
            ArrayList<Point> points = getPointsFromString(coordinates,  zoomX,  zoomY,  extraLeftMargin,  extraTopMargin);

            // Links without coordinates get no view; loadPolygonLinksForPage has already excluded
            // them, so this only matters for other lists.
            if (coordinates == null || coordinates.isEmpty()) {
                continue;
            }

            PolygonView polygonView = new PolygonView(AppContext.mcontext);
            polygonView.setPoints(points);
            polygonView.setTag(link.realmGet$linkID());
            if (link.realmGet$color() != null) {
                long val = Math.round(link.realmGet$opacity() * 255);
                String hexString = Long.toHexString(val);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                // The same alpha-prefixed colour as in layoutLinks, applied as the polygon colour
                // instead of a background.
                polygonView.setPolygonColor(Color.parseColor("#"+ hexString + link.realmGet$color().replace("#","")));
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (rect.width() * zoomX), (int) (rect.height() * zoomY));
            layoutParams.leftMargin = (int) (x1 * zoomX) + extraLeftMargin;
            layoutParams.topMargin = (int) (y1 * zoomY) + extraTopMargin;
            polygonView.setLayoutParams(layoutParams);
            // Tap handling matches layoutLinks: lookup by the tagged link ID, then dispatch on
            // link type.
            polygonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Realm realm = Realm.getDefaultInstance();
                    RLMLink linkHit = realm.where(RLMLink.class).equalTo("linkID",  (String) v.getTag()).findAll().first();
                    if (linkHit.realmGet$url() == null || linkHit.realmGet$url().length() < 1 ) {
                        return;
                    }
                    final String clickedLink = StringHelpers.customURL(linkHit.realmGet$url());
                    if ( Integer.valueOf(linkHit.realmGet$type()) ==  2 ) {
                        int pageNumber = Integer.parseInt(clickedLink);
                        DocumentViewerActivity activity = (DocumentViewerActivity) getActivity();
                        activity.gotoPage(pageNumber);
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  3 ) {
                        VideoLinkPopupView videoLinkPopupView = new VideoLinkPopupView();
                        videoLinkPopupView.showPopupWindow(v,clickedLink, getActivity());
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  4 ) {
                        ImageLinkPopup popup = new ImageLinkPopup();
                        popup.showPopupWindow(v, clickedLink,  DocumentFragment.this.getActivity());
                    } else if ( Integer.valueOf(linkHit.realmGet$type()) ==  0 ) {
                        DocumentViewerActivity activity = (DocumentViewerActivity) getActivity();
                        activity.gotoLink(clickedLink);
                    }
                }
            });
            // The view is listed before it is added, so the next pass can find and detach it.
            polygonViews.add(polygonView);
            canvasLayout.addView(polygonView);
        }
    }

    /**
     * Replaces the video overlays with one YouTubePlayerView per link whose URL yields a YouTube
     * ID, placed with the same scaling as the other overlays.
     */
    private void layoutVideosLinks(RealmList<RLMVideoLink> realmList, float zoomX, float zoomY, int extraLeftMargin, int extraTopMargin, ArrayList<YouTubePlayerView> currentVideoViews, FrameLayout canvasLayout) {
        for (YouTubePlayerView curV : currentVideoViews) {
            if (curV.getParent() != null) {
                // Each old player is released before it is detached; a listed player with no
                // parent is only dropped from the list.
                curV.release();
                ((FrameLayout) curV.getParent()).removeView(curV);
            }
        }
        currentVideoViews.clear();
        for (RLMVideoLink link : realmList) {
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());
            AppConstants.longInfo("link.x " + link.realmGet$x1() + " h: " + link.realmGet$y1());


            int x1 = Integer.parseInt(link.realmGet$x1());
            int x2 = Integer.parseInt(link.realmGet$x2());
            int y1 = Integer.parseInt(link.realmGet$y1());
            int y2 = Integer.parseInt(link.realmGet$y2());
            Rect rect = new Rect(x1, y1, x2, y2);


            // Links whose URL gives no ID get no player view.
            String videoID = getYouTubeId(StringHelpers.customURL(link.realmGet$url()));
            if (videoID == null) {
                continue;
            }
            YouTubePlayerView newVideoView  = new YouTubePlayerView(AppContext.mcontext);


            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) ( rect.width() * zoomX), (int) (rect.height() * zoomY));
            layout.leftMargin = (int) (x1 * zoomX) + extraLeftMargin;
            layout.topMargin =(int) ( y1 * zoomY) + extraTopMargin;
            newVideoView.setLayoutParams(layout);
            // Registering the player with the fragment lifecycle lets it follow the fragment's
            // lifecycle events.
            getLifecycle().addObserver(newVideoView);
            PlayerUiController playerUiController = newVideoView.getPlayerUiController();
            // The inline player shows no seek bar or buffering progress; real playback happens in
            // FullScreenYoutubePlayer.
            playerUiController.showSeekBar(false);
            playerUiController.showBufferingProgress(false);

            newVideoView.getYouTubePlayerWhenReady(youTubePlayer -> {
                // cueVideo loads the video at 0 seconds without starting it.
                youTubePlayer.cueVideo(videoID, 0);
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                        // As soon as playback starts inline it is paused and the same ID opens in
                        // FullScreenYoutubePlayer, so play never continues inside the overlay.
                        if (state == PlayerConstants.PlayerState.PLAYING) {
                            //if can play full screen
                            youTubePlayer.pause();
                            Intent intent = new Intent(DocumentFragment.this.getContext(), FullScreenYoutubePlayer.class);
                            intent.putExtra("videoID", videoID);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            });
            // The full-screen button opens the same activity with the same "videoID" extra.
            playerUiController.setFullScreenButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DocumentFragment.this.getContext(), FullScreenYoutubePlayer.class);
                    intent.putExtra("videoID", videoID);
                    DocumentFragment.this.startActivity(intent);
                }
            });
            // Listed before being added, so the next pass can release and detach it.
            currentVideoViews.add(newVideoView);
            canvasLayout.addView(newVideoView);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConstants.longInfo("onCreateView of " + position);

        ZoomView zoomView = new ZoomView(getActivity());
        zoomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View view = inflater.inflate(R.layout.zoomable_pager_view, container, false);


        leftCanvasLayout = view.findViewById(R.id.id_left_canvas_layout_view);
        leftImageView = view.findViewById(R.id.id_left_image_view);
        leftProgressBar = view.findViewById(R.id.id_left_progress_bar);


        rightCanvasLayout = view.findViewById(R.id.id_right_canvas_layout_view);
        rightImageView = view.findViewById(R.id.id_right_image_view);
        rightProgressBar = view.findViewById(R.id.id_right_progress_bar);

        leftLinkLayouts = new ArrayList<>();
        rightLinkLayouts = new ArrayList<>();
        leftPolygonViews = new ArrayList<>();
        rightPolygonViews = new ArrayList<>();
        rightVideoViews = new ArrayList<>();
        leftVideoViews = new ArrayList<>();

        updateUI();
        AppConstants.longInfo("onCreateView of " + position);
        zoomView.addView(view);

        // Pinch zoom is capped at twice the fitted size.
        zoomView.setMaxZoom(2.0f);

        updateLinks();
        if (getContext() != null) {
            // Registered only when a context exists, matching the check in onDestroyView; from
            // here on any "linkLoaded" broadcast reaches mLinkLoadedReceiver.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLinkLoadedReceiver, new IntentFilter("linkLoaded"));
        }
        return zoomView;
    }

    @Override
    public void onDestroyView() {

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLinkLoadedReceiver);
        }
        // A null token removes every pending callback and message, including a queued refresh from
        // mLinkLoadedReceiver.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();

        // The tag is expected to hold a BitmapWorkerTask; cancel(true) may interrupt it while
        // running, and clearing the tag keeps it from being cancelled twice.
        if (leftImageView.getTag() != null) {
            BitmapWorkerTask task = (BitmapWorkerTask) leftImageView.getTag();
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            leftImageView.setTag(null);
        }
        if (rightImageView.getTag() != null) {
            BitmapWorkerTask task = (BitmapWorkerTask) rightImageView.getTag();
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            rightImageView.setTag(null);
        }

        // The overlay views go away with the destroyed view tree; clearing the lists drops the
        // references to them.
        leftLinkLayouts.clear();
        rightLinkLayouts.clear();

        rightPolygonViews.clear();
        leftPolygonViews.clear();

        // Every listed player is released here, since layoutVideosLinks releases only players that
        // still have a parent.
        for (YouTubePlayerView playerView : rightVideoViews) {
            playerView.release();
        }
        for (YouTubePlayerView playerView : leftVideoViews) {
            playerView.release();
        }
        rightVideoViews.clear();
        leftVideoViews.clear();
    }

    public String getYouTubeId(String youTubeUrl) {
        if (youTubeUrl == null) {
            return null;
        }
        String pattern = "https?://(?:[0-9A-Z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * Looks the page up by ID and collects its links with null or empty coordinates, which become
     * rectangle overlays, into a new RealmList. first() throws if the page is not stored.
     */
    private RealmList<RLMLink> loadLinksForPage(RLMPage page) {
        Realm realm = Realm.getDefaultInstance();
        RLMPage storedPage = realm.where(RLMPage.class).equalTo("mPageID", page.getPageID()).findAll().first();
        RealmList<RLMLink> links = storedPage.realmGet$mLinks();
        RealmList<RLMLink>rectangleLinks = new RealmList<>();
        rectangleLinks.addAll(links.where().isNull("coordinates").
                or().equalTo("coordinates", "").findAll());
        return rectangleLinks;
    }

    /**
     * The other half of loadLinksForPage: links with non-empty coordinates, drawn as polygons.
     */
    private RealmList<RLMLink> loadPolygonLinksForPage(RLMPage page) {
        Realm realm = Realm.getDefaultInstance();
        RLMPage storedPage = realm.where(RLMPage.class).equalTo("mPageID", page.getPageID()).findAll().first();
        RealmList<RLMLink> links = storedPage.realmGet$mLinks();
        RealmList<RLMLink>polygonLinks = new RealmList<>();
        polygonLinks.addAll(links.where().isNotNull("coordinates").isNotEmpty("coordinates").findAll());
        return polygonLinks;
    }
    /**
     * Returns the stored page's video links as held in Realm, with no filtering.
     */
    private RealmList<RLMVideoLink> loadVideoLinksForPage(RLMPage page) {
        Realm realm = Realm.getDefaultInstance();
        RLMPage storedPage = realm.where(RLMPage.class).equalTo("mPageID", page.getPageID()).findAll().first();
        return storedPage.realmGet$mVideos();
    }

    /**
     * inJustDecodeBounds decodes only the header, so no pixels are allocated. A missing or
     * unreadable file returns null; a file BitmapFactory cannot decode yields a size of -1 by -1.
     */
    private Size readBitmapSizeFromFile(String path) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        try (FileInputStream stream = new FileInputStream(path)) {
            BitmapFactory.decodeStream(stream, null, bmOptions);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new Size(bmOptions.outWidth, bmOptions.outHeight);
    }

    /**
     * Size the page bitmaps are decoded to: the stored screen size in portrait, for landscape item
     * 0 and for a landscape single last page; for a landscape pair, half the stored height as
     * width and the stored width as height. Example: 1080x1920 gives 960x1080 per page.
     */
    private Size pageAreaSize() {
        if (AppContext.mIsPortrait) {
            return AppContext.mScreenSize;
        }
        if (position == 0 || position*2 + 1 > document.getPageCount()) {
            return AppContext.mScreenSize;
        }
        return new Size(AppContext.mScreenSize.getHeight() / 2, AppContext.mScreenSize.getWidth());
    }

    /**
     * Debounces "linkLoaded" broadcasts: each one cancels what is pending and schedules a check
     * 4000 ms later, so a burst gives one refresh 4 s after the last broadcast. The refresh runs
     * only when the "pageIndex" extra equals this item's position; a missing extra gives -1, which
     * matches no non-negative position.
     */
    private BroadcastReceiver mLinkLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            final int pageIndex = intent.getIntExtra("pageIndex", -1);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex == position) {
                        updateUI();
                    }
                }
            }, 4000);
        }
    };

    /**
     * Loads the rectangle, polygon and video links of one page and lays them out over one side's
     * canvas once that canvas is measured. Margins are first estimated from pageAreaSize, then
     * recomputed in the layout listener from the measured canvas.
     */
    private void updateLinkForPage(RLMPage page, boolean isLeftImageView, boolean isOnlyPage) {
        RealmList<RLMLink> links = loadLinksForPage(page);
        RealmList<RLMLink> polygonLinks = loadPolygonLinksForPage(page);
        RealmList<RLMVideoLink> videosLinks = loadVideoLinksForPage(page);


        AppConstants.longInfo("links " + links.size());
        AppConstants.longInfo("videosLinks " + videosLinks.size());
        AppConstants.longInfo("page " + page.getPageIndex());
        Size screenSize = pageAreaSize();

        ImageView imageView;
        FrameLayout canvas;
        ArrayList<LinearLayout> currentLinkLayouts;
        ArrayList<YouTubePlayerView> currentVideoViews;
        ArrayList<PolygonView> currentPolygonViews;

        // The side flag picks which image view, canvas and overlay lists are used, so the left and
        // right pages of a pair never share overlays.
        if (isLeftImageView) {
            imageView = leftImageView;
            canvas = leftCanvasLayout;
            currentLinkLayouts = leftLinkLayouts;
            currentVideoViews = leftVideoViews;
            currentPolygonViews = leftPolygonViews;
        } else {
            imageView = rightImageView;
            canvas = rightCanvasLayout;
            currentLinkLayouts = rightLinkLayouts;
            currentVideoViews = rightVideoViews;
            currentPolygonViews = rightPolygonViews;
        }

        Size orgBitmapSize = getOriginBitmapSize(page, imageView);
        // With no bitmap size there is nothing to scale to, so no overlays are laid out; this
        // happens when the image view holds no bitmap and the full image file cannot be opened.
        if (orgBitmapSize == null) {
            return;
        }
        AppConstants.longInfo("orgBitmapSize w: " + orgBitmapSize.getWidth() + " h: " + orgBitmapSize.getHeight());
        AppConstants.longInfo("screenSize w: " + screenSize.getWidth() + " h: " + screenSize.getHeight());
        Size portraitBitmapDisplaySize = getBitmapRenderingSize(screenSize, orgBitmapSize);

        int extraLeftMargin = 0;
        int extraTopMargin = 0;

        // A single page is centred; in landscape the fitted size, which was computed against
        // swapped dimensions, is compared with the swapped screen size. In a pair the left page is
        // shifted right by the spare width so it meets the right page, and both pages are centred
        // vertically.
        if (isOnlyPage) {
            if (!AppContext.mIsPortrait) {
                extraLeftMargin = (screenSize.getHeight() - portraitBitmapDisplaySize.getWidth()) / 2;
                extraTopMargin = (screenSize.getWidth() - portraitBitmapDisplaySize.getHeight()) / 2;
            } else {
                extraLeftMargin = (screenSize.getWidth() - portraitBitmapDisplaySize.getWidth()) / 2;
                extraTopMargin = (screenSize.getHeight() - portraitBitmapDisplaySize.getHeight()) / 2;
            }
        } else {
            if(isLeftImageView)
            {
                extraLeftMargin = screenSize.getWidth() - portraitBitmapDisplaySize.getWidth();
            }
            extraTopMargin = (screenSize.getHeight() - portraitBitmapDisplaySize.getHeight()) / 2;
        }
        // Final copies so the anonymous listener can read the estimates.
        final int finalExtraLeftMargin = extraLeftMargin;
        final int finalExtraTopMargin = extraTopMargin;
        viewTreeObserver = canvas.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // An unmeasured canvas gives nothing to scale to; the listener waits for its layout.
                if (canvas.getMeasuredWidth() == 0 || canvas.getMeasuredHeight() == 0) return;
                canvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredWidth = canvas.getMeasuredWidth();
                int measuredHeight = canvas.getMeasuredHeight();

                float zoomY;
                float zoomX;

                int leftMargin = finalExtraLeftMargin;
                int topMargin = finalExtraTopMargin;
                AppConstants.longInfo("getMeasuredWidth w: " + measuredWidth + " h: " + measuredHeight);

                Size finalBmDisplaySize = getBitmapRenderingSize(new Size(measuredWidth, measuredHeight),orgBitmapSize);
                AppConstants.longInfo("portraitBitmapSize w: " + finalBmDisplaySize.getWidth() + " h: " + finalBmDisplaySize.getHeight());
                AppConstants.longInfo("finalBmDisplaySize w: " + portraitBitmapDisplaySize.getWidth() + " h: " + portraitBitmapDisplaySize.getHeight());

                // The estimated width is kept for a single page; for a pair it is replaced below.
                float minWidth = portraitBitmapDisplaySize.getWidth();

                float minHeight;
                // A single page in portrait is centred vertically in the measured canvas; in
                // landscape it spans the full measured height and keeps the estimated top margin.
                if (isOnlyPage) {
                    if (AppContext.mIsPortrait) {
                        topMargin = (measuredHeight - finalBmDisplaySize.getHeight()) / 2;
                        minHeight = finalBmDisplaySize.getHeight();
                    } else {
                        minHeight = measuredHeight;
                    }
                    AppConstants.longInfo("minWidth landscape single" + minWidth);
                }
                else {
                    if (AppContext.mIsPortrait) {
                        topMargin = (measuredHeight  - finalBmDisplaySize.getHeight())/2;
                        minHeight = finalBmDisplaySize.getHeight();
                    } else {
                        topMargin = 0;
                    // find view size
                        minHeight = measuredHeight;
                    }
                    // The width and height passed here are swapped, and getBitmapRenderingSize
                    // swaps them again in landscape, so in landscape the fit is against the
                    // measured width and height. The left page's margin becomes the spare width,
                    // right-aligning it as FIT_END does in updatePage.
                    Size newBitmapSizeForLandscape = getBitmapRenderingSize(new Size(measuredHeight, measuredWidth),orgBitmapSize);
                    minWidth = newBitmapSizeForLandscape.getWidth();
                    if (isLeftImageView) {
                        AppConstants.longInfo("finalIsLeftPage leftOffset" + leftMargin);
                        leftMargin = measuredWidth - newBitmapSizeForLandscape.getWidth();
                        AppConstants.longInfo("calculated leftOffset" + leftMargin);
                    }
                }

                AppConstants.longInfo("minHeight " + minHeight);

                // Zoom factors map page units to canvas pixels and are shared by all three overlay
                // kinds. Example: a page 1000 units wide drawn 500 px wide gives zoomX 0.5.
                zoomX = minWidth / page.getWidth();
                zoomY = minHeight / page.getHeight();
                layoutLinks(links, zoomX, zoomY, leftMargin, topMargin, currentLinkLayouts, canvas);
                layoutVideosLinks(videosLinks, zoomX, zoomY, leftMargin, topMargin, currentVideoViews, canvas);
                layoutPolygonLinks(polygonLinks, zoomX, zoomY, leftMargin, topMargin, currentPolygonViews, canvas);
            }
        });
        canvas.invalidate();
        // The listener removes itself once it has run on a measured canvas, so this forced dispatch
        // runs it right away if the canvas is measured, else the canvas's next layout pass does.
        // Overlays are only rebuilt after that by calling this method again.
        viewTreeObserver.dispatchOnGlobalLayout();
        AppConstants.longInfo("Page size w: " + page.getWidth() + " h: " + page.getHeight());
    }

    /**
     * Picks the page or pages for this item and loads their images through updatePage. With 5
     * pages, item 1 shows pages 1 and 2 and item 2 shows pages 3 and 4; with 4 pages, item 2 fails
     * the test (5 > 4) and shows page 3 alone.
     */
    private void updateUI() {
        // Two pages side by side in landscape
        if (!AppContext.mIsPortrait && position != 0 && ((position * 2 + 1) <= document.getPageCount())) {

            AppConstants.longInfo("getting in landscape " + position);
            rightCanvasLayout.setVisibility(View.VISIBLE);
            // Left and right page indices of the pair.
            Integer position1 = ((position * 2) - 1);
            Integer position2 = ((position * 2));
            AppConstants.longInfo("position1 " + position1);
            AppConstants.longInfo("position2" + position2);
            AppConstants.longInfo("mDocument.details.getPages()" + document.realmGet$details().getPages().size());
            updatePage(document.realmGet$details().getPages().get(position1), true,false);
            updatePage(document.realmGet$details().getPages().get(position2), false,false);
        } else {
            AppConstants.longInfo("getting in portrait " + position);
            // With the right canvas hidden, a single page uses only the left views.
            rightCanvasLayout.setVisibility(View.GONE);
            AppConstants.longInfo("mPosition" + position);
            AppConstants.longInfo("mPosition2" + ((position * 2) - 1));
            AppConstants.longInfo("mDocument.details.getPages()" + document.realmGet$details().getPages().size());
            AppConstants.longInfo("mDocument.getPageCount()" + document.getPageCount());
            RLMPage page;
            // A landscape single page is index 2p-1 if it exists, otherwise the last page by page
            // count; in portrait or for item 0 it is the page at the position, clamped to the last
            // page.
            if (!AppContext.mIsPortrait && position != 0) {
                if (((position * 2) - 1) < document.getPageCount()) {
                    page = document.realmGet$details().getPages().get(position * 2  - 1);
                } else {
                    page = document.realmGet$details().getPages().get(document.getPageCount() -1);
                }
            } else {
                if (position >= document.realmGet$details().getPages().size()) {
                    page = document.realmGet$details().getPages().last();
                } else {
                    page = document.realmGet$details().getPages().get(position);
                }
                AppConstants.longInfo("pagepage" + page.getPageIndex());
            }
            updatePage(page, true, true);
        }

    }

    //Send request only in certain condition
    public void sendRequestToGetLinks(RLMPage page) {
        // Does nothing for a null page or when the fragment is detached, since the request goes
        // through the host activity.
        if (page == null) {

        } else if (getActivity() == null) {
        } else {
            // Marking the status as downloading before the request keeps the not_downloaded check
            // in updatePage from asking again. The status is a Realm field, so it changes in a
            // transaction.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> page.setLinkStatus(DownloadStatus.downloading));
            realm.close();
            ((DocumentViewerActivity) getActivity()).downloadLink(page);
        }
    }

    /**
     * Lays the overlays out again for every page this item shows, as long as the fragment is still
     * attached.
     */
    public void downloadLinkSuccess(Document document2, int pageIndex) {
        if (getActivity() == null) {
        } else {
            updateLinks();
        }
    }

    public void downloadImageSuccess(RLMPage page, boolean isThumb) {
        // Only a page this fragment shows refreshes it: in landscape, index i is on item (i + 1) / 2.
        int index = document.realmGet$details().getPages().indexOf(page);
        // Example in landscape: page index 3 gives (3 + 1) / 2 = 2, so only item 2 refreshes.
        if ((AppContext.mIsPortrait ? index : (index + 1) / 2) == position) {
            updateUI();
        }
    }

    /**
     * Refreshes when the failed page is the one at index position in the page list; if no image
     * file is on disk yet, updateUI then asks for the full image again.
     */
    public void downloadImageFailure(RLMPage page, boolean isThumb) {
        if (page.equals(document.realmGet$details().getPages().get(position))) {
            updateUI();
        }
    }
    public void downloadLinkFailure(Document document2, int pageIndex) {
    }

    /**
     * Must be set before onCreateView, together with setPosition.
     */
    public void setDocument(RLMDocument _document) {
        document = _document;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * Uses the same page choice as updateUI but only lays out link overlays over the bitmaps shown
     * now; a page whose size cannot be found gets no overlays.
     */
    public void updateLinks() {
        if (!AppContext.mIsPortrait && position != 0 && ((position * 2 + 1) <= document.getPageCount())) {
            rightCanvasLayout.setVisibility(View.VISIBLE);

            // Left and right pages of the pair, indices 2p-1 and 2p.
            RLMPage page = document.realmGet$details().getPages().get(position*2  - 1);
            updateLinkForPage(page, true,false);
            RLMPage rightPage = document.realmGet$details().getPages().get(position*2);
            updateLinkForPage(rightPage, false,false);
        } else {
            rightCanvasLayout.setVisibility(View.GONE);
            RLMPage page;
            if (!AppContext.mIsPortrait && position != 0) {
                if (((position * 2) - 1) < document.getPageCount()) {
                    page = document.realmGet$details().getPages().get(position * 2 - 1);
                } else {
                    page = document.realmGet$details().getPages().get(document.getPageCount() -1);
                }
            } else {
                if (position >= document.realmGet$details().getPages().size()) {
                    page = document.realmGet$details().getPages().last();
                } else {
                    page = document.realmGet$details().getPages().get(position);
                }
                AppConstants.longInfo("pagepage22" + page.getPageIndex());
            }
            updateLinkForPage(page, true, true);
        }
    }

    //Single image -> leftImageView
    public void updatePage(RLMPage page, boolean isLeftImageView, boolean isOnlyPage) {
        // This loads the page bitmap, scaled to the size given by pageAreaSize, and either requests
        // links or lays them out.
        ImageView imageView;
        ProgressBar loadingBar;

        // Decode target, the same for both pages of a pair.
        Size screenSizeScaled = pageAreaSize();

        if (!isLeftImageView) {
            imageView = rightImageView;
            loadingBar = rightProgressBar;
        } else {
            imageView = leftImageView;
            loadingBar = leftProgressBar;
        }

        // The scale types match the margins in updateLinkForPage: a single page is centred, and in
        // a pair the left page hugs its right edge and the right page its left edge, so the two
        // meet in the middle.
        if (isOnlyPage) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(isLeftImageView ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        }

        loadingBar.setVisibility(View.VISIBLE);

        File fullScreenImage = new File(page.getFullImagePath());
        // With the full image on disk it is shown at once and the progress bar is hidden. Links
        // are requested only when the page has none and no request has been made; otherwise
        // overlays are laid out for the whole item.
        if (fullScreenImage.exists()) {
            imageView.setImageBitmap(BitmapUtils.decodeFile(page.getFullImagePath(), screenSizeScaled,  false));
            loadingBar.setVisibility(View.INVISIBLE);
            if (!page.getHasLinks() && page.getLinkStatus().equals(DownloadStatus.not_downloaded)) {
                sendRequestToGetLinks(page);
            } else {
                updateLinks();
            }
        } else if (new File(page.getThumbImagePath()).exists()) {
            imageView.setImageBitmap(BitmapUtils.decodeFile(page.getThumbImagePath(), screenSizeScaled, false));
            if (page.getFullStatus().equals(DownloadStatus.not_downloaded)) {
                downloadImage(page, false);
            }
        } else {
            // With nothing on disk, the thumbnail is requested if it has not been yet, and the
            // full image is requested on every pass.
            if (page.getThumbStatus().equals(DownloadStatus.not_downloaded)) {
                downloadImage(page, true);
            }
            downloadImage(page, false);
        }
    }
}
