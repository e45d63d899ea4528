/*
 * Joins several video files into one MP4. join probes each input with VideoInfo, picks a target
 * size with getLowestResolution, rewrites every input as a TS file of that size in the app cache
 * directory, concatenates those by stream copy into out.ts, then converts out.ts to the output MP4
 * through VideoConverter. Intermediate files are listed in trashFiles and deleted at the end of
 * each run, and progress goes to the optional listener in five steps numbered 0 to 4.
 * superJoinMock is a separate fixed FFmpeg filter-graph run over twenty given files.
 */
package com.allefen.core_commons.base.utils.video;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoJoiner {

    /**
     * Called synchronously from join on its thread; step runs 0 to 4, stepProgress and
     * totalProgress are fractions from 0 to 1, and discardedFiles counts inputs dropped during
     * probing or conversion.
     */
    public interface VideoJoinerListener {
        void onProgress(int step, float stepProgress, float totalProgress);
        void onFinish(boolean ok, int discardedFiles);
    }

    private static final String TAG = VideoJoiner.class.toString();

    /**
     * Divisor for totalProgress: join reports steps 0 to 4, so step 4 at full stepProgress gives
     * exactly 1.
     */
    private static final int MAX_STEPS = 5;

    /**
     * App cache directory that holds list.txt, out.ts and the numbered TS files.
     */
    private String tmpDir;
    /**
     * Temporary files for clearTrashFiles to delete; the output file is not among them.
     */
    private ArrayList<String> trashFiles = new ArrayList<>();
    private final String outputFile;
    private final String[] inputFiles;

    private VideoJoinerListener listener;

    /**
     * Reset at the start of join and raised both when probing fails and when conversion fails;
     * reported through onFinish.
     */
    private int unprocessedFiles = 0;

    public VideoJoiner(Context context, String outputFile, String... inputFiles) {
        this.outputFile = outputFile;
        this.inputFiles = inputFiles;
        this.tmpDir = context.getCacheDir().toString();
    }

    /**
     * E.g. step 2 half done gives (2 + 0.5) / 5 = 0.5; nothing is computed when no listener is
     * set.
     */
    private void notifyProgress(int currentStep, float stepProgress) {
        if (listener != null) {
            float totalProgress = (currentStep + stepProgress) / MAX_STEPS;
            listener.onProgress(currentStep, stepProgress, totalProgress);
        }
    }

    /**
     * Runs the whole pipeline on the calling thread and returns whether the MP4 was written; with
     * no inputs, or none that probe, it goes straight to cleanup and reports false.
     */
    public boolean join() {
        boolean ok = false;

        // Deletes anything still listed from an earlier run before new temporary files are made.
        clearTrashFiles();
        notifyProgress(0, 0f);

        ArrayList<VideoInfo> videoResolutions = new ArrayList<>();

        unprocessedFiles = 0;
        for (int i = 0; i < inputFiles.length; i++) {
            String file = inputFiles[i];

            VideoInfo videoInfo = new VideoInfo(file);
            if (videoInfo.process()) {
                videoResolutions.add(videoInfo);
            } else {
                unprocessedFiles++;
                Log.d(TAG, "Discarding " + file + ", reason: couldn't retrieve resolution");
            }

            // Step 0 advances per input, e.g. the second of four inputs reports 0.5.
            notifyProgress(0, (i + 1) / (float) inputFiles.length);
        }

        notifyProgress(0, 1f);

        // Null only when no input could be probed, in which case conversion and joining are
        // skipped.
        Point lowestResolution = getLowestResolution(videoResolutions);
        if (lowestResolution != null) {
            notifyProgress(1, 0f);
            // Replaces each entry with its converted TS file or drops it, so the join below sees
            // only files of one size.
            convertNonMatching(videoResolutions, lowestResolution);
            notifyProgress(1, 1f);

            // Join all the files into one
            notifyProgress(2, 0f);

            final String tsFile = tmpDir + File.separator + "out.ts";
            // The file joins trashFiles only when concatenation succeeded.
            ok = join(videoResolutions, tsFile);

            notifyProgress(2, 1f);
            if (ok) {
                // Mark the intermediate TS file for deletion
                trashFiles.add(tsFile);

                // Convert TS to MP4
                notifyProgress(3, 0f);

                // outputFile is not added to trashFiles, so it survives the cleanup below.
                ok = convertToMP4(tsFile, outputFile);

                notifyProgress(3, 1f);
            }
        }

        notifyProgress(4, 0f);

        // Cleanup runs whether or not the earlier steps succeeded.
        clearTrashFiles();

        notifyProgress(4, 1f);

        // Reached after cleanup on success and failure alike, with the same result join returns.
        if (listener != null) {
            listener.onFinish(ok, unprocessedFiles);
        }

        return ok;
    }

    private boolean convertToMP4(String sourceFilename, String destFilename) {
        VideoConverter videoConverter = new VideoConverter(sourceFilename);
        return videoConverter.convertToMP4(destFilename);
    }

    /**
     * Writes an FFmpeg concat-demuxer list with one "file '<path>'" line per entry, in list order,
     * then joins the files; list.txt is deleted afterwards whatever the result.
     */
    private boolean join(ArrayList<VideoInfo> videoInfos, String destFilename) {
        boolean result = false;

        // Build join file list
        String joinListFilename = tmpDir + File.separator + "list.txt";

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(joinListFilename));
            for (int i = 0; i < videoInfos.size(); i++) {
                bw.write("file '" + videoInfos.get(i).getFilename() + "'\n");
            }

            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -safe 0 lets the list hold absolute paths, -codec copy joins without re-encoding, which
        // is why inputs are first brought to one size, and +genpts regenerates timestamps across
        // the joined pieces.
        int ret = FFmpeg.execute(new String[]{"-f", "concat", "-safe", "0", "-y", "-i", joinListFilename, "-codec", "copy", "-fflags", "+genpts", destFilename});
        String output = Config.getLastCommandOutput();
        Log.d(TAG, output);

        if (ret == 0) {
            result = true;
        }

        File file = new File(joinListFilename);
        if (!file.delete()) {
            Log.d(TAG, "Couldn't delete list file");
        }

        return result;
    }

    /**
     * Builds one fixed 27-input FFmpeg command from the first 20 entries of tmpFiles, which must
     * hold at least that many, and writes outputFile. Entries 1 to 4, 14, 15 and 18 are looped as
     * still images for 2 or 4 seconds at 24 fps, each followed by a silent anullsrc input of equal
     * length; entry 0 is also read through amovie, looped, at half volume as background audio.
     */
    public boolean superJoinMock(List<String> tmpFiles) {
        // Graph input numbers count every -i, so images and their silent inputs shift later
        // indexes, e.g. entry 5 is input 9. Eighteen segments are fitted into 1280x720 with
        // centred padding and concatenated with their own or silent audio; that audio is mixed
        // with the background and ends with the shorter, and entry 19, scaled to 48 px wide, is
        // overlaid 5 px from the bottom-right corner.
        int ret = FFmpeg.execute(new String[]{
                "-i", tmpFiles.get(0),
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", tmpFiles.get(1),
                "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", tmpFiles.get(2),
                "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", tmpFiles.get(3),
                "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", tmpFiles.get(4),
                "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-i", tmpFiles.get(5),
                "-i", tmpFiles.get(6),
                "-i", tmpFiles.get(7),
                "-i", tmpFiles.get(8),
                "-i", tmpFiles.get(9),
                "-i", tmpFiles.get(10),
                "-i", tmpFiles.get(11),
                "-i", tmpFiles.get(12),
                "-i", tmpFiles.get(13),
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", tmpFiles.get(14),
                "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", tmpFiles.get(15),
                "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-i", tmpFiles.get(16),
                "-i", tmpFiles.get(17),
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", tmpFiles.get(18),
                "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-i", tmpFiles.get(19),
                "-filter_complex",
                    "amovie=" + tmpFiles.get(0) + ":loop=3 [item0];" +
                    "[item0] volume=0.5 [background_audio];" +
                    "[1] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item1];" +
                    "[3] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item3];" +
                    "[5] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item5];" +
                    "[7] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item7];" +
                    "[9] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item9];" +
                    "[10] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item10];" +
                    "[11] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item11];" +
                    "[12] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item12];" +
                    "[13] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item13];" +
                    "[14] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item14];" +
                    "[15] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item15];" +
                    "[16] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item16];" +
                    "[17] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item17];" +
                    "[18] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item18];" +
                    "[20] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item20];" +
                    "[22] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item22];" +
                    "[23] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item23];" +
                    "[24] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item24];" +
                    "[26] scale=48:-1 [item26];" +
                    "[item1] [2:a] [item3] [4:a] [item5] [6:a] [item7] [8:a] [item9] [9:a] [item10] [10:a] [item11] [11:a] [item12] [12:a] [item13] [13:a] [item14] [14:a] [item15] [15:a] [item16] [16:a] [item17] [17:a] [item18] [19:a] [item20] [21:a] [item22] [22:a] [item23] [23:a] [item24] [25:a] concat=n=18:v=1:a=1:unsafe=1 " +
                    "[videos] " +
                    "[audios];" +
                    "[audios] [background_audio] amix=duration=shortest " +
                    "[final_audio];" +
                    "[videos] [item26] overlay=W-w-5:H-h-5:enable='between(t,0,1000)' " +
                    "[final_video]",
                // Output mapping
                "-map", "[final_video]",
                "-map", "[final_audio]",
                // Common options
                "-c:v", "libx264", "-c:a", "aac", "-pix_fmt", "yuv420p",
                    "-fflags", "+genpts", "-y", "-fflags", "+shortest", "-max_interleave_delta", "50000",
                outputFile});
        String output = Config.getLastCommandOutput();
        Log.d(TAG, output);

        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Failed deletions are only logged; the list is cleared anyway, so an undeleted file is not
     * retried.
     */
    private void clearTrashFiles() {
        for (String filename : trashFiles) {
            File file = new File(filename);
            if (!file.delete()) {
                Log.d(TAG, "Couldn't delete trash file " + filename);
            }
        }

        trashFiles.clear();
    }

    /**
     * Writes entry i to <i>.ts in tmpDir: an exact size match is only rewrapped with streams
     * copied, anything else is re-encoded by VideoScaler. The result is probed again and replaces
     * the entry; if conversion or probing fails, the entry is removed and counted as discarded.
     */
    private void convertNonMatching(ArrayList<VideoInfo> videoResolutions, Point resolution) {
        boolean ok;

        for (int i = 0; i < videoResolutions.size(); i++) {
            VideoInfo videoInfo = videoResolutions.get(i);

            String tmpFilename = tmpDir + File.separator + i + ".ts";

            if (videoInfo.getWidth() == resolution.x && videoInfo.getHeight() == resolution.y) {
                VideoConverter videoConverter = new VideoConverter(videoInfo.getFilename());
                ok = videoConverter.convertToTS(tmpFilename);
            } else {
                VideoScaler videoScaler = new VideoScaler(videoInfo.getFilename(), tmpFilename);
                ok = videoScaler.scaleTo(resolution.x, resolution.y);
            }

            if (ok) {
                VideoInfo convertedInfo = new VideoInfo(tmpFilename);
                ok = convertedInfo.process();
                if (ok) {
                    videoResolutions.remove(i);
                    videoResolutions.add(i, convertedInfo);

                    trashFiles.add(tmpFilename);
                }
            }

            if (!ok) {
                unprocessedFiles++;
                Log.d(TAG, "Discarding " + videoInfo.getFilename() + ", reason: couldn't retrieve resolution");

                videoResolutions.remove(i);
                // Steps back because remove shifts the next entry into slot i, which then reuses
                // the same i.ts name.
                i--;
            }
        }
    }

    /**
     * Replaces the pick with any later video narrower or shorter than it, so order matters:
     * 1920x1080, 1280x720, 720x1280 gives 720x1280.
     */
    private Point getLowestResolution(ArrayList<VideoInfo> videoResolutions) {
        Point lowestResolution = null;

        for (VideoInfo videoResolution : videoResolutions) {
            if (lowestResolution == null) {
                lowestResolution = new Point(videoResolution.getWidth(), videoResolution.getHeight());
            } else if (videoResolution.getWidth() < lowestResolution.x || videoResolution.getHeight() < lowestResolution.y) {
                lowestResolution = new Point(videoResolution.getWidth(), videoResolution.getHeight());
            }
        }
        return lowestResolution;
    }

    public void setListener(VideoJoinerListener listener) {
        this.listener = listener;
    }

}
