/*
 * Drives the home screens, downloaders, search and list adapters under Robolectric, with a stub
 * server started before every test. Most tests build an activity through home(), which stores the
 * region first so the matching home screen loads that region's catalogs. They then poll the UI or
 * the Realm store with waitFor until the expected state appears or the wait gives up. Rows are
 * found by their visible titles, so the assertions depend on the titles the stub serves. Tests
 * that prove something does not happen wait out a fixed period with TestWaits.until and assert
 * that it stayed false.
 */
package com.elvaria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.activities.DocumentViewerActivity;
import com.elvaria.activities.HomeActivity;
import com.elvaria.activities.HomeUSActivity;
import com.elvaria.adapter.HomeArrayAdapter;
import com.elvaria.adapter.HomeUSArrayAdapter;
import com.elvaria.adapter.MyEditionSingleColumnAdapter;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;
import com.elvaria.ds.SearchItem;
import com.elvaria.ds.Page;
import com.elvaria.ds.realm.RLMCombinedPDF;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.web.AWSFullDownloader;
import com.elvaria.web.AWSThumbDownloader;
import com.elvaria.viewModels.SearchResultViewModel;
import com.elvaria.web.downloaders.DocumentDownloader;
import com.elvaria.web.downloaders.FileDownloader;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Tall screen: texts(), row() and showsEmptyRow() read only the RecyclerView's attached children,
 * which are the rows currently laid out, so the screen must be tall enough to lay out every row a
 * test expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class HomeActivityTest {

    /**
     * Runs before every test; the home screens, downloaders and searches below get their responses
     * from it.
     */
    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Stores the region before the activity is built, then takes the activity through create,
     * start and resume with setup(). Robolectric's main looper clock moves only when told, so
     * idleFor is what carries it past the window described below.
     */
    private static <T extends Activity> T home(Class<T> type, String region) {
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext), region);
        T activity = Robolectric.buildActivity(type).setup().get();
        // The rows ignore download taps in the first two seconds of the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Fails the test with "timed out" when TestWaits.until reports that the condition never became
     * true.
     */
    private static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", TestWaits.until(condition));
    }

    /** Texts of the given view id in the list's rows, in order. */
    private static List<String> texts(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.home_list);
        List<String> texts = new ArrayList<>();
        // Only attached children are visited, so rows not laid out are missing. A child without a
        // view of that id, such as a row of another layout, adds nothing rather than failing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static boolean showsEmptyRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.home_list);
        // Child 0 is not inspected. The empty state is recognised by exactly one further child
        // that is a bare TextView reading "No results found", as after the "velvet" searches
        // below.
        return list.getChildCount() == 2 && list.getChildAt(1) instanceof TextView
                && ((TextView) list.getChildAt(1)).getText().toString().equals("No results found");
    }

    private static void waitForRows(Activity activity, String... titles) {
        // The whole list must match in order, so an extra, missing or reordered row keeps the wait
        // going; typing "sheer" must leave exactly ["Sheer Shadings CA"].
        waitFor(() -> texts(activity, R.id.name).equals(Arrays.asList(titles)));
    }

    private static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.home_list);
        // Returns the first attached row whose name reads the title; a title with no row fails at
        // once with an AssertionError instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static RLMDocument stored(String docID) {
        // Queries the default Realm on the calling thread by the mDocID field, and gives null
        // while no document with that ID is stored.
        return Realm.getDefaultInstance().where(RLMDocument.class).equalTo("mDocID", docID).findFirst();
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's record, so the
        // condition keeps it in the one-element array; asking again would give the next intent or
        // null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void caHomeListsCatalogsWithThumbnails() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        // The thumbnail counts as fetched once a file exists at the path stored on the Realm
        // document.
        waitFor(() -> new File(stored("2001").getThumbImagePath()).exists());
        assertEquals("Marketing", texts(activity, R.id.textView4).get(0));
    }

    @Test
    public void usHomeListsCatalogsAndSwitchesShowTheirPublications() {
        HomeUSActivity activity = home(HomeUSActivity.class, "US_REGION");
        waitForRows(activity, "Cellular Shades", "Roller Shades", "Wood Blinds");
        // Each switch replaces the list with another set of titles, checked in order.
        activity.findViewById(R.id.switchView).performClick();
        waitForRows(activity, "Dealer Brochure", "Motorization Flyer");
        activity.findViewById(R.id.previewSwitchView).performClick();
        waitForRows(activity, "Fall Preview", "Spring Preview");
        activity.findViewById(R.id.eiocsSwitchView).performClick();
        waitForRows(activity, "Installation Guide", "Operating Guide");
        // A second press on the same switch turns it off and brings back the catalog list.
        activity.findViewById(R.id.eiocsSwitchView).performClick();
        waitForRows(activity, "Cellular Shades", "Roller Shades", "Wood Blinds");
    }

    @Test
    public void downloadStoresFilesAndStatusThenOpens() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        row(activity, "Sheer Shadings CA").findViewById(R.id.downloadButton).performClick();
        waitFor(() -> stored("2002").getDownloadStatus() == DownloadStatus.downloaded);
        // The downloaded files are found in the app folder by the document ID at the start of
        // their names.
        waitFor(() -> new File(AppContext.mFolderPath).list((dir, name) -> name.startsWith("2002")).length > 3);
        waitFor(() -> ((TextView) row(activity, "Sheer Shadings CA").findViewById(R.id.downloadButton)).getText().toString().equals("DOWNLOADED"));
        // With the status downloaded and the label DOWNLOADED, the same button now opens the
        // viewer for that document.
        row(activity, "Sheer Shadings CA").findViewById(R.id.downloadButton).performClick();
        Intent viewer = nextStarted(activity);
        assertEquals(DocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("2002", viewer.getStringExtra("document_id"));
    }

    /** A document whose pages' thumbnails and full images are already on disk. */
    private static RLMDocument pagesOnDisk(int count) throws IOException {
        // Each page gets an empty temporary file, used as both its thumbnail and its full image
        // path; the document has details and pages but no ID.
        RealmList<RLMPage> pages = new RealmList<>();
        for (int i = 0; i < count; i++) {
            RLMPage page = new RLMPage();
            String path = File.createTempFile("page", ".jpg").getPath();
            page.setPageID("p" + i);
            page.setThumbImagePath(path);
            page.setFullImagePath(path);
            pages.add(page);
        }
        RLMDocument document = new RLMDocument();
        document.setDetails(new RLMDocumentDetails());
        document.getDetails().setPages(pages);
        return document;
    }

    @Test
    public void thumbsReportIntermediateAfterTenPagesAfterASmallerDocument() throws IOException {
        // This two-page downloader is built and dropped at once; the twelve-page one after it must
        // not take its intermediate point from the smaller document.
        new AWSThumbDownloader(pagesOnDisk(2), "https://cdn.example");
        AWSThumbDownloader downloader = new AWSThumbDownloader(pagesOnDisk(12), "https://cdn.example");
        AtomicInteger done = new AtomicInteger(), atIntermediate = new AtomicInteger(-1);
        downloader.setListener(downloader.new ThumbDownloaderListener() {
            @Override
            protected void onThumbError(String pageID, Exception ex) {
            }

            @Override
            protected void onThumbDownloaded(String pageID, short index) {
                // Keeps the index of the latest page reported.
                done.set(index);
            }

            @Override
            protected void onIntermediate() {
                // Captures the index of the last page reported when onIntermediate ran.
                atIntermediate.set(done.get());
            }

            @Override
            protected void onFinished() {
                // 100 marks the end; it lies above any index of the twelve pages.
                done.set(100);
            }
        });
        downloader.startRollingDownload();
        waitFor(() -> done.get() == 100);
        // The intermediate call must come right after the tenth page.
        assertEquals(10, atIntermediate.get());
    }

    @Test
    public void fullImagesStopAfterThePageInHand() throws IOException {
        AWSFullDownloader downloader = new AWSFullDownloader(pagesOnDisk(5), "https://cdn.example");
        AtomicInteger done = new AtomicInteger();
        downloader.setListener(new AWSFullDownloader.FullImageDownloaderListener() {
            @Override
            protected void onPageError(String pageID, Exception ex) {
            }

            @Override
            protected void onPageDownloaded(String pageID, short index) {
                done.set(index);
                // Stops the downloader from inside the callback of the first page that arrives.
                downloader.stop();
            }

            @Override
            protected void onFinished() {
            }
        });
        downloader.startRollingDownload();
        // done starts at 0, so this wait passes only if the first reported index is above zero.
        waitFor(() -> done.get() > 0);
        // No later page may be reported within one second of that stop; a report with index 2 or
        // more fails the test.
        assertFalse(TestWaits.until(() -> done.get() > 1, 1000));
    }

    @Test
    public void recycledEditionRowDropsThePreviousThumbnail() throws Exception {
        Document shown = new Document(), missing = new Document();
        // This thumbnail is a real 40 by 40 PNG written to the app folder, so it decodes to a
        // bitmap.
        shown.setThumbImagePath(AppContext.mFolderPath + "shown.png");
        try (FileOutputStream out = new FileOutputStream(shown.getThumbImagePath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        missing.setThumbImagePath(AppContext.mFolderPath + "missing.png");
        // This one has no file at its path and is marked as still downloading, so binding it has
        // no image to show.
        missing.setThumbStatus(DownloadStatus.downloading);
        MyEditionSingleColumnAdapter editions = new MyEditionSingleColumnAdapter(AppContext.mcontext, 0);
        editions.addAll(shown, missing);
        FrameLayout parent = new FrameLayout(AppContext.mcontext);
        View row = editions.getView(0, null, parent);
        // The new row is measured and laid out at 800 px wide so its image view has a size before
        // position 0 is bound to it again.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 800, row.getMeasuredHeight());
        editions.getView(0, row, parent);
        ImageView image = row.findViewById(R.id.id_my_editionthumb_imageview);
        waitFor(() -> ViewerTest.bitmap(image) != null);
        // Binding the missing thumbnail into the same recycled row must clear the bitmap left from
        // the first document.
        editions.getView(1, row, parent);
        assertNull(ViewerTest.bitmap(image));
    }

    @Test
    public void downloadAfterAStopStillFinishes() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        // The downloader is a shared singleton; stopping it before the click must not keep the
        // next download from reaching the downloaded status.
        DocumentDownloader.getInstance().stop();
        row(activity, "Roller Shades CA").findViewById(R.id.downloadButton).performClick();
        waitFor(() -> stored("2001").getDownloadStatus() == DownloadStatus.downloaded);
    }

    @Test
    public void downloadOfADocumentWithoutDetailsFails() {
        // Given an ID, URLs and a thumbnail path but no details, so the document lists no pages.
        RLMDocument document = new RLMDocument();
        document.setDocID("9999");
        document.setBaseURL("https://cdn.example/shades-ca/9999");
        document.setThumpURL("https://cdn.example/shades-ca/9999/thumb.jpg");
        document.setThumbImagePath(AppContext.mFolderPath + "9999_thumb.jpg");
        AtomicReference<String> failure = new AtomicReference<>();
        DocumentDownloader downloader = DocumentDownloader.getInstance();
        // The listener is set on the shared instance from getInstance; only a failure message ends
        // the wait.
        downloader.setListener(new DocumentDownloader.DocumentDownloadCallback() {
            @Override
            public void onDocumentDownloadSuccess(RLMDocument document) {
            }

            @Override
            public void onDocumentDownloadProgress(RLMDocument document, short progressPct) {
            }

            @Override
            public void onDocumentDownloadFailure(String message, RLMDocument document) {
                failure.set(message);
            }
        });
        downloader.downloadDocument(document);
        waitFor(() -> failure.get() != null);
    }

    @Test
    public void deletingFilesKeepsThoseOfLongerIds() throws Exception {
        File other = new File(AppContext.mFolderPath + "12_t.jpg");
        // createNewFile returns false when the file already exists, so leftovers from an earlier
        // run fail here rather than later.
        assertTrue(other.createNewFile() && new File(AppContext.mFolderPath + "1_t.jpg").createNewFile());
        RLMDocument document = new RLMDocument();
        document.setDocID("1");
        // Both the Realm and the SQLite model delete the files of ID 1; a bare "1" prefix match
        // would also take "12_t.jpg", which must survive.
        document.deleteFiles();
        new Document().deleteFiles("1");
        assertTrue(other.exists());
        assertFalse(new File(AppContext.mFolderPath + "1_t.jpg").exists());
    }

    @Test
    public void storedSqliteDocumentReadsBackWithItsPages() {
        Document document = new Document();
        document.setDocID("31");
        // insertDocument returns the row ID under which the page is then stored and by which the
        // document is read back.
        long id = document.insertDocument();
        Page page = new Page();
        page.setVersion(3);
        page.insertPageForDocumentID(id);
        assertEquals(3, new Document().readDocumentForID(id).getPages().get(0).getVersion());
        // A count of one holds only if the store held no documents before this test.
        assertEquals(1, new Document().readAllDocuments().size());
    }

    @Test
    public void saveAllDownloadsEveryListedCatalog() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        activity.findViewById(R.id.downloadAllDocuments).performClick();
        // The label turns to DOWNLOADING... while the queue runs.
        waitFor(() -> ((TextView) activity.findViewById(R.id.downloadAllDocuments)).getText().toString().equals("DOWNLOADING..."));
        // The queue starts each next catalog 8 s after the one before.
        waitFor(() -> stored("2001").getDownloadStatus() == DownloadStatus.downloaded);
        // The main looper clock moves only when idled, so the queued start of the second catalog
        // needs this explicit jump.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> stored("2002").getDownloadStatus() == DownloadStatus.downloaded);
        // The label goes back once the queue is done.
        waitFor(() -> ((TextView) activity.findViewById(R.id.downloadAllDocuments)).getText().toString().equals("SAVE ALL OFFLINE"));
    }

    @Test
    public void nameSearchFiltersAndContentSearchListsHits() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        EditText name = activity.findViewById(R.id.searchByNameView);
        // Name search ignores case: "sheer" must find "Sheer Shadings CA".
        name.setText("sheer");
        waitForRows(activity, "Sheer Shadings CA");
        name.setText("velvet");
        waitFor(() -> showsEmptyRow(activity));
        // Clearing the text brings back the full list.
        name.setText("");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");

        EditText content = activity.findViewById(R.id.searchByContentView);
        content.setText("velvet");
        waitFor(() -> showsEmptyRow(activity));
        content.setText("blackout");
        // Content hits show their title in R.id.title, not R.id.name, so they are read by that id.
        waitFor(() -> texts(activity, R.id.title).equals(Arrays.asList("Roller Shades CA")));
    }

    @Test
    public void adaptersBuiltInSearchModeBindTheirHitsAndFetchEachThumbnailOnce() {
        FrameLayout parent = new FrameLayout(AppContext.mcontext);
        // Pass 0 builds HomeArrayAdapter and pass 1 HomeUSArrayAdapter, both with the search flag
        // set.
        for (int us = 0; us < 2; us++) {
            SearchItem hit = new SearchItem();
            hit.setTitle("Roller Shades CA");
            hit.setResultText("blackout");
            // Each pass uses its own local path, so the second adapter finds no file that the
            // first one fetched.
            hit.setThumbFullPath(AppContext.mFolderPath + "hit" + us + ".jpg");
            hit.setThumbURL("https://dc-docs.dcatalog.com/HunterDouglasCA/shades-ca/2001/thumb.jpg");
            ArrayList<Object> hits = new ArrayList<>(List.of(hit));
            RecyclerView.Adapter adapter = us == 0 ? new HomeArrayAdapter(AppContext.mcontext, hits, true)
                    : new HomeUSArrayAdapter(AppContext.mcontext, hits, true);
            int[] refreshes = ViewerTest.countRefreshes(adapter);
            // The single hit sits at adapter position 1, one past its place in the list, and its
            // view type is read from that position.
            RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            // A second bind of the same row must not fetch the thumbnail again.
            adapter.bindViewHolder(row, 1);
            assertEquals("Roller Shades CA", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            waitFor(() -> refreshes[0] == 1);
            // Exactly one refresh must come, with none more for a second after it.
            assertFalse(TestWaits.until(() -> refreshes[0] > 1, 1000));
        }
    }

    @Test
    public void cancelledContentSearchReachesNoNewList() {
        SearchResultViewModel search = new SearchResultViewModel(RuntimeEnvironment.getApplication());
        // The observable is read once before the search starts.
        search.getDocumentSearchObservable();
        search.searchContentWithQuery("blackout", "1001");
        search.cancel();
        LiveData<?> fresh = search.getDocumentSearchObservable();
        // The observable read after cancel must stay without a value for three seconds, so the
        // cancelled search delivers nothing to it.
        assertFalse(TestWaits.until(() -> fresh.getValue() != null, 3000));
    }

    @Test
    public void contentSearchHitOpensItsPage() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        ((EditText) activity.findViewById(R.id.searchByContentView)).setText("blackout");
        waitFor(() -> texts(activity, R.id.title).size() == 1);
        RecyclerView list = activity.findViewById(R.id.home_list);
        // Child 0 is not a hit; the first hit is child 1.
        list.getChildAt(1).performClick();
        Intent viewer = nextStarted(activity);
        assertEquals("2001", viewer.getStringExtra("document_id"));
        // The default of 0 makes a missing selectedPage extra fail; the hit must open page 2.
        assertEquals(2, viewer.getIntExtra("selectedPage", 0));
    }

    @Test
    public void headerButtonOpensItsDocument() {
        HomeUSActivity activity = home(HomeUSActivity.class, "US_REGION");
        waitForRows(activity, "Cellular Shades", "Roller Shades", "Wood Blinds");
        // The button is pressed only once its label shows, so the header is filled in when it is
        // clicked.
        waitFor(() -> ((TextView) activity.findViewById(R.id.generalInfoButton)).getText().toString().equals("General Info"));
        activity.findViewById(R.id.generalInfoButton).performClick();
        Intent viewer = nextStarted(activity);
        assertEquals("1041", viewer.getStringExtra("document_id"));
        assertEquals("general-info", viewer.getStringExtra("identifier"));
    }

    @Test
    public void frenchShowsTheFrenchPublication() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        waitForRows(activity, "Roller Shades CA", "Sheer Shadings CA");
        activity.findViewById(R.id.frButton).performClick();
        Intent restart = nextStarted(activity);
        // Pressing the language button finishes this activity and starts a replacement.
        assertTrue(activity.isFinishing());
        // Robolectric records started activities without launching them, so the replacement is
        // built from the recorded intent.
        HomeActivity french = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        waitForRows(french, "Toiles a rouleau", "Voilages");
        assertEquals("VOIR", texts(french, R.id.openButton).get(0));
    }

    @Test
    public void combinedPdfDownloadsThenPrints() {
        HomeActivity activity = home(HomeActivity.class, "CA_REGION");
        List<Object> jobs = ViewerTest.recordPrintJobs(activity);
        RecyclerView list = activity.findViewById(R.id.home_list);
        // The adapter keeps both buttons hidden; they still do their work when pressed.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.combinedPDF).performClick();
        waitFor(() -> {
            RLMCombinedPDF pdf = Realm.getDefaultInstance().where(RLMCombinedPDF.class).equalTo("title", "kirsch").findFirst();
            // Done when the combined PDF titled kirsch is stored, marked downloaded, and its local
            // file is not empty.
            return pdf != null && pdf.isDownloaded() && new File(pdf.getLocalPath()).length() > 0;
        });
        list.getChildAt(0).findViewById(R.id.printButton).performClick();
        // The job is checked without waiting, so the print press must record it before
        // performClick returns.
        assertEquals(List.of("kirsch"), jobs);
    }

    @Test
    public void fileDownloadOfABadAddressReportsFailure() {
        String[] failure = new String[1];
        // The address is not a URL; the listener must still receive onFailure.
        new FileDownloader().downloadFile("no address", AppContext.mFolderPath + "file", new FileDownloader.FileDownloaderListener() {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onProgress(short progress) {
            }

            @Override
            protected void onFailure(String message) {
                failure[0] = message;
            }
        });
        waitFor(() -> failure[0] != null);
    }

    @Test
    public void popUpAndStaticMessageShow() {
        AppCompatActivity activity = home(HomeActivity.class, "CA_REGION");
        // The pop-up is found by the fragment tag "popUp" once the home screen has loaded.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("popUp") != null);
        // The static message is read from the list's rows in the same way as the titles.
        waitFor(() -> texts(activity, R.id.static_message_text).equals(Arrays.asList("Free shipping in Canada")));
    }
}
