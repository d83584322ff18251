// Stand-in for the servers the app calls (catalog API, document files, publisher settings, CDN, sign-in userinfo), answering from stubs/server-data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1 ports 80 (http) and 443 (https) and routes by Host header and path; the host
 * names reach it through a JVM hosts file (stubs/server-keys.sh). Run alone, as root, from the
 * project folder: {@code java -cp target/classes stubserver.StubServer}. Data folder:
 * -Dstubserver.data (default stubs/server-data); key store: -Dstubserver.keystore (default
 * target/stub/server.p12).
 */
public final class StubServer {
    /** Password of the server key store and of the clients' trust store that server-keys.sh makes. */
    public static final String PASSWORD = "changeit";
    // System properties are shared by every class loader of the JVM (Robolectric loads this class once per sandbox).
    private static final String STARTED = "stubserver.started", TOKENS = "stubserver.tokens";
    private static final String DOCS = "https://dc-docs.dcatalog.com", FILES = "https://files.publisher-service.example",
            SITE = "https://documents.example";
    private static final int W = 768, H = 1024;
    private static final Pattern PAGE_FILE = Pattern.compile("Page_(\\d+)(\\.json|_thumb\\.jpg|\\.jpg|\\.png)");

    private record Doc(Map<String, Object> m, Map<String, Object> pub, Map<String, Object> publisher, String id, String base,
                       List<String> pages) {
        String title() {
            return str(m, "title");
        }
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private static Object settings, extras;
    private static final List<Map<String, Object>> publishers = new ArrayList<>();
    private static final Map<String, Map<String, Object>> pubById = new LinkedHashMap<>();
    private static final Map<String, Doc> docs = new LinkedHashMap<>();
    private static final Set<String> sitePaths = new HashSet<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Starts once per JVM; returns at once if this JVM or another copy of this server already holds the ports. */
    public static synchronized void start() {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty(STARTED) != null) return;
        HttpServer http = null;
        try {
            if (docs.isEmpty()) load(Path.of(System.getProperty("stubserver.data", "stubs/server-data")));
            SSLContext ssl = sslContext();
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            var pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            HttpServer[] servers = {http, https};
            // started from a daemon thread, the servers' own threads are daemons too and let a test JVM end
            Thread starter = new Thread(() -> {
                for (HttpServer s : servers) {
                    s.createContext("/", StubServer::handle);
                    s.setExecutor(pool);
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("stubserver: listening on 127.0.0.1:80 (http) and :443 (https)");
        } catch (BindException e) {
            if (http != null) http.stop(0);
            if (!running()) throw new IllegalStateException("stubserver: ports 80/443 are held by another program", e);
            System.out.println("stubserver: already running in another process");
        } catch (Exception e) {
            throw new IllegalStateException("stubserver failed to start (run stubs/server-keys.sh first?)", e);
        }
        System.setProperty(STARTED, "true");
    }

    /** Device tokens registered through register_push_notification, in order, by any copy of this class in the JVM. */
    public static List<String> registeredTokens() {
        String all = System.getProperty(TOKENS, "");
        return all.isEmpty() ? List.of() : List.of(all.split("\n"));
    }

    private static boolean register(String token) {
        synchronized (System.getProperties()) {
            if (registeredTokens().contains(token)) return false;
            String all = System.getProperty(TOKENS, "");
            System.setProperty(TOKENS, all.isEmpty() ? token : all + "\n" + token);
            return true;
        }
    }

    private static boolean running() {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 80)) {
            s.setSoTimeout(3000);
            s.getOutputStream().write("HEAD / HTTP/1.0\r\nHost: probe\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return new String(s.getInputStream().readNBytes(1024), StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT).contains("x-stub-server");
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stubserver.keystore", "target/stub/server.p12")))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- data ----

    private static void load(Path dir) throws IOException {
        settings = Json.parse(Files.readString(dir.resolve("settings.json")));
        extras = Json.parse(Files.readString(dir.resolve("extras.json")));
        Object pubs = Json.parse(Files.readString(dir.resolve("publications.json")));
        for (Map<String, Object> publisher : list(pubs, "publishers")) {
            publishers.add(publisher);
            for (Map<String, Object> pub : list(publisher, "publications")) {
                pubById.put(str(pub, "id"), pub);
                for (Map<String, Object> d : list(pub, "documents")) {
                    String id = str(d, "id");
                    docs.put(id, new Doc(d, pub, publisher, id,
                            DOCS + "/" + str(publisher, "reg") + "/" + str(pub, "catalog") + "/" + id, get(d, "pages")));
                }
            }
        }
        for (Object o : new Object[]{settings, extras, pubs}) collectSitePaths(o);
    }

    /** Every documents.example URL the data names (links, buttons) is served as a page or picture. */
    private static void collectSitePaths(Object o) {
        if (o instanceof Map) ((Map<?, ?>) o).values().forEach(StubServer::collectSitePaths);
        else if (o instanceof List) ((List<?>) o).forEach(StubServer::collectSitePaths);
        else if (o instanceof String) {
            for (String url : ((String) o).split("[|]")) {
                if (url.startsWith(SITE + "/")) sitePaths.add(url.substring(SITE.length()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object map, String key) {
        return (T) ((Map<String, Object>) map).get(key);
    }

    private static List<Map<String, Object>> list(Object map, String key) {
        List<Map<String, Object>> l = get(map, key);
        return l == null ? List.of() : l;
    }

    private static String str(Object map, String key) {
        Object v = get(map, key);
        return v == null ? null : String.valueOf(v);
    }

    private static int num(Object map, String key, int fallback) {
        Object v = get(map, key);
        return v == null ? fallback : ((Number) v).intValue();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The settings attributes (link colour, opacity) of a publisher. */
    private static Map<String, Object> lookOf(String publisherId) {
        for (Map<String, Object> s : list(settings, "settings")) {
            if (publisherId.equals(str(get(s, "attributes"), "publisherid"))) return get(s, "attributes");
        }
        return Map.of();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        URI uri = x.getRequestURI();
        Reply r;
        try {
            r = route(host, uri.getPath(), query(uri.getRawQuery()), x.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            r = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (r == null) r = error(404, "not found");
        boolean head = x.getRequestMethod().equals("HEAD");
        x.getResponseHeaders().set("Content-Type", r.type);
        x.getResponseHeaders().set("X-Stub-Server", "1");
        x.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = x.getResponseBody()) {
            if (!head) out.write(r.body);
        }
        System.out.println("stubserver: " + x.getRequestMethod() + " " + (x instanceof HttpsExchange ? "https" : "http")
                + "://" + host + uri + " -> " + r.status);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Reply route(String host, String path, Map<String, String> q, String auth) throws IOException {
        String method = String.valueOf(q.get("method"));
        switch (host) {
            case "apiv1.dcatalog.com":
                if (path.equals("/")) {
                    return switch (method) {
                        case "get_documents" -> documents(q.get("publication_id"));
                        case "get_docidhd" -> docIdByTitle(q.get("TitleForURL"), q.get("PublisherID"));
                        case "get_custom_popup" -> popup(q.get("PublicationID"));
                        case "download_all" -> library(q.get("LibraryId"));
                        default -> null;
                    };
                }
                if (!path.equalsIgnoreCase("/AglService.ashx")) return null;
                return method.equals("search") ? search(q.get("doc_id"), q.get("query"))
                        : method.equals("register_push_notification") ? push(q.get("device_id")) : null;
            case "dc-docs.dcatalog.com": {
                String[] p = path.split("/"); // "", REG, catalog, docID, file
                Doc d = p.length == 5 ? docs.get(p[3]) : null;
                boolean mine = d != null && p[1].equals(str(d.publisher, "reg")) && p[2].equals(str(d.pub, "catalog"));
                return mine ? file(d, p[4]) : null;
            }
            case "documents.example":
                return site(path);
            case "files.publisher-service.example": {
                String[] p = path.split("/");
                if (p.length == 3 && p[1].equals("pdf") && p[2].endsWith(".pdf")) return libraryPdf(p[2].substring(0, p[2].length() - 4));
                if (p.length != 4 || !p[3].equals("settings.json")) return null;
                for (Map<String, Object> s : list(settings, "settings")) {
                    if (p[1].equals(str(s, "reg")) && p[2].equals(str(s, "name"))) return settingsReply(s);
                }
                return null;
            }
            case "apiv1.publisher-service.example":
                return path.equals("/") && method.equals("get_publication_list") ? publicationList(q.get("publisher_id")) : null;
            case "cdn.example":
                return path.equals("/exampleco/appsettings.json") ? headerButtons() : null;
            case "tenant.okta.example":
                return path.equals("/oauth2/default/v1/userinfo") ? userInfo(auth) : null;
            default:
                return null;
        }
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        return json(status, map("error", message));
    }

    private static Reply xml(int status, String body) {
        return new Reply(status, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- JSON API ----

    private static Reply documents(String publicationId) {
        if (publicationId == null) return error(400, "publication_id missing");
        Map<String, Object> pub = pubById.get(publicationId);
        if (pub == null) return error(404, "unknown publication " + publicationId);
        List<Object> out = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (d.pub != pub) continue;
            String date = str(d.m, "date"), modified = str(d.m, "modified");
            out.add(map("id", d.id, "Title", d.title(), "NumberOfPages", d.pages.size(), "thumbUrl", d.base + "/thumb.jpg",
                    "pageURL", SITE + "/catalog/" + str(pub, "catalog") + "/" + d.id, "baseUrl", d.base, "PublishDate", date,
                    "LastModifiedDate", modified == null ? date : modified, "PDFFileName", d.id + ".pdf"));
        }
        return json(200, out);
    }

    private static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static Reply docIdByTitle(String titleForUrl, String publicationId) {
        Map<String, Object> pub = publicationId == null ? null : pubById.get(publicationId);
        if (pub == null || titleForUrl == null) return error(404, "unknown publication");
        for (Doc d : docs.values()) {
            if (d.pub == pub && (titleForUrl.equalsIgnoreCase(d.title()) || titleForUrl.equals(slug(d.title())) || titleForUrl.equals(d.id))) {
                return json(200, map("docid", d.id, "Title", d.title(), "TitleForURL", slug(d.title()), "baseUrl", d.base));
            }
        }
        return error(404, "no document " + titleForUrl);
    }

    private static Reply popup(String publicationId) {
        Map<String, Object> pub = publicationId == null ? null : pubById.get(publicationId);
        Map<String, Object> popup = pub == null ? null : get(pub, "popup");
        if (popup == null) return error(404, "no pop-up");
        Map<String, Object> out = map("Id", publicationId);
        out.putAll(popup);
        return json(200, out);
    }

    private static Map<String, Object> libraryOf(String id) {
        for (Map<String, Object> l : list(extras, "libraries")) {
            if (str(l, "id").equals(id)) return l;
        }
        return null;
    }

    private static Reply library(String id) {
        Map<String, Object> l = id == null ? null : libraryOf(id);
        if (l == null) return error(404, "unknown library");
        return json(200, map("library", map("@libraryname", id, "@lastmodified", str(l, "modified"),
                "@pdfurl", FILES + "/pdf/" + id + ".pdf", "@libraryid", id)));
    }

    private static Reply search(String docIds, String query) {
        if (docIds == null || query == null) return error(400, "doc_id and query needed");
        List<Doc> targets = new ArrayList<>();
        for (String id : docIds.split(",")) {
            Map<String, Object> pub = pubById.get(id.trim());
            for (Doc d : docs.values()) {
                if (d.id.equals(id.trim()) || d.pub == pub) targets.add(d);
            }
        }
        if (targets.isEmpty()) return error(404, "unknown doc_id " + docIds);
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Object> items = new ArrayList<>();
        for (Doc d : targets) {
            for (int n = 1; n <= d.pages.size() && !query.isBlank(); n++) {
                String text = d.pages.get(n - 1), lower = text.toLowerCase(Locale.ROOT);
                boolean hit = true;
                for (String w : words) hit &= lower.contains(w);
                if (hit) items.add(map("documentid", d.id, "title", d.title(), "pagenum", n, "resulttext", text,
                        "thumbnail", d.base + "/Page_" + n + "_thumb.jpg"));
            }
        }
        return json(200, map("document", map("searchresults", items.isEmpty() ? null : map("item", items))));
    }

    private static Reply settingsReply(Map<String, Object> s) {
        Map<String, Object> top = new LinkedHashMap<>();
        List<List<Object>> buttons = get(s, "top");
        for (int i = 0; i < buttons.size(); i++) {
            List<Object> b = buttons.get(i);
            top.put("Button" + (i + 1), map("label", b.get(0), "Title", b.get(1), "url", b.get(2)));
        }
        return json(200, map("archive", map("@attributes", get(s, "attributes"),
                "Buttons", map("Toggle Buttons", get(s, "toggle"), "Top Buttons", top))));
    }

    private static Reply headerButtons() {
        Map<String, List<Object>> locales = new LinkedHashMap<>();
        for (Map<String, Object> b : list(extras, "headerButtons")) {
            if (!docs.containsKey(str(b, "docid"))) continue;
            locales.computeIfAbsent(str(b, "locale"), k -> new ArrayList<>())
                    .add(map("identifier", str(b, "identifier"), "docid", str(b, "docid"), "publication", str(b, "publication")));
        }
        return json(200, map("buttons", map("locales", locales)));
    }

    private static Reply userInfo(String auth) {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        // A missing or non-Bearer token gets a 401 with a JSON error body only; OpenID Connect
        // userinfo endpoints report the error in a WWW-Authenticate header, which this reply does
        // not set.
        if (token.isEmpty()) return error(401, "invalid_token");
        Map<String, Object> chosen = null;
        for (Map<String, Object> p : list(extras, "userinfo")) {
            if (token.equals(str(p, "token"))) {
                chosen = p;
                break;
            }
            // An entry with token "*" answers for any bearer token that no earlier entry matched
            // exactly, so no check against an issuer happens, unlike a real userinfo endpoint.
            if (chosen == null && "*".equals(str(p, "token"))) chosen = p;
        }
        if (chosen == null) return error(401, "invalid_token");
        Map<String, Object> out = new LinkedHashMap<>(chosen);
        out.remove("token");
        return json(200, out);
    }

    // ---- XML API ----

    private static Reply push(String token) {
        if (token == null || token.isEmpty()) return xml(400, "<errorcode message=\"device_id missing\"/>");
        boolean added = register(token);
        System.out.println("stubserver: push token " + (added ? "registered: " : "already registered: ") + token);
        return xml(200, "<message message=\"" + (added ? "Device registered" : "Device already registered") + "\"/>");
    }

    private static Reply publicationList(String publisherId) {
        for (Map<String, Object> publisher : publishers) {
            if (!str(publisher, "id").equals(publisherId)) continue;
            StringBuilder b = new StringBuilder("<publications>\n");
            for (Map<String, Object> pub : list(publisher, "publications")) {
                b.append("  <publication publicationid=\"").append(esc(str(pub, "id")))
                        .append("\" publicationname=\"").append(esc(str(pub, "name"))).append("\"/>\n");
            }
            return xml(200, b.append("</publications>").toString());
        }
        return xml(404, "<errorcode message=\"unknown publisher\"/>");
    }

    // ---- documents and their files ----

    private static Reply file(Doc d, String name) throws IOException {
        if (name.equals("document.json")) return details(d);
        if (name.equals("thumb.jpg")) return pagePicture(d, 1, "jpg", W / 4, H / 4);
        if (name.equals(d.id + ".pdf")) {
            List<String> lines = new ArrayList<>(List.of(d.title(), d.pages.size() + " pages"));
            for (int n = 1; n <= d.pages.size(); n++) lines.add("Page " + n + ": " + d.pages.get(n - 1));
            return pdf(lines);
        }
        Matcher m = PAGE_FILE.matcher(name);
        if (!m.matches()) return null;
        int n = Integer.parseInt(m.group(1));
        if (n < 1 || n > d.pages.size()) return null;
        return switch (m.group(2)) {
            case ".json" -> pageLinks(d, n);
            case "_thumb.jpg" -> pagePicture(d, n, "jpg", W / 8, H / 8);
            case ".jpg" -> pagePicture(d, n, "jpg", W, H);
            default -> pagePicture(d, n, "png", W, H);
        };
    }

    private static List<Object> toc(Doc d, List<Map<String, Object>> items, String parentId) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> t = items.get(i);
            String id = parentId + "-" + (i + 1);
            int page = num(t, "page", 1);
            Map<String, Object> item = map("id", id, "label", str(t, "label"), "page", page, "mImage", "Page_" + page + "_thumb.jpg");
            if (!list(t, "children").isEmpty()) item.put("children", toc(d, list(t, "children"), id));
            out.add(item);
        }
        return out;
    }

    private static Reply details(Doc d) {
        List<Object> pages = new ArrayList<>();
        for (int n = 1; n <= d.pages.size(); n++) {
            pages.add(map("@attributes", map("id", d.id + "-p" + n, "sequence", n, "version", String.valueOf(num(d.m, "v", 1)),
                    "width", W, "height", H, "svgimg", "Page_" + n + ".png", "thumb", "Page_" + n + "_thumb.jpg",
                    "iphoneImage", "Page_" + n + ".jpg", "docid", d.id)));
        }
        Map<String, Object> attributes = map("docid", d.id, "issueName", d.title(), "pdfURL", d.base + "/" + d.id + ".pdf",
                "enablePageLinks", true, "toc_page", num(d.m, "toc_page", 0), "toc_type", num(d.m, "toc_type", 0),
                "v", num(d.m, "v", 1), "images_height", H, "images_width", W);
        return json(200, map("issue", map("@attributes", attributes, "TOC", toc(d, list(d.m, "toc"), "toc-" + d.id), "page", pages)));
    }

    /** Link box from "box" [x1, y1, x2, y2], or the bounds of the "poly" points "x y x y ...". */
    private static List<String> box(Map<String, Object> link) {
        List<Number> b = get(link, "box");
        if (b != null) return b.stream().map(v -> String.valueOf(v.intValue())).toList();
        String[] p = str(link, "poly").split(" ");
        int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = 0, y2 = 0;
        for (int i = 0; i + 1 < p.length; i += 2) {
            int x = Integer.parseInt(p[i]), y = Integer.parseInt(p[i + 1]);
            x1 = Math.min(x1, x);
            y1 = Math.min(y1, y);
            x2 = Math.max(x2, x);
            y2 = Math.max(y2, y);
        }
        return List.of("" + x1, "" + y1, "" + x2, "" + y2);
    }

    private static Reply pageLinks(Doc d, int n) {
        Map<String, Object> look = lookOf(str(d.publisher, "id"));
        List<Object> links = new ArrayList<>(), videos = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> l : list(d.m, "links")) {
            if (num(l, "page", 0) != n) continue;
            List<String> b = box(l);
            links.add(map("@attributes", map("link_id", d.id + "-" + n + "-" + ++i, "url", str(l, "url"),
                    "coordinates", l.containsKey("poly") ? str(l, "poly") : "", "type", str(l, "type"), "description", str(l, "text"),
                    "color", str(look, "html5_links_default_color"), "opacity", get(look, "html5_links_default_opacity"),
                    "x1", b.get(0), "y1", b.get(1), "x2", b.get(2), "y2", b.get(3))));
        }
        i = 0;
        for (Map<String, Object> v : list(d.m, "videos")) {
            if (num(v, "page", 0) != n) continue;
            List<String> b = box(v);
            String mp4 = str(v, "mp4");
            videos.add(map("@attributes", map("link_id", d.id + "-" + n + "-v" + ++i, "url", str(v, "url"), "mp4_url", mp4 == null ? "" : mp4,
                    "x1", b.get(0), "y1", b.get(1), "x2", b.get(2), "y2", b.get(3), "autostart", "0", "autoPopin", "0", "playloop", "0")));
        }
        return json(200, map("links", map("link", links, "video", videos)));
    }

    private static Reply site(String path) throws IOException {
        String[] p = path.split("/"); // "", "catalog", identifier, docID[, file]
        if (p.length >= 4 && p[1].equals("catalog")) {
            Doc d = docs.get(p[3]);
            if (d == null || p.length > 5) return null;
            if (p.length == 5) return file(d, p[4]);
            StringBuilder b = new StringBuilder("<h1>" + esc(d.title()) + "</h1>");
            for (String text : d.pages) b.append("<p>").append(esc(text)).append("</p>");
            return html(d.title(), b.toString());
        }
        if (!sitePaths.contains(path)) return null;
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            String format = path.substring(path.length() - 3);
            return picture(format, 400, 300, Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.3f, 0.8f), name, "", 1);
        }
        return html(name, "<h1>" + esc(name) + "</h1><p>Stand-in page for " + esc(path) + "</p>");
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply pagePicture(Doc d, int n, String format, int w, int h) throws IOException {
        Color bg = Color.getHSBColor((d.id.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        return picture(format, w, h, bg, String.valueOf(n), d.title(), n);
    }

    /** A plain picture: big text centred, small text at the bottom; without fonts, one bar per count. */
    private static Reply picture(String format, int w, int h, Color bg, String big, String small, int count) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(w / 16, h / 16, w - w / 8, h - h / 8);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 3, w * 3 / (2 * big.length() + 2))));
            g.drawString(big, (w - g.getFontMetrics().stringWidth(big)) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, h / 24)));
            g.drawString(small, w / 10, h - h / 10);
        } catch (Throwable noFonts) {
            for (int i = 0; i < count; i++) g.fillRect(w / 8 + i * w / 12, h / 3, w / 24, h / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Reply(200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    private static Reply libraryPdf(String id) {
        Map<String, Object> l = libraryOf(id);
        if (l == null) return null;
        List<String> lines = new ArrayList<>(List.of("Combined catalog " + id));
        List<String> pubIds = get(l, "publications");
        for (Doc d : docs.values()) {
            if (pubIds.contains(str(d.pub, "id"))) lines.add(d.title() + " (" + d.pages.size() + " pages)");
        }
        return pdf(lines);
    }

    /** A one-page PDF with one line of Helvetica text per entry. */
    private static Reply pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 740 Td 20 TL\n");
        for (String l : lines) text.append('(').append(l.replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Reply(200, "application/pdf", b.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
