// Stand-in for the app's video server (a server that can't be had here): plain Java on the JDK's
// HttpServer, on loopback. Everything it answers is computed from videos.txt beside it: the
// remote config (/config, its URL prefixes pointing at this server), the paged lists
// (/list/<name>?page=N), the search (/search?term=T&currentpage=N), the promoted apps
// (/promoted), thumbnails (a solid PNG a title) and video files (bytes made from the title);
// anything else is a 404.
// Run alone: java -cp target/classes stubserver.VideoServer [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class VideoServer {
    static final int PAGE_SIZE = 10;

    /** The remote-config values; a test may change them before the app fetches. */
    public final Map<String, String> config = new LinkedHashMap<>();
    private final List<String[]> videos = new ArrayList<>();
    private final List<String[]> apps = new ArrayList<>();
    private final HttpServer server;

    public VideoServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                VideoServer.class.getResourceAsStream("videos.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f[0].equals("config")) config.put(f[1], f[2]);
                else if (f[0].equals("app")) apps.add(new String[]{f[1], f[2]});
                else if (f[0].equals("video")) videos.add(new String[]{f[1], f[2], f[3]});
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/config")) {
            Map<String, String> values = new LinkedHashMap<>();
            config.forEach((k, v) -> values.put(k, v.replace("{base}", baseUrl())));
            body = json(values).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/list/")) {
            body = list(path.substring(6), number(query.get("page")));
        } else if (path.equals("/search")) {
            body = search(query.getOrDefault("term", ""), number(query.get("currentpage")));
        } else if (path.equals("/promoted")) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] app : apps) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("appImage", "apps/" + app[0] + ".png");
                row.put("appName", app[0]);
                row.put("appLink", app[1]);
                rows.add(row);
            }
            body = ("{\"Data\": [" + joined(rows) + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/thumbs/") && path.endsWith(".jpg") && titled(path.substring(8, path.length() - 4))
                || path.startsWith("/apps/") && path.endsWith(".png") && apps.stream().anyMatch(a -> path.equals("/apps/" + a[0] + ".png"))) {
            body = picture(path);
            type = "image/png";
        } else if (path.startsWith("/videos/") && path.endsWith(".mp4") && titled(path.substring(8, path.length() - 4))) {
            body = videoBytes(path.substring(8, path.length() - 4));
            type = "video/mp4";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private boolean titled(String title) {
        return videos.stream().anyMatch(v -> v[2].equals(title));
    }

    private byte[] list(String name, int page) {
        List<String[]> rows = new ArrayList<>();
        for (String[] v : videos) {
            if (("," + v[1] + ",").contains("," + name + ",")) rows.add(v);
        }
        if (rows.isEmpty()) return null;
        int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        String data = videoRows(page(rows, page), "Video", "Thumbnail");
        return ("{\"Total Pages\": \"" + pages + "\", \"Data\": [" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] search(String term, int page) {
        List<String[]> rows = new ArrayList<>();
        for (String[] v : videos) {
            if (v[2].toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) rows.add(v);
        }
        String data = videoRows(page(rows, page), "valbumImage", "videoThumb");
        return ("{\"Current Page\": \"" + page + "\", \"Total Records\": \"" + rows.size()
                + "\", \"Records/page\": \"" + PAGE_SIZE + "\", \"Data\": [" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    /** The videos as JSON rows: "vimageID", then the video and thumbnail paths under these keys. */
    private static String videoRows(List<String[]> videos, String videoKey, String thumbnailKey) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] v : videos) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("vimageID", v[0]);
            row.put(videoKey, "videos/" + v[2] + ".mp4");
            row.put(thumbnailKey, "thumbs/" + v[2] + ".jpg");
            rows.add(row);
        }
        return joined(rows);
    }

    private static String joined(List<Map<String, String>> rows) {
        StringBuilder data = new StringBuilder();
        for (Map<String, String> row : rows) {
            data.append(data.length() == 0 ? "" : ",").append(json(row));
        }
        return data.toString();
    }

    private static List<String[]> page(List<String[]> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static int number(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String json(Map<String, String> values) {
        StringBuilder out = new StringBuilder("{");
        values.forEach((k, v) -> out.append(out.length() == 1 ? "" : ", ")
                .append('"').append(k).append("\": \"").append(v.replace("\\", "\\\\").replace("\"", "\\\"")).append('"'));
        return out.append('}').toString();
    }

    /** A 160 x 90 PNG in one colour, picked from the name, so each thumbnail tells itself apart. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 64 KiB made from the title: stands for the video file's bytes. */
    private static byte[] videoBytes(String title) {
        byte[] seed = title.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = seed[i % seed.length];
        return bytes;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080);
        VideoServer server = new VideoServer(port);
        System.out.println("Stub video server on " + server.baseUrl() + " (remote config: " + server.baseUrl() + "/config)");
    }
}
