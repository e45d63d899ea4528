/*
 * Part of the API stand-in (see ApiStandIn): the media hosts that the APIs' data and the app
 * profile link to (http://127.0.0.1:8089/files/... and .../sportmaniacs/files/...), which can't be
 * had here. Each file is made from its request: a picture (.png, .jpg) of the size asked with
 * ?w=&h= (320x180 when not asked) in a colour of its name; an M3U list (.m3u8, .m3u) of the video
 * parts <name>-1.ts ... <name>-n.ts beside it (n from ?parts=, 3 when not asked); a video part or
 * clip (.ts, .mp4) of one second at the size asked (64x48 when not asked), encoded by the
 * machine's ffmpeg (Debian package ffmpeg) into a temporary folder and kept there. HEAD answers
 * the headers alone; any other file is 404.
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class FilesApi implements HttpHandler {

    private final File folder;

    FilesApi() throws IOException {
        folder = Files.createTempDirectory("stand-in-files").toFile();
        folder.deleteOnExit();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = ApiStandIn.query(exchange.getRequestURI().getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String stem = name.substring(0, Math.max(0, name.lastIndexOf('.')));
        byte[] body = null;
        String type = null;
        try {
            switch (ext) {
                case "png": case "jpg": case "jpeg":
                    body = picture(name, ext.equals("png") ? "png" : "jpg", size(q, "w", 320), size(q, "h", 180));
                    type = ext.equals("png") ? "image/png" : "image/jpeg";
                    break;
                case "m3u8": case "m3u":
                    body = list(path.substring(0, path.lastIndexOf('/') + 1), stem, size(q, "parts", 3));
                    type = "application/vnd.apple.mpegurl";
                    break;
                case "ts": case "mp4":
                    body = video(path, ext, size(q, "w", 64), size(q, "h", 48));
                    type = ext.equals("ts") ? "video/mp2t" : "video/mp4";
                    break;
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            body = null;
        }
        exchange.getRequestBody().readAllBytes();
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int size(Map<String, String> q, String key, int otherwise) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : otherwise;
    }

    /** A framed picture in a colour of its name. */
    private static byte[] picture(String name, String format, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, width - 1, height - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The list of the parts, as absolute URLs beside it. */
    private static byte[] list(String dir, String stem, int parts) {
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:1\n");
        for (int i = 1; i <= parts; i++) {
            list.append("#EXTINF:1.0,\nhttp://127.0.0.1:").append(ApiStandIn.PORT).append(dir).append(stem).append('-').append(i).append(".ts\n");
        }
        return list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One second of ffmpeg's test picture at the size, made once per path and size. */
    private synchronized byte[] video(String path, String ext, int width, int height) throws IOException, InterruptedException {
        File file = new File(folder, path.replaceAll("[^A-Za-z0-9]", "_") + "-" + width + "x" + height + "." + ext);
        if (!file.isFile()) {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                    "-i", "testsrc=size=" + width + "x" + height + ":rate=10:duration=1",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath()).redirectErrorStream(true).start();
            ffmpeg.getOutputStream().close();
            ffmpeg.getInputStream().readAllBytes();
            if (ffmpeg.waitFor() != 0) {
                return null;
            }
            file.deleteOnExit();
        }
        return Files.readAllBytes(file.toPath());
    }
}
