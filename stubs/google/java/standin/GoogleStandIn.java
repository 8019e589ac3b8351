/*
 * Stand-in for Google's servers, which can't be reached here: an HTTPS server on 127.0.0.1:443
 * that answers the paths the app calls, computing each answer from the request over the few
 * images below, which it draws itself.
 *   /search          image search: rg_meta JSON of the images whose words hold every word of q,
 *                    PAGE_SIZE a page (ijn), with safe=active and the tbs colour, size and
 *                    rimg (similar images: the same colour) filters applied
 *   /complete/search suggestions: [q,[the image words that start with q]]
 *   /async/imgrc     image details: a body holding rimg:<id>&amp for the image imgdii names
 *   /images/<id>.png an image, or its thumbnail with ?thumb=1
 * The test JVM maps Google's host names to 127.0.0.1 and trusts this server's certificate
 * (pom.xml, tools/android-build.sh), so the app's code reaches it unchanged.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves image search, suggestions, image details and PNG images over HTTPS on the loopback
 * address from ten fixed entries, unlike Google, whose results come from the web. start keeps the
 * one server in a system property, so a second call, even from another class loader, returns at
 * once; stop removes that server and halts it. handle routes each request by path and answers 404
 * when no route or image matches. Of the tbs items only rimg, ic:gray, isc: and isz: are read, so
 * the type (itp:) and time (qdr:) filters that Google applies change nothing here. Each image is a
 * single-colour rectangle with a white disc rather than a photo, and each ru link points to
 * example.com.
 */
public class GoogleStandIn {
    public static final int PAGE_SIZE = 4;
    /** The running server is kept here, so every class loader of the test JVM sees the same one. */
    private static final String SERVER_PROPERTY = "standin.server";
    private static final String BASE_URL = "https://www.google.com";

    static final class Image {
        final String id;
        final List<String> words;
        final String color;
        final int width;
        final int height;
        /** Kept back under safe search. */
        final boolean explicit;

        Image(String id, String words, String color, int width, int height, boolean explicit) {
            this.id = id;
            this.words = Arrays.asList(words.split(" "));
            this.color = color;
            this.width = width;
            this.height = height;
            this.explicit = explicit;
        }
    }

    private static final List<Image> IMAGES = Arrays.asList(
            new Image("cat1", "cat", "red", 1600, 1200, false),
            new Image("cat2", "cat kitten", "blue", 640, 480, false),
            new Image("cat3", "cat", "red", 480, 640, false),
            new Image("cat4", "cat", "gray", 128, 128, false),
            new Image("cat5", "cat", "green", 1200, 800, false),
            new Image("cat6", "cat", "red", 1280, 960, true),
            new Image("car1", "car", "yellow", 800, 600, false),
            new Image("car2", "car", "red", 1024, 768, false),
            new Image("castle1", "castle", "blue", 1920, 1080, false),
            new Image("dog1", "dog", "green", 600, 600, false));

    private static final Map<String, Color> COLORS = Map.of("red", new Color(220, 40, 40),
            "blue", new Color(40, 80, 220), "green", new Color(40, 160, 60),
            "yellow", new Color(240, 210, 40), "gray", Color.GRAY);

