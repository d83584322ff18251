/*
 * Exercises the document viewer, and the screens it opens, on a catalog downloaded from the stub
 * server before each test. downloadCatalog taps the download button on the US home screen and
 * waits until Realm marks document 1001 as downloaded. Helpers then build DocumentViewerActivity
 * at a page and reach the shown page's fragment through the pager. They also follow started
 * intents into the TOC, search and bookmarks screens, whose results are handed back with
 * receiveResult. Pages are 1-based in intents and gotoPage, while the pager item is 0-based, one
 * page per item in portrait.
 */
package com.elvaria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.print.IPrintManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvaria.activities.AppWebViewActivity;
import com.elvaria.activities.BookmarksActivity;
import com.elvaria.activities.DocumentViewerActivity;
import com.elvaria.activities.FullScreenYoutubePlayer;
import com.elvaria.activities.SearchActivity;
import com.elvaria.activities.TOCActivity;
import com.elvaria.activities.HomeUSActivity;
import com.elvaria.adapter.SearchContentAdapter;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Size;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.customviews.PolygonView;
import com.elvaria.fragments.DocumentFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.elvaria.utils.BitmapGetUtils;
import com.elvaria.utils.BitmapUtils;
import com.elvaria.utils.PreferenceHelper;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class ViewerTest {

    /** Screens opened by a test; destroyed after it, so late answers reach no screen of the next test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * setup takes the activity through create, start and resume. The controller is registered so
     * destroyScreens can take the screen down after the test.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void destroyScreens() {
        // Walks each screen back from resumed through paused and stopped to destroyed, so its own
        // teardown runs before the next test starts.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // The list is static, so it is emptied to keep controllers from piling up across tests.
        screens.clear();
    }

    /** Downloads "Roller Shades" (1001: four pages, TOC screen, one link of each type) from the US home. */
    @Before
    public void downloadCatalog() {
        // The stub server must be up before the home screen is set up, because the list rows it
        // waits for come from the server.
        StubServer.start();
        // The region is stored before the home screen is built, so the US list is the one shown.
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext), "US_REGION");
        HomeUSActivity home = build(HomeUSActivity.class, null);
        RecyclerView list = home.findViewById(R.id.home_list);
        // find is run again on every wait round, because the rows appear only once the list has
        // arrived and been bound.
        assertTrue(TestWaits.until(() -> find(list, R.id.name, "Roller Shades") != null));
        // The row ignores taps in the first two seconds of the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // row climbs to the list row, so the download button tapped is the one in the Roller
        // Shades row.
        row(find(list, R.id.name, "Roller Shades")).findViewById(R.id.downloadButton).performClick();
        // The download runs in the background; waiting on the stored status means every test
        // starts with the pages on disk.
        assertTrue(TestWaits.until(() -> stored().getDownloadStatus() == DownloadStatus.downloaded));
    }

    private static RLMDocument stored() {
        // Looks the document up by its mDocID field, so the result is null until the document is
        // stored.
        return Realm.getDefaultInstance().where(RLMDocument.class).equalTo("mDocID", "1001").findFirst();
    }

    /** The first TextView with this id and text under the view, or null. */
    private static TextView find(View view, int id, String text) {
        // The id is checked first, and any view carrying this id is assumed to be a TextView when
        // cast.
        if (view.getId() == id && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        // A leaf that doesn't match ends its branch. Groups are searched depth-first in child
        // order, so the first match in that order is returned.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row (child of the RecyclerView) holding this view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static DocumentViewerActivity viewer(int page) {
        // Pages are passed 1-based as "selectedPage"; catalogOpensAtRequestedPageAndShowsItsImage
        // shows page 3 arriving as pager item 2.
        Intent intent = new Intent(AppContext.mcontext, DocumentViewerActivity.class)
                .putExtra("document_id", "1001").putExtra("selectedPage", page);
        return build(DocumentViewerActivity.class, intent);
    }

    private static int item(Activity viewer) {
        // In portrait each pager item holds one page, so the item is the page minus one; in
        // landscape the items are spreads.
        return ((ViewPager) viewer.findViewById(R.id.id_view_pager)).getCurrentItem();
    }

    private static View shown(DocumentViewerActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.id_view_pager);
        // Asks the pager's adapter for the fragment at the current item, to reach the view that
        // fragment shows.
        return ((DocumentFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static Bitmap shownBitmap(DocumentViewerActivity viewer) {
        // Only the left image is read; in portrait it holds the single page.
        return bitmap(shown(viewer).findViewById(R.id.id_left_image_view));
    }

    static Bitmap bitmap(ImageView image) {
        // Null when no drawable, or a non-bitmap one, is set, so callers can wait for it to turn
        // non-null.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static boolean showsImage(DocumentViewerActivity viewer) {
        return shownBitmap(viewer) != null;
    }

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent. getNextStartedActivity removes
        // what it returns, so the intent could not be fetched a second time.
        assertTrue(TestWaits.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void catalogOpensAtRequestedPageAndShowsItsImage() {
        DocumentViewerActivity viewer = viewer(3);
        // Page 3 lands on item 2.
        assertEquals(2, item(viewer));
        // The page image loads off the main thread, hence the wait.
        assertTrue(TestWaits.until(() -> showsImage(viewer)));
    }

    @Test
    public void thumbnailStripGoesToItsPage() {
        DocumentViewerActivity viewer = viewer(1);
        // The pdf button brings the thumbnail strip into view.
        viewer.findViewById(R.id.iv_pdfView).performClick();
        it.sephiroth.android.library.widget.HListView strip = viewer.findViewById(R.id.id_thumb_listview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Tapping thumbnail 3 moves to pager item 3, which is page 4, and hides the strip again.
        strip.performItemClick(null, 3, 3);
        assertEquals(3, item(viewer));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void recycledThumbnailTakesItsOwnSidesAlignment() {
        it.sephiroth.android.library.widget.HListView strip = viewer(1).findViewById(R.id.id_thumb_listview);
        ListAdapter thumbs = strip.getAdapter();
        // A row is made for thumbnail 0 and then reused for thumbnail 1. Its gravity must equal
        // that of a row made fresh for thumbnail 1, so no alignment from thumbnail 0 carries over.
        LinearLayout row = (LinearLayout) thumbs.getView(0, null, strip);
        thumbs.getView(1, row, strip);
        assertEquals(((LinearLayout) thumbs.getView(1, null, strip)).getGravity(), row.getGravity());
        // Reusing the row for thumbnail 0 again must likewise give the scale type that a fresh row
        // for thumbnail 0 gets.
        thumbs.getView(0, row, strip);
        ImageView fresh = thumbs.getView(0, null, strip).findViewById(R.id.id_thumb_page_imageview);
        assertEquals(fresh.getScaleType(), ((ImageView) row.findViewById(R.id.id_thumb_page_imageview)).getScaleType());
    }

    /** The first view of exactly this class over the shown page (left side), once laid out. */
    private static <T extends View> T overlay(DocumentViewerActivity viewer, Class<T> type) {
        // A one-element array lets the lambda pass the match out of the wait.
        View[] found = new View[1];
        assertTrue(TestWaits.until(() -> {
            ViewGroup canvas = shown(viewer).findViewById(R.id.id_left_canvas_layout_view);
            for (int i = 0; i < canvas.getChildCount(); i++) {
                // The class must match exactly, so subclasses of the type don't count; this tells
                // a LinearLayout link apart from the page's other views.
                if (canvas.getChildAt(i).getClass() == type) found[0] = canvas.getChildAt(i);
            }
            return found[0] != null;
        }));
        return type.cast(found[0]);
    }

    private static PopupWindow popup() {
        // The latest popup shown anywhere in the application, so each call sees whichever popup
        // opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachLinkTypeDoesItsThing() {
        DocumentViewerActivity viewer = viewer(1);
        // Page 1's link opens AppWebViewActivity, with the link's address in the "url" extra.
        overlay(viewer, LinearLayout.class).performClick();
        Intent web = started(viewer);
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://documents.example/info/dealers.html", web.getStringExtra("url"));

        viewer.gotoPage(2);
        // gotoPage(2) shows item 1. Page 2's rectangular link then moves the pager to item 2,
        // which is page 3.
        overlay(viewer, LinearLayout.class).performClick();
        assertEquals(2, item(viewer));
        viewer.gotoPage(2);
        // Back on page 2, its polygon link moves the pager to item 3, which is page 4.
        overlay(viewer, PolygonView.class).performClick();
        assertEquals(3, item(viewer));

        viewer.gotoPage(3);
        overlay(viewer, LinearLayout.class).performClick();
        // Page 3's link opens a popup holding an image.
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.imageView));
        popup().dismiss();

        viewer.gotoPage(4);
        // Page 4's link opens a video popup instead.
        overlay(viewer, LinearLayout.class).performClick();
        PopupWindow video = popup();
        assertTrue(video.isShowing());
        YouTubePlayerView player = video.getContentView().findViewById(R.id.youtube_player_view);
        player.getChildAt(0).performClick(); // its full-screen button
        Intent full = started(viewer);
        assertEquals(FullScreenYoutubePlayer.class.getName(), full.getComponent().getClassName());
        // The video id reaches the full-screen player unchanged, in the "videoID" extra.
        assertEquals("aqz-KE-bpKQ", full.getStringExtra("videoID"));
        // Going full screen also closes the popup.
        assertFalse(video.isShowing());
    }

    private static int count(DocumentViewerActivity viewer, Class<?> type) {
        ViewGroup canvas = shown(viewer).findViewById(R.id.id_left_canvas_layout_view);
        int n = 0;
        // Uses the same exact-class rule as overlay, but counts at once without waiting.
        for (int i = 0; i < canvas.getChildCount(); i++) if (canvas.getChildAt(i).getClass() == type) n++;
        return n;
    }

    @Test
    public void overlaysLaidOutAgainReplaceTheOldOnes() {
        DocumentViewerActivity viewer = viewer(2);
        // Waiting for the polygon means the overlays have been laid out once before gotoPage lays
        // them out again. Exactly one polygon must remain afterwards, and likewise one player on
        // page 4.
        overlay(viewer, PolygonView.class);
        viewer.gotoPage(2);
        assertEquals(1, count(viewer, PolygonView.class));
        viewer.gotoPage(4);
        overlay(viewer, YouTubePlayerView.class);
        viewer.gotoPage(4);
        assertEquals(1, count(viewer, YouTubePlayerView.class));
    }

    @Test
    public void pageWhoseLinksAreInAsksNoMoreAndPlacesThemOnceLaidOut() {
        RLMPage page = stored().getDetails().getPages().get(0);
        // Marks page 1's links as already downloaded. Realm only accepts the write inside a
        // transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> page.setLinkStatus(DownloadStatus.downloaded));
        DocumentViewerActivity viewer = viewer(1);
        // The status is still downloaded, so the viewer did not ask for the links again. The
        // overlay's positive height shows it was placed once the page was laid out.
        assertEquals(DownloadStatus.downloaded, page.getLinkStatus());
        assertTrue(overlay(viewer, LinearLayout.class).getLayoutParams().height > 0);
    }

    @Test
    public void eachShareChoiceHandsThePageOn() {
        DocumentViewerActivity viewer = viewer(2);
        // Print jobs are recorded before any choice is made, so the print choice can be checked at
        // the end.
        List<Object> jobs = recordPrintJobs(viewer);
        // The expected start of what each of choices 0 to 3 hands on: a chooser action first, then
        // three share addresses.
        String[] starts = {Intent.ACTION_CHOOSER, "https://www.facebook.com/sharer/sharer.php?u=",
                "https://twitter.com/intent/tweet?", "https://www.pinterest.com/pin/create/button/?"};
        for (int choice = 0; choice < 5; choice++) {
            // A long press on the bookmarks button opens the share menu as a ListView popup. The
            // press is repeated for each choice, because picking a choice closes the menu.
            viewer.findViewById(R.id.iv_bookmarks).performLongClick();
            ListView menu = (ListView) popup().getContentView();
            menu.performItemClick(null, choice, choice);
            // Choice 4 prints instead of starting an activity, so there is no intent to check.
            if (choice == 4) break;
            Intent intent = started(viewer);
            // Choice 0 is judged by its action, the others by their data URL.
            String handed = choice == 0 ? intent.getAction() : intent.getDataString();
            assertTrue(handed, handed.startsWith(starts[choice]));
            // The page address is percent-encoded inside the share link, so it is decoded before
            // the path is looked for.
            if (choice > 0) assertTrue(handed, Uri.decode(handed).contains("/shades-us/1001/Page_2"));
        }
        // Exactly one job, named "test print", shows that the print choice handed over a single
        // job.
        assertEquals(Collections.singletonList("test print"), jobs);
    }

    /**
     * Robolectric has no print service: a stand-in records the names of the jobs handed to the
     * activity's PrintManager, which is given the activity as its context, as on a device.
     */
    static List<Object> recordPrintJobs(Activity activity) {
        List<Object> jobs = new ArrayList<>();
        Object printManager = activity.getSystemService(Activity.PRINT_SERVICE);
        ReflectionHelpers.setField(printManager, "mContext", activity);
        // A dynamic proxy answers every IPrintManager call with null. print adds its first
        // argument, the job name, to the list.
        ReflectionHelpers.setField(printManager, "mService", Proxy.newProxyInstance(
                IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) jobs.add(args[0]);
                    return null;
                }));
        return jobs;
    }

    private static <T extends Activity> T opened(Activity viewer, Class<T> type) {
        // Checks the started screen's class, then builds it from that same intent so the extras
        // the viewer put in reach it.
        Intent intent = started(viewer);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    private static int returnedPage(Activity screen) {
        // The screen must have finished with RESULT_OK. The -1 default comes back if "page_no" is
        // missing.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getIntExtra("page_no", -1);
    }

    @Test
    public void tocEntryReturnsItsPageAndTheViewerGoesThere() {
        DocumentViewerActivity viewer = viewer(1);
        viewer.findViewById(R.id.iv_toc).performClick();
        TOCActivity toc = opened(viewer, TOCActivity.class);
        // TOC entries are loaded asynchronously, so the test waits for the row to appear.
        assertTrue(TestWaits.until(() -> find(toc.findViewById(R.id.toc_list), R.id.parent_toc, "Motorization") != null));
        row(find(toc.findViewById(R.id.toc_list), R.id.parent_toc, "Motorization")).performClick();
        // The "Motorization" entry returns page 4.
        assertEquals(4, returnedPage(toc));
        // The result is handed to the viewer by hand, with the TOC's own intent as the request,
        // and page 4 then shows as item 3.
        shadowOf(viewer).receiveResult(toc.getIntent(), Activity.RESULT_OK, shadowOf(toc).getResultIntent());
        assertEquals(3, item(viewer));
    }

    @Test
    public void tocChildEntryReturnsItsPage() {
        DocumentViewerActivity viewer = viewer(1);
        viewer.findViewById(R.id.iv_toc).performClick();
        TOCActivity toc = opened(viewer, TOCActivity.class);
        RecyclerView list = toc.findViewById(R.id.toc_list);
        assertTrue(TestWaits.until(() -> find(list, R.id.parent_toc, "Fabrics") != null));
        // Tapping "Fabrics" opens its child entries, which makes "Blackout" findable.
        row(find(list, R.id.parent_toc, "Fabrics")).performClick();
        // "Blackout" has children of its own, so the adapter reports it by parent and child id.
        ((View) find(list, R.id.titleTextView, "Blackout").getParent()).performClick();
        assertEquals(3, returnedPage(toc));
    }

    @Test
    public void tocRowBoundAgainKeepsItsChildRows() {
        DocumentViewerActivity viewer = viewer(1);
        viewer.findViewById(R.id.iv_toc).performClick();
        RecyclerView list = opened(viewer, TOCActivity.class).findViewById(R.id.toc_list);
        // At least two entries are needed, so that rows 0 and 1 can both be bound into the same
        // holder.
        assertTrue(TestWaits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        RecyclerView.Adapter toc = list.getAdapter();
        RecyclerView.ViewHolder row = toc.createViewHolder(list, 0);
        toc.bindViewHolder(row, 0);
        ViewGroup children = row.itemView.findViewById(R.id.ll_child_items);
        int count = children.getChildCount();
        // Binding the holder to another entry must not add child rows to those the first binding
        // made; the count is compared afterwards.
        toc.bindViewHolder(row, 1);
        assertEquals(count, children.getChildCount());
    }

    private static SearchActivity search(DocumentViewerActivity viewer, String query) {
        viewer.findViewById(R.id.iv_search).performClick();
        SearchActivity search = opened(viewer, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_field);
        field.setText(query);
        // Sends the query as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchHitReturnsItsPage() {
        DocumentViewerActivity viewer = viewer(1);
        SearchActivity search = search(viewer, "blackout");
        RecyclerView hits = search.findViewById(R.id.search_results);
        // "blackout" has exactly one hit, on page 3.
        assertTrue(TestWaits.until(() -> hits.getChildCount() == 1));
        hits.getChildAt(0).performClick();
        assertEquals(3, returnedPage(search));
        shadowOf(viewer).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The returned page 3 shows as item 2.
        assertEquals(2, item(viewer));
    }

    @Test
    public void searchWithNoHitListsNothing() {
        SearchActivity search = search(viewer(1), "blackout");
        RecyclerView hits = search.findViewById(R.id.search_results);
        assertTrue(TestWaits.until(() -> hits.getChildCount() == 1));
        EditText field = search.findViewById(R.id.search_field);
        field.setText("velvet");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both the adapter's count and the rows on screen must fall to zero, so the earlier hit is
        // no longer shown.
        assertTrue(TestWaits.until(() -> hits.getAdapter().getItemCount() == 0 && hits.getChildCount() == 0));
        // A search with no hits leaves the search screen open.
        assertFalse(search.isFinishing());
    }

    @Test
    public void reboundSearchRowShowsItsOwnThumbnailAndFetchesItOnce() {
        // Two hits: one whose thumbnail is already on disk, and one whose file is absent and has
        // to be fetched from its URL.
        SearchItem shown = new SearchItem(), missing = new SearchItem();
        shown.setThumbFullPath(stored().getThumbImagePath());
        missing.setThumbFullPath(AppContext.mFolderPath + "hit.jpg");
        missing.setThumbURL("https://dc-docs.dcatalog.com/HunterDouglas/shades-us/1001/thumb.jpg");
        shown.setResultText("blackout");
        missing.setResultText("blackout");
        SearchContentAdapter hits = new SearchContentAdapter(AppContext.mcontext, new ArrayList<>(List.of(shown, missing)));
        // The observer is registered before any binding, so every refresh caused by a download is
        // counted.
        int[] refreshes = countRefreshes(hits);
        RecyclerView.ViewHolder row = hits.createViewHolder(new FrameLayout(AppContext.mcontext), 0);
        // Measured and laid out 800 pixels wide, so the image view has a size to load for;
        // pageImageDecodingClosesItsFileAndRetriesAfterAFailedLoad shows a zero size loads
        // nothing.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.itemView.layout(0, 0, 800, row.itemView.getMeasuredHeight());
        ImageView image = row.itemView.findViewById(R.id.image);
        hits.bindViewHolder(row, 0);
        assertTrue(TestWaits.until(() -> bitmap(image) != null));
        hits.bindViewHolder(row, 1);
        // Rebound to the missing hit, the image clears at once rather than keeping hit 0's bitmap.
        assertNull(bitmap(image));
        hits.bindViewHolder(row, 1);
        // Binding the missing hit twice must still fetch it once: one refresh, and no second one
        // within the following second.
        assertTrue(TestWaits.until(() -> refreshes[0] == 1));
        assertFalse(TestWaits.until(() -> refreshes[0] > 1, 1000));
    }

    /** Counts the adapter's whole-list refreshes, one for each finished thumbnail download. */
    static int[] countRefreshes(RecyclerView.Adapter<?> adapter) {
        int[] refreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires for whole-list changes, which is the refresh being counted.
                refreshes[0]++;
            }
        });
        return refreshes;
    }

    private static BookmarksActivity bookmarkPage3(DocumentViewerActivity viewer) {
        viewer.findViewById(R.id.iv_bookmarks).performClick();
        // A plain tap opens the bookmarks screen, unlike the long press that opens the share menu,
        // and leaves the viewer open.
        assertFalse(viewer.isFinishing());
        BookmarksActivity bookmarks = opened(viewer, BookmarksActivity.class);
        ((EditText) bookmarks.findViewById(R.id.bookmark_input)).setText("Blackout fabrics");
        // Saves a bookmark for the viewer's current page.
        bookmarks.findViewById(R.id.save_button).performClick();
        return bookmarks;
    }

    @Test
    public void savedBookmarkListsDeletesAndShowsItsPage() {
        // Opened at page 3, so the saved bookmark reads "Page: 3".
        DocumentViewerActivity viewer = viewer(3);
        BookmarksActivity bookmarks = bookmarkPage3(viewer);
        ListView list = bookmarks.findViewById(R.id.bookmarks_list);
        assertEquals(2, list.getAdapter().getCount()); // header and the bookmark
        View saved = list.getAdapter().getView(1, null, list);
        assertEquals("Blackout fabrics", ((TextView) saved.findViewById(R.id.text_row)).getText().toString());
        assertEquals("Page: 3", ((TextView) saved.findViewById(R.id.doc_page_number_row)).getText().toString());
        // The row's cancel button deletes the bookmark, leaving only the header.
        saved.findViewById(R.id.cancel_button_row).performClick();
        assertEquals(1, list.getAdapter().getCount());

        bookmarks = bookmarkPage3(viewer);
        // Moving the viewer away first means reaching item 2 again can only come from the bookmark
        // tap.
        viewer.gotoPage(1);
        list = bookmarks.findViewById(R.id.bookmarks_list);
        // Tapping the bookmark closes the bookmarks screen and sends the viewer to page 3, which
        // is item 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(bookmarks.isFinishing());
        assertTrue(TestWaits.until(() -> item(viewer) == 2));
    }

    @Test
    public void bookmarksHeaderTapDoesNothing() {
        BookmarksActivity bookmarks = bookmarkPage3(viewer(3));
        ListView list = bookmarks.findViewById(R.id.bookmarks_list);
        // Position 0 is the header row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(bookmarks.isFinishing());
    }

    @Test
    public void bookmarkForUnstoredDocumentFailsWithMessage() {
        // "none" is a document id that was never stored, so saving shows an alert dialog instead
        // of a bookmark.
        BookmarksActivity bookmarks = build(BookmarksActivity.class,
                new Intent(AppContext.mcontext, BookmarksActivity.class).putExtra("documentID", "none"));
        ((EditText) bookmarks.findViewById(R.id.bookmark_input)).setText("Blackout fabrics");
        bookmarks.findViewById(R.id.save_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w2400dp-h800dp-land")
    public void landscapeShowsSpreads() {
        // In landscape the pager items are spreads.
        DocumentViewerActivity viewer = viewer(2);
        assertEquals(1, item(viewer)); // page 1 alone, then pages 2 and 3
        assertTrue(TestWaits.until(() -> showsImage(viewer)));
        ImageView right = shown(viewer).findViewById(R.id.id_right_image_view);
        // The right-hand canvas is visible and holds a bitmap, meaning page 3 is shown beside page
        // 2.
        assertEquals(View.VISIBLE, shown(viewer).findViewById(R.id.id_right_canvas_layout_view).getVisibility());
        assertTrue(right.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @Config(qualifiers = "w2400dp-h800dp-land")
    public void landscapeSpreadShowsItsRightPageOnceFetched() {
        // get(2) is page 3. Deleting its image file and marking it not downloaded makes the viewer
        // fetch it again.
        RLMPage page = stored().getDetails().getPages().get(2);
        assertTrue(new File(page.getFullImagePath()).delete());
        Realm.getDefaultInstance().executeTransaction(realm -> page.setFullStatus(DownloadStatus.not_downloaded));
        DocumentViewerActivity viewer = viewer(2);
        ImageView right = shown(viewer).findViewById(R.id.id_right_image_view);
        // A width over 96 pixels means the fetched page image has replaced the thumbnail. The cast
        // assumes a BitmapDrawable is set throughout the wait.
        assertTrue(TestWaits.until(() -> ((BitmapDrawable) right.getDrawable()).getBitmap().getWidth() > 96));
    }

    @Test
    public void rotatingKeepsThePageBeingRead() {
        Intent intent = new Intent(AppContext.mcontext, DocumentViewerActivity.class).putExtra("document_id", "1001");
        ActivityController<DocumentViewerActivity> screen = Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup();
        screens.add(screen);
        // Page 3 in portrait is item 2.
        screen.get().gotoPage(3);
        RuntimeEnvironment.setQualifiers("+land");
        // Recreating with the "+land" qualifier acts as a rotation. Page 3 must survive it, now
        // inside item 1.
        screen.recreate();
        assertEquals(1, item(screen.get())); // the spread of pages 2 and 3
        assertTrue(TestWaits.until(() -> showsImage(screen.get())));
    }

    @Test
    public void pageImageDecodingClosesItsFileAndRetriesAfterAFailedLoad() throws Exception {
        String thumb = stored().getDetails().getPages().get(0).getThumbImagePath();
        // After decoding, no open descriptor under /proc/self/fd may still resolve to the
        // thumbnail file, which shows decodeFile closed it.
        assertNotNull(BitmapUtils.decodeFile(thumb, new Size(50, 50), true));
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(new File(thumb).getCanonicalPath()));
        }

        // A load before layout (size 0) gives nothing; the same path asked again once laid out shows.
        ImageView image = new ImageView(AppContext.mcontext);
        new BitmapGetUtils().loadBitmap(thumb, image, new Size(0, 0), null, true);
        // loadBitmap leaves its AsyncTask as the view's tag, which lets the test wait for that
        // task to finish.
        AsyncTask<?, ?, ?> first = (AsyncTask<?, ?, ?>) image.getTag();
        assertTrue(TestWaits.until(() -> first.getStatus() == AsyncTask.Status.FINISHED));
        // A second call for the same path, now with a size, must still load rather than be skipped
        // as already handled.
        new BitmapGetUtils().loadBitmap(thumb, image, new Size(50, 50), null, true);
        assertTrue(TestWaits.until(() -> bitmap(image) != null));
    }

    @Test
    public void missingPageImageIsFetchedThenShown() {
        // As a failed download leaves it: the thumbnail only.
        RLMPage page = stored().getDetails().getPages().get(1);
        // get(1) is page 2. Its full image is deleted while the thumbnail stays.
        assertTrue(new File(page.getFullImagePath()).delete());
        Realm.getDefaultInstance().executeTransaction(realm -> page.setFullStatus(DownloadStatus.not_downloaded));
        DocumentViewerActivity viewer = viewer(2);
        // The thumbnail is 96 pixels wide, the page image 768.
        assertTrue(TestWaits.until(() -> shownBitmap(viewer).getWidth() == 768));
        // The fetched image is also saved back to the page's own path.
        assertTrue(new File(page.getFullImagePath()).exists());
    }

    @Test
    public void lastPageShowsItsImageAndVideo() {
        DocumentViewerActivity viewer = viewer(1);
        viewer.gotoPage(4);
        // Page 4 is item 3.
        assertEquals(3, item(viewer));
        assertTrue(TestWaits.until(() -> showsImage(viewer)));
        assertNotNull(overlay(viewer, YouTubePlayerView.class));
        // Pages 3 and 4 only: no page is made past the end.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.id_view_pager)).getChildCount());
    }
}
