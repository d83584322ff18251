package com.elvaria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;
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
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.customviews.PolygonView;
import com.elvaria.fragments.DocumentFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.elvaria.utils.PreferenceHelper;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class ViewerTest {

    /** Downloads "Roller Shades" (1001: four pages, TOC screen, one link of each type) from the US home. */
    @Before
    public void downloadCatalog() {
        StubServer.start();
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext), "US_REGION");
        HomeUSActivity home = Robolectric.buildActivity(HomeUSActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_list);
        assertTrue(TestWaits.until(() -> find(list, R.id.name, "Roller Shades") != null));
        // The row ignores taps in the first two seconds of the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((View) find(list, R.id.name, "Roller Shades").getParent()).findViewById(R.id.downloadButton).performClick();
        assertTrue(TestWaits.until(() -> stored().getDownloadStatus() == DownloadStatus.downloaded));
    }

    private static RLMDocument stored() {
        return Realm.getDefaultInstance().where(RLMDocument.class).equalTo("mDocID", "1001").findFirst();
    }

    /** The first TextView with this id and text under the view, or null. */
    private static TextView find(View view, int id, String text) {
        if (view.getId() == id && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    private static DocumentViewerActivity viewer(int page) {
        Intent intent = new Intent(AppContext.mcontext, DocumentViewerActivity.class)
                .putExtra("document_id", "1001").putExtra("selectedPage", page);
        return Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup().get();
    }

    private static int item(Activity viewer) {
        return ((ViewPager) viewer.findViewById(R.id.id_view_pager)).getCurrentItem();
    }

    private static View shown(DocumentViewerActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.id_view_pager);
        return ((DocumentFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static boolean showsImage(DocumentViewerActivity viewer) {
        ImageView image = shown(viewer).findViewById(R.id.id_left_image_view);
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(TestWaits.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void catalogOpensAtRequestedPageAndShowsItsImage() {
        DocumentViewerActivity viewer = viewer(3);
        assertEquals(2, item(viewer));
        assertTrue(TestWaits.until(() -> showsImage(viewer)));
    }

    @Test
    public void thumbnailStripGoesToItsPage() {
        DocumentViewerActivity viewer = viewer(1);
        viewer.findViewById(R.id.iv_pdfView).performClick();
        it.sephiroth.android.library.widget.HListView strip = viewer.findViewById(R.id.id_thumb_listview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performItemClick(null, 3, 3);
        assertEquals(3, item(viewer));
        assertEquals(View.GONE, strip.getVisibility());
    }

    /** The first view of exactly this class over the shown page (left side), once laid out. */
    private static <T extends View> T overlay(DocumentViewerActivity viewer, Class<T> type) {
        View[] found = new View[1];
        assertTrue(TestWaits.until(() -> {
            ViewGroup canvas = shown(viewer).findViewById(R.id.id_left_canvas_layout_view);
            for (int i = 0; i < canvas.getChildCount(); i++) {
                if (canvas.getChildAt(i).getClass() == type) found[0] = canvas.getChildAt(i);
            }
            return found[0] != null;
        }));
        return type.cast(found[0]);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachLinkTypeDoesItsThing() {
        DocumentViewerActivity viewer = viewer(1);
        overlay(viewer, LinearLayout.class).performClick();
        Intent web = started(viewer);
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://documents.example/info/dealers.html", web.getStringExtra("url"));

        viewer.gotoPage(2);
        overlay(viewer, LinearLayout.class).performClick();
        assertEquals(2, item(viewer));
        viewer.gotoPage(2);
        overlay(viewer, PolygonView.class).performClick();
        assertEquals(3, item(viewer));

        viewer.gotoPage(3);
        overlay(viewer, LinearLayout.class).performClick();
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.imageView));
        popup().dismiss();

        viewer.gotoPage(4);
        overlay(viewer, LinearLayout.class).performClick();
        PopupWindow video = popup();
        assertTrue(video.isShowing());
        YouTubePlayerView player = video.getContentView().findViewById(R.id.youtube_player_view);
        player.getChildAt(0).performClick(); // its full-screen button
        Intent full = started(viewer);
        assertEquals(FullScreenYoutubePlayer.class.getName(), full.getComponent().getClassName());
        assertEquals("aqz-KE-bpKQ", full.getStringExtra("videoID"));
        assertFalse(video.isShowing());
    }
}