    public static synchronized void start() throws Exception {
        if (System.getProperties().get(SERVER_PROPERTY) != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", GoogleStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "google-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put(SERVER_PROPERTY, server);
        // Looked up once and kept (sun.net.inetaddr.ttl=-1): a lookup that reads the hosts file
        // fails when the app interrupts its thread, which a device's lookup doesn't.
        InetAddress.getAllByName("www.google.com");
        InetAddress.getAllByName("www.google.co.jp");
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = parse(exchange.getRequestURI().getRawQuery());
        String type = "text/html; charset=utf-8";
        byte[] body = null;
        if (path.equals("/search")) {
            body = search(params).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/complete/search")) {
            type = "application/json; charset=utf-8";
            body = suggest(first(params, "q")).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/async/imgrc") && find(first(params, "imgdii")) != null) {
            body = ("<div><a href=\"/search?tbs=rimg:" + token(first(params, "imgdii"))
                    + "&amp;tbm=isch\">similar</a></div>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            Image image = find(path.substring("/images/".length(), path.length() - ".png".length()));
            if (image != null) {
                type = "image/png";
                body = draw(image, params.containsKey("thumb"));
            }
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

    private static String search(Map<String, List<String>> params) {
        List<String> queryWords = Arrays.asList(first(params, "q").toLowerCase().trim().split("\\s+"));
        String color = null;
        String size = null;
        Image similarTo = null;
        for (String tbs : params.getOrDefault("tbs", List.of())) {
            for (String item : tbs.split(",")) {
                if (item.startsWith("rimg:")) {
                    similarTo = find(new String(Base64.getUrlDecoder().decode(item.substring(5)), StandardCharsets.UTF_8));
                } else if (item.equals("ic:gray")) {
                    color = "gray";
                } else if (item.startsWith("isc:")) {
                    color = item.substring(4);
                } else if (item.startsWith("isz:")) {
                    size = item.substring(4);
                }
            }
        }
        boolean safe = "active".equals(first(params, "safe"));

        List<Image> matches = new ArrayList<>();
        for (Image image : IMAGES) {
            boolean similar = similarTo != null && image != similarTo && image.color.equals(similarTo.color);
            if ((similar || similarTo == null && image.words.containsAll(queryWords))
                    && !(safe && image.explicit)
                    && (color == null || image.color.equals(color))
                    && (size == null || size.equals(sizeClass(image)))) {
                matches.add(image);
            }
        }

        int page = Integer.parseInt(first(params, "ijn").isEmpty() ? "0" : first(params, "ijn"));
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = page * PAGE_SIZE; i < Math.min(matches.size(), (page + 1) * PAGE_SIZE); i++) {
            Image image = matches.get(i);
            Map<String, String> meta = new LinkedHashMap<>();
            meta.put("pt", image.color + " " + String.join(" ", image.words));
            meta.put("oh", String.valueOf(image.height));
            meta.put("ow", String.valueOf(image.width));
            meta.put("tu", BASE_URL + "/images/" + image.id + ".png?thumb=1");
            meta.put("ity", "png");
            meta.put("id", image.id);
            meta.put("ou", BASE_URL + "/images/" + image.id + ".png");
            meta.put("ru", "https://example.com/pages/" + image.id);
            // Gson escapes <, > and &, so the JSON stays plain text inside the element.
            html.append("<div class=\"rg_meta\">").append(new Gson().toJson(meta)).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    private static String sizeClass(Image image) {
        int side = Math.max(image.width, image.height);
        return side >= 1024 ? "l" : side > 256 ? "m" : "i";
    }

    private static String suggest(String query) {
        TreeSet<String> words = new TreeSet<>();
        for (Image image : IMAGES) {
            for (String word : image.words) {
                if (!query.isEmpty() && word.startsWith(query.toLowerCase())) {
                    words.add(word);
                }
            }
        }
        return new Gson().toJson(Arrays.asList(query, words));
    }

    private static String token(String imageId) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(imageId.getBytes(StandardCharsets.UTF_8));
    }

    private static Image find(String id) {
        for (Image image : IMAGES) {
            if (image.id.equals(id)) {
                return image;
            }
        }
        return null;
    }

    /** Draws the image: its colour with a white disc, at full size or as a thumbnail. */
    private static byte[] draw(Image image, boolean thumbnail) throws IOException {
        double scale = thumbnail ? Math.min(1, 200.0 / Math.max(image.width, image.height)) : 1;
        int width = (int) (image.width * scale);
        int height = (int) (image.height * scale);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(COLORS.get(image.color));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(width / 4, height / 4, width / 2, height / 2);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? "" : values.get(0);
    }

    private static Map<String, List<String>> parse(String rawQuery) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }
}
