package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement server for the app's backends, which can't be had (README, "Replacement server"). It answers every
 * host of stubs/hosts on -Dstub.ip, port 80 and port 443 (TLS, certificate made at start for those hosts and
 * written to the trust store the app's JVM reads), dispatching on requestMethod and on the upload paths. What the
 * app sends is kept in memory ({@link #store()}); lists answer from it plus stubs/seed.json (editors' data).
 * One handler file per area: Shell, Plaza, Forums, Calendar, Experts, Uploads.
 */
public final class StubServer {
    private static final String PASS = "changeit";
    private static final Map<String, Function<Req, Object>> HANDLERS = new HashMap<>();
    private static final Map<String, Object> STORE = new HashMap<>();
    private static long lastId = 1000;

    private StubServer() {
    }

    /** The one call: starts the server once per JVM (later calls, from any test class loader, do nothing). */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("stub.started") != null) {
                return;
            }
            try {
                String ip = System.getProperty("stub.ip", "127.0.0.1");
                SSLContext tls = makeCertificate();
                Shell.register(HANDLERS);
                Plaza.register(HANDLERS);
                Forums.register(HANDLERS);
                Calendar.register(HANDLERS);
                Experts.register(HANDLERS);
                Uploads.register(HANDLERS);
                Object seed = Json.parse(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
                        StandardCharsets.UTF_8));
                STORE.putAll((Map<String, Object>) seed);
                Plaza.seedDynamics();
                HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                for (HttpServer s : new HttpServer[] {http, https}) {
                    s.createContext("/", StubServer::answer);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                System.setProperty("stub.started", ip);
            } catch (Exception e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
    }

    /** What the app has sent, by collection name (users, threads, messages, ...), plus the seed data. */
    public static Map<String, Object> store() {
        return STORE;
    }

    /** A self-signed certificate naming every host of the hosts file, written to the app JVM's trust store. */
    private static SSLContext makeCertificate() throws Exception {
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "target/hosts"));
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-truststore.jks"));
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && !f[0].startsWith("#")) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(f[1]);
            }
        }
        File made = new File(store.getPath() + ".hosts"); // the hosts the certificate in the store names
        if (!store.exists() || !made.exists() || !san.toString().equals(Files.readString(made.toPath()))) {
            store.delete();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub", "-ext", san.toString(),
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            Files.writeString(made.toPath(), san);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void answer(HttpExchange x) throws IOException {
        try {
            Req r = new Req(x);
            String path = x.getRequestURI().getRawPath();
            Function<Req, Object> h = HANDLERS.get(path.startsWith("/files/") ? "/files/"
                    : path.endsWith(".php") || path.endsWith(".apk") ? path.substring(path.lastIndexOf('/') + 1) : r.p("requestMethod"));
            Object reply;
            synchronized (STORE) {
                reply = h == null ? null : h.apply(r);
            }
            if (reply == null) {
                System.err.println("[stub] no answer for " + x.getRequestMethod() + " " + x.getRequestURI());
                send(x, 404, "text/plain", new byte[0]);
            } else if (reply instanceof byte[]) {
                send(x, 200, "image/png", (byte[]) reply);
            } else {
                send(x, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- helpers for the area handlers ----

    static synchronized String newId() {
        return Long.toString(++lastId);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The AMS envelope, which the app's other parsers read too: {"status":0,"msg":"","data":..}. */
    static Map<String, Object> ok(Object data) {
        return map("status", 0, "msg", "", "data", data);
    }

    static Map<String, Object> fail(int status, String msg) {
        return map("status", status, "msg", msg);
    }

    /** A named list of the store (created empty on first use). */
    static List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) STORE.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A named table of the store, by key (created empty on first use). */
    static Map<String, Object> table(String name) {
        return (Map<String, Object>) STORE.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The items of a named list whose fields have the given values (key, value, key, value, ...). */
    static List<Map<String, Object>> all(String listName, Object... keyValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(listName)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= String.valueOf(m.get(keyValues[i])).equals(String.valueOf(keyValues[i + 1]));
            }
            if (match) {
                out.add(m);
            }
        }
        return out;
    }

    /** The first item of a named list whose fields have the given values; null if none. */
    static Map<String, Object> find(String listName, Object... keyValues) {
        List<Map<String, Object>> found = all(listName, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page n (from 1) of the given size. */
    static <T> List<T> page(List<T> all, long page, long size) {
        int from = (int) Math.min(all.size(), Math.max(0, page - 1) * size);
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    /** Newest first, after the item whose id is offsetid (0 or none: from the newest), at most size. */
    static List<Map<String, Object>> after(List<Map<String, Object>> newestFirst, String offsetId, int size) {
        long off = num(offsetId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : newestFirst) {
            if ((off <= 0 || num(m.get("id")) < off) && out.size() < size) {
                out.add(m);
            }
        }
        return out;
    }

    /** A request: its parameters (query string, then url-encoded or multipart body), headers and files. */
    static final class Req {
        final HttpExchange x;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange x) throws IOException {
            this.x = x;
            decodeForm(x.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            x.getRequestBody().transferTo(body);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                decodeForm(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
            }
        }

        /** A parameter, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = x.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The signed-in user: by token (YR_TOKEN parameter or YR-TOKEN header), else by user id; null if none. */
        Map<String, Object> user() {
            for (String t : new String[] {p("YR_TOKEN"), header("YR-TOKEN")}) {
                Map<String, Object> u = t.isEmpty() ? null : find("users", "token", t);
                if (u != null) {
                    return u;
                }
            }
            for (String id : new String[] {header("user_id"), p("user_id"), p("userid")}) {
                Map<String, Object> u = id.isEmpty() ? null : find("users", "userid", id);
                if (u != null) {
                    return u;
                }
            }
            return null;
        }

        /** The signed-in user's id, "0" for a guest. */
        String uid() {
            Map<String, Object> u = user();
            return u == null ? "0" : (String) u.get("userid");
        }

        /** Form text (raw bytes as ISO-8859-1 chars: URLs may carry raw UTF-8), percent- and UTF-8-decoded. */
        private void decodeForm(String raw) {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < b.length; i++) {
                if (b[i] == '%' && i + 2 < b.length) {
                    out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.ISO_8859_1), 16));
                    i += 2;
                } else {
                    out.write(b[i] == '+' ? ' ' : b[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (headEnd < 0 || name < 0 || name > headEnd) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.lastIndexOf("\r\n")));
                if (part.substring(0, headEnd).contains("filename=")) {
                    files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
