/*
 * Checks where the repositories get their data: a repeated read answers from memory, a new factory
 * with no server reachable answers from the copy on disk, and two identical calls in flight get
 * one shared result. Object identity is what tells a cached or shared response from a freshly
 * parsed one.
 */
package com.allefen.core_sportmaniacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.testing.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The order the repositories read in (memory, disk, server) and the sharing of concurrent calls. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    private CSServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = Calls.factory();
    }

    @Test
    public void aSecondReadComesFromMemory() throws Exception {
        RankingService rankings = factory.provideRankingService();
        RankingResponse first = Calls.<RankingResponse>call(a -> rankings.get("1012", "en", a)).value;
        // A new request would parse a new object.
        assertSame(first, Calls.<RankingResponse>call(a -> rankings.get("1012", "en", a)).value);
    }

    @Test
    public void withoutTheServerTheDiskCopyAnswers() throws Exception {
        PhotoService photos = factory.providePhotoService();
        // The first read of race 102 goes to the server, and the repository also writes a copy to
        // the cache directory.
        PhotosResponse fromServer = Calls.<PhotosResponse>call(a -> photos.getAllPhotos("102", "en", a)).value;
        Context app = RuntimeEnvironment.getApplication();
        // The copy may land after the answer, so this waits up to five seconds for a file starting
        // with photo_ to appear.
        long deadline = System.currentTimeMillis() + 5000;
        while (app.getCacheDir().listFiles((File dir, String name) -> name.startsWith("photo_")).length == 0
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        // The app started again where no server answers: nothing in memory, the copy on disk.
        PhotoService offline = new CSServiceFactory(app, "http://127.0.0.1:9").providePhotoService();
        PhotosResponse fromDisk = Calls.<PhotosResponse>call(a -> offline.getAllPhotos("102", "en", a)).value;
        // A different object parsed from the disk copy, yet holding the same photos.
        assertNotSame(fromServer, fromDisk);
        assertEquals(fromServer.getData().getPhotos().get(0).getOriginal(), fromDisk.getData().getPhotos().get(0).getOriginal());
        // Race 101 was never read here, so it has no disk copy, and with no server the call fails
        // with 504.
        assertEquals(504, Calls.<PhotosResponse>call(a -> offline.getAllPhotos("101", "en", a)).code);
    }

    @Test
    public void concurrentIdenticalCallsShareOneRequest() throws Exception {
        RankingService rankings = factory.provideRankingService();
        Answer<RankingResponse> first = new Answer<>();
        Answer<RankingResponse> second = new Answer<>();
        // Both calls start before either is awaited, so the second finds the first still in
        // flight.
        rankings.getSummary("1011", "en", first);
        rankings.getSummary("1011", "en", second);
        // Both answers carry the same object, which shows the second call was served by the first
        // one's request.
        assertSame(first.await().value, second.await().value);
    }
}
