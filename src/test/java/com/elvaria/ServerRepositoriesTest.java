/*
 * Checks the two web repositories against the stub server, which the @Before method starts ahead
 * of every test. documentsOf drives GetDocumentsRepository's callback-based document fetch and
 * idles the main looper until the callback fills an AtomicReference. The publication-list tests
 * give SettingsRepository a listener whose success or failure branch records the outcome, and the
 * test thread then waits on that record in the same way.
 */
package com.elvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPublication;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.repositories.GetDocumentsRepository;
import com.elvaria.web.repositories.SettingsRepository;
import com.elvaria.web.serializers.PublicationsListParser.PublicationsListListener;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerRepositoriesTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static DataWrapper<ArrayList<RLMDocument>> documentsOf(String publicationId) {
        // The callback may run on another thread, so the result passes through an AtomicReference;
        // its turning non-null is also the signal that the answer has arrived.
        AtomicReference<DataWrapper<ArrayList<RLMDocument>>> result = new AtomicReference<>();
        new GetDocumentsRepository().executeGetDocumentsAPI(publicationId, result::set);
        // TestWaits.until idles the main looper so callbacks posted there can run; a false result
        // after ten seconds fails the test rather than returning null.
        assertTrue(TestWaits.until(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void publicationDocumentsAreListed() {
        // The comparison uses equals, so the repository must keep the server's order: 1001, then
        // 1002, then 1003.
        List<String> ids = documentsOf("101").getData().stream().map(RLMDocument::getDocID).collect(Collectors.toList());
        assertEquals(List.of("1001", "1002", "1003"), ids);
    }

    @Test
    public void unknownPublicationGivesNoDocuments() {
        DataWrapper<ArrayList<RLMDocument>> result = documentsOf("no-such-publication");
        // An unknown id still calls back, but with a wrapper whose data is null rather than an
        // empty list.
        assertNull(result.getData());
    }

    @Test
    public void publicationListIsParsed() {
        AtomicReference<RealmList<RLMPublication>> result = new AtomicReference<>();
        new SettingsRepository().executePublicationsListAPI("elvaria-us-publisher", new PublicationsListListener() {
            @Override
            public void onSuccess(RealmList<RLMPublication> publications) {
                result.set(publications);
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failure raises an AssertionError carrying the error message instead of
                // recording a result.
                throw new AssertionError(errorMessage);
            }
        });
        assertTrue(TestWaits.until(() -> result.get() != null));
        List<String> names = result.get().stream().map(RLMPublication::getPublicationName).collect(Collectors.toList());
        // containsAll, not equals: the list may hold more names, in any order. names.toString() is
        // the failure message, so the actual names show up when the check fails.
        assertTrue(names.toString(), names.containsAll(List.of("Main Catalog US", "Marketing Collateral US", "Previews US", "EIOCS")));
        // the publisher key stays out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("elvaria-us-publisher")));
    }

    @Test
    public void unknownPublisherListFails() {
        AtomicReference<String> result = new AtomicReference<>();
        new SettingsRepository().executePublicationsListAPI("no-such-publisher", new PublicationsListListener() {
            @Override
            public void onSuccess(RealmList<RLMPublication> publications) {
                result.set("listed " + publications.size());
            }

            @Override
            public void onFailure(String errorMessage) {
                // Only the branch taken is recorded; a wrong success would read "listed n", with
                // its count, in the failure.
                result.set("failed");
            }
        });
        assertTrue(TestWaits.until(() -> result.get() != null));
        assertEquals("failed", result.get());
    }
}
