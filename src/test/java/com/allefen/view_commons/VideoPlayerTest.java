/*
 * The player test waits until each part of the list is cached by Downloader, then fires the
 * VideoView's completion listener by hand and checks the path it moves to. It then grants storage,
 * binds the gallery URI to an in-memory stream and probes what share wrote. The composer test
 * gives external storage StatFs figures, opens the composer with three items and probes the file
 * it writes to Downloads. A third test checks M3UToolSet parsing directly. probe is shared by the
 * video tests: it writes bytes to a temporary file, reads the frame size with VideoInfo and counts
 * the frames from an ffmpeg decode.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.allefen.core_commons.base.parser.M3UItem;
import com.allefen.core_commons.base.parser.M3UToolSet;
import com.allefen.core_commons.base.utils.video.VideoInfo;
import com.allefen.core_copernico.util.Downloader;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.api.ApiStandIn;

/**
 * The video player plays the parts of an M3U list that the stand-in serves, in order, and
 * its share joins them through VideoService (mobile-ffmpeg stands in with the machine's ffmpeg);
 * the composer makes a video of a VideoInfo's clips and diploma. Robolectric decodes no video, so
 * playing is read from the player's own sequencing: the part it sets on the VideoView next.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * All part and clip URLs are built from this base, so they match the URLs the Downloader
     * caches under.
     */
    private static final String FILES = "http://127.0.0.1:" + ApiStandIn.PORT + "/files/";

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @Test
    public void thePartsOfTheListPlayInOrderAndShareJoinsThemIntoOneVideo() throws Exception {
        ActivityVideoPlayer_ player = open(ActivityVideoPlayer_.class, ActivityVideoPlayer_.intent(RuntimeEnvironment.getApplication())
                .url(FILES + "videos/finish.m3u8").athleteFullName("Rita Runner").get());
        assertEquals("Rita Runner", ((TextView) player.findViewById(R.id.athleteName)).getText().toString());
        VideoView video = player.findViewById(R.id.videoView);
        // Used only to look up the cached file of each part URL in the player's cache directory.
        Downloader cache = new Downloader(null, player.getCacheDir(), 0);
        List<String> parts = Arrays.asList(FILES + "videos/finish-1.ts", FILES + "videos/finish-2.ts", FILES + "videos/finish-3.ts");
        // The player fetches the parts in the background, so order is checked only once all three
        // are cached.
        until(() -> parts.stream().allMatch(part -> cache.getCachedFile(part) != null));
        View playPause = player.findViewById(R.id.playPause);
        // For each part in turn, the VideoView must be set to that part's cached file and be
        // playing before completion moves it on.
        for (String part : parts) {
            assertEquals(cache.getCachedFile(part).getPath(), shadowOf(video).getVideoPath());
            assertTrue(video.isPlaying());
            if (part.equals(parts.get(2))) {
                // Paused in the last part, play goes on with it.
                playPause.performClick();
                // The second click resumes, and the path stays on the last part, so pause and play
                // do not restart the list.
                playPause.performClick();
                assertEquals(cache.getCachedFile(part).getPath(), shadowOf(video).getVideoPath());
            }
            // Robolectric never completes a video, so the completion listener is invoked by hand,
            // with a null player, to advance to the next part.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        // After the third completion no part is left, so nothing plays.
        assertFalse(video.isPlaying());
        // Once the list has ended, play starts it again.
        playPause.performClick();
        assertEquals(cache.getCachedFile(parts.get(0)).getPath(), shadowOf(video).getVideoPath());

        // Granted up front so that share goes straight to writing the joined video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The gallery URI that share writes to is bound to an in-memory stream, so the joined
        // video can be probed afterwards.
        shadowOf(player.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        player.findViewById(R.id.share).performClick();
        // Joining runs in the background, so the test waits until an activity has been started.
        until(() -> shadowOf(player).peekNextStartedActivity() != null);
        // The started intent wraps the send intent under EXTRA_INTENT, which carries the type and
        // the gallery URI.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The frame count is read from the joined file as a whole.
        assertEquals("64x48, 30 frames", probe(gallery.toByteArray()));
    }

    @Test
    public void theComposerJoinsTheClipsAndTheDiplomaOfAVideoInfo() throws Exception {
        // Registers block counts for the external storage directory, so StatFs queries there
        // return non-zero figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The fully qualified name keeps this model VideoInfo apart from the core_commons
        // VideoInfo that probe uses. Its items are a clip, a diploma on a picture, then another
        // clip.
        com.allefen.core_sportmaniacs.model.video.VideoInfo film = new Gson().fromJson(("{'items':["
                + "{'remote_url':'" + FILES + "film/start.mp4'},"
                + "{'diploma':{'type':'canvas','content':{'diploma':{'src':'" + FILES + "film/diploma.png?w=600&h=400','ratio':1},"
                + "'data':[{'type':'text','text':'Rita Runner','x':40,'y':170,'fontSize':40,'maxWidth':520,'colour':'#102040'}]}}},"
                + "{'remote_url':'" + FILES + "film/finish.mp4'}]}").replace('\'', '"'),
                com.allefen.core_sportmaniacs.model.video.VideoInfo.class);
        ActivityVideoComposer_ composer = open(ActivityVideoComposer_.class,
                ActivityVideoComposer_.intent(RuntimeEnvironment.getApplication()).videoInfo(film).get());
        // Composing finishes in the background, and RESULT_OK marks that it is done.
        until(() -> shadowOf(composer).getResultCode() == Activity.RESULT_OK);
        File output = new File(composer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video.mp4");
        // The status text names the written file's path.
        assertEquals(composer.getString(R.string.vc_video_composer_done, output.getPath()),
                ((TextView) composer.findViewById(R.id.textViewStatus)).getText().toString());
        // Each clip has ten frames; the diploma is one.
        assertEquals("64x48, 21 frames", probe(Files.readAllBytes(output.toPath())));
    }

    @Test
    public void aListGivesItsStreamsInOrderSkippingTagsAndBlankLines() throws Exception {
        File list = File.createTempFile("list", ".m3u8");
        // The input has a byte order mark, CRLF line ends, a blank line, a relative name padded
        // with spaces and tag lines. Only the two stream lines are expected back, with the padding
        // trimmed.
        Files.write(list.toPath(), "\uFEFF#EXTM3U\r\n#EXTINF:2.0,\r\nhttp://a.example/1.ts\r\n\r\n  part2.ts  \n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        List<String> streams = new ArrayList<>();
        for (M3UItem item : M3UToolSet.load(list.getPath()).getItems()) {
            streams.add(item.getStreamURL());
        }
        assertEquals("[http://a.example/1.ts, part2.ts]", streams.toString());
        // A file that does not exist gives an empty list rather than an error.
        assertTrue(M3UToolSet.load(new File(list.getParent(), "none.m3u8").getPath()).getItems().isEmpty());
    }

    /** The size and the frames of a video, as ffmpeg reads them. */
    private static String probe(byte[] video) throws Exception {
        // The bytes go to a temporary file because both VideoInfo and ffmpeg read from a path.
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), video);
        VideoInfo info = new VideoInfo(file.getPath());
        // process must succeed before width and height are read.
        assertTrue(info.process());
        // Decoding to the null muxer reads every frame without writing any output, and ffmpeg logs
        // the frame count.
        FFmpeg.execute(new String[]{"-i", file.getPath(), "-f", "null", "-"});
        // (?s) lets .* span lines, and the greedy leading .* reaches the last "frame=", so "frame=
        // 30 fps" leaves "30".
        String frames = Config.getLastCommandOutput().replaceAll("(?s).*frame= *(\\d+).*", "$1");
        return info.getWidth() + "x" + info.getHeight() + ", " + frames + " frames";
    }
}
