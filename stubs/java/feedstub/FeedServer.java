// Stand-in for the feed server that the app reads (FeedApi), on this machine's loopback: it is
// not that server, only an HTTP server that answers the same requests from stubs/posts.tsv.
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves latest/&lt;page&gt;, top/&lt;page&gt; (with pageSize), random, a plain-colour PNG for
 * each post's preview and stubs/clip.mp4 for each post's video. While {@link #refusing} is set,
 * every request gets a 503; {@link #requests} counts them; each waits {@link #delayMillis} first, as
 * on a slow network; {@link #random} picks the post that random serves.
 */
public final class FeedServer {
    private static final Pattern PAGE = Pattern.compile("/(latest|top)/(\\d+)");
    private static final Pattern MEDIA = Pattern.compile("/media/(\\d+)\\.(png|mp4)");

    private final HttpServer server;
    private final List<String[]> posts = new ArrayList<>();
    public volatile Random random = new Random();
    public volatile boolean refusing;
    public volatile int requests;
    public volatile long delayMillis;

    private FeedServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/posts.tsv"))) {
            if (!line.startsWith("#")) {
                posts.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static FeedServer start(int port) throws IOException {
        return new FeedServer(port);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher page = PAGE.matcher(path);
        Matcher media = MEDIA.matcher(path);
        String[] mediaPost = media.matches() ? find(media.group(1)) : null;
        if (refusing) {
            send(exchange, 503, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
        } else if (page.matches()) {
            int size = Integer.parseInt(query.replaceAll(".*pageSize=(\\d+).*", "$1"));
            List<String[]> sorted = new ArrayList<>(posts);
            // Newest first by age, or the most votes first.
            int column = page.group(1).equals("latest") ? 2 : 4;
            int sign = column == 2 ? 1 : -1;
            sorted.sort(Comparator.comparingInt(post -> sign * Integer.parseInt(post[column])));
            int from = Math.min(Integer.parseInt(page.group(2)) * size, sorted.size());
            StringBuilder json = new StringBuilder("{\"result\":[");
            for (String[] post : sorted.subList(from, Math.min(from + size, sorted.size()))) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(toJson(post));
            }
            sendJson(exchange, json.append("],\"totalCount\":").append(posts.size()).append('}').toString());
        } else if (path.equals("/random")) {
            sendJson(exchange, toJson(posts.get(random.nextInt(posts.size()))));
        } else if (mediaPost != null) {
            if (media.group(2).equals("png")) {
                send(exchange, 200, "image/png", image(mediaPost));
            } else {
                send(exchange, 200, "video/mp4", Files.readAllBytes(Path.of("stubs/clip.mp4")));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String[] find(String id) {
        for (String[] post : posts) {
            if (post[0].equals(id)) {
                return post;
            }
        }
        return null;
    }

    // Columns: id, type, age in minutes, comments, votes, width, height, has video, author, description.
    private String toJson(String[] post) {
        long date = System.currentTimeMillis() - Long.parseLong(post[2]) * 60_000L;
        String base = address() + "media/" + post[0];
        return "{\"id\":" + post[0] + ",\"type\":\"" + post[1] + "\""
                + ",\"date\":\"" + new SimpleDateFormat("MMM d, yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(date)) + "\""
                + ",\"commentsCount\":" + post[3] + ",\"votes\":" + post[4]
                + ",\"width\":" + post[5] + ",\"height\":" + post[6]
                + (post[7].equals("1") ? ",\"videoURL\":\"" + base + ".mp4\"" : "")
                + ",\"previewURL\":\"" + base + ".png\""
                + ",\"author\":\"" + escape(post[8]) + "\",\"description\":\"" + escape(post[9]) + "\"}";
    }

    // JSON string escapes; everything past ASCII as \\uXXXX, so the bytes read the same in any charset.
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

    // A quarter-size image in one colour taken from the post's id.
    private static byte[] image(String[] post) throws IOException {
        int id = Integer.parseInt(post[0]);
        BufferedImage image = new BufferedImage(Integer.parseInt(post[5]) / 4, Integer.parseInt(post[6]) / 4, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("feed stand-in at " + server.address());
    }
}
