// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry serves here.
// Only the members the app calls are present.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs FFmpeg commands by handing them to the machine's "ffmpeg" program (Debian package ffmpeg).
 */
public class FFmpeg {

    /** The code mobile-ffmpeg returns for a cancelled run. */
    private static final int RETURN_CODE_CANCEL = 255;

    /** Returned when the ffmpeg program cannot be started. */
    private static final int RETURN_CODE_NOT_STARTED = 1;

    /**
     * Runs ffmpeg with the same arguments and waits for it. Returns its exit code (0 is success)
     * and keeps its combined output for Config.getLastCommandOutput(). Standard input is closed at
     * once, so a question such as "Overwrite? [y/N]" is answered no. Runs one at a time, as the
     * library does.
     */
    public static synchronized int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));

        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            // The library runs FFmpeg in-process and has no such failure. Here, a missing ffmpeg
            // program returns 1, with the exception's message as the output.
            Config.setLastCommandOutput(e.getMessage());
            return RETURN_CODE_NOT_STARTED;
        }

        try {
            process.getOutputStream().close();
            String output = readAll(process.getInputStream());
            int exitCode = process.waitFor();
            Config.setLastCommandOutput(output);
            return exitCode;
        } catch (IOException e) {
            process.destroy();
            Config.setLastCommandOutput("Error reading ffmpeg output: " + e.getMessage());
            return RETURN_CODE_NOT_STARTED;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            Config.setLastCommandOutput("ffmpeg was interrupted");
            return RETURN_CODE_CANCEL;
        }
    }

    private static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = input.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
