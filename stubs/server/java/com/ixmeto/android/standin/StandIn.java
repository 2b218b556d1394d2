package com.ixmeto.android.standin;

// Stand-in for the app's web services (the made-up hosts in HOSTS): one local server that answers
// them all from the data in stubs/server/data. Not the services' own code: written from what the
// app sends and parses (retrofitnetwork/, auto/JsonSource.kt, helper/Utility.java).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the app's remote hosts: HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443.
 * Standalone: {@code main [dir]}. In-process: {@code StandIn.ensureStarted(dir)}.
 * In {@code dir} it writes hosts (for -Djdk.net.hosts.file), server.p12 (self-signed key + cert
 * whose SAN covers DOMAINS) and truststore.p12 (that cert only, for -Djavax.net.ssl.trustStore,
 * password "changeit"). Data is read from -Dstandin.data (default stubs/server/data).
 */
public final class StandIn {
    /** Every host the app names: the hosts file has no wildcards. */
    public static final String[] HOSTS = {
        "services.talkshow.example", "www.talkshow.example",
        "services.radioshow.example", "www.radioshow.example", "help.radioshow.example",
        "services.radionetwork.example", "services.radio.example",
        "api.radiogroup.example", "api2.radiogroup.example",
        "webapi.radioedit.radiogroup.example", "pnconfig.radioedit.radiogroup.example",
        "images.example",
        // named only by BuildConfig / URLS constants and web pages: mapped so nothing leaves the machine
        "api.broadcaster.example", "api2.broadcaster.example", "webapi.radioedit.broadcaster.example",
        "services.podcastnet.example", "config.radioapp.example",
        "www.showsite.example", "help.showsite.example", "www.site.example", "www.dailytalk.example",
    };
    /** The certificate covers each domain and *.domain (a wildcard matches one label only). */
    public static final String[] DOMAINS = {
        "talkshow.example", "radioshow.example", "radionetwork.example", "radio.example",
        "radiogroup.example", "radioedit.radiogroup.example", "images.example",
        "broadcaster.example", "radioedit.broadcaster.example", "podcastnet.example", "radioapp.example",
        "showsite.example", "site.example", "dailytalk.example",
    };
    public static final String PASSWORD = "changeit";

    private static HttpServer http;
    private static HttpsServer https;
    private static final List<Route> ROUTES = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : System.getProperty("standin.dir", "target/standin"));
        if (!ensureStarted(dir)) throw new BindException("ports 80/443 on 127.0.0.1 are taken");
        System.out.println("stand-in on http://127.0.0.1:80 and https://127.0.0.1:443, files in " + dir.getAbsolutePath()
                + ", data in " + dataDir().getAbsolutePath());
    }

    /** Writes the files, loads the data, binds both ports; false if they were already bound (e.g. by another class loader). */
    public static synchronized boolean ensureStarted(File dir) throws Exception {
        if (http != null) return true;
        writeFiles(dir);
        File data = dataDir();
        Accounts.load(data);
        Content.load(data);
        Feeds.load(data);
        Media.load(data);
        routes();
        InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        } catch (BindException taken) {
            return false;
        }
        HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE"); // the JDK's, whatever providers a test added
        tls.init(kmf.getKeyManagers(), null, null);
        warmUpJdkTls(tls);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {h, s}) {
            server.createContext("/", StandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
            server.start();
        }
        http = h;
        https = s;
        return true;
    }

    static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    /**
     * Under Robolectric's default conscryptMode=ON, Conscrypt is security provider #1; the JDK's TLS
     * (which this server uses) then fails in sun.security.ssl.NamedGroup's static init
     * ("unhandled field class java.security.spec.ECFieldF2m" from Conscrypt's EC AlgorithmParameters).
     * Running that static init once with Conscrypt briefly out of the list avoids it.
     */
    private static void warmUpJdkTls(SSLContext tls) {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
        }
    }

    public static synchronized void stop() {
        if (http != null) { http.stop(0); https.stop(0); http = null; https = null; }
    }

    // ---------------------------------------------------------------- routing

    /** One request as the handlers see it. */
    static final class Req {
        String method, host, path, query;
        Map<String, String> params = new LinkedHashMap<>(); // query string, then form body
        HttpExchange ex;
        Matcher m;

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        /** Path group i, percent-decoded once. */
        String seg(int i) { return URLDecoder.decode(m.group(i).replace("+", "%2B"), StandardCharsets.UTF_8); }
        String param(String name) { return params.get(name); }
    }

    /** An answer: status, content type, body, extra headers. */
    static final class Reply {
        final int code; final String type; final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Reply json(int code, String json) { return new Reply(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8)); }
        static Reply xml(String xml) { return new Reply(200, "application/rss+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8)); }
        static Reply text(int code, String text) { return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)); }
        Reply with(String name, String value) { headers.put(name, value); return this; }
    }

    interface Handler { Reply serve(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern host; final Pattern path; final Handler handler;
        Route(String method, String hostRegex, String pathRegex, Handler handler) {
            this.method = method; this.host = Pattern.compile(hostRegex); this.path = Pattern.compile(pathRegex); this.handler = handler;
        }
    }

    private static void on(String method, String hostRegex, String pathRegex, Handler handler) {
        ROUTES.add(new Route(method, hostRegex, pathRegex, handler));
    }

    private static void routes() {
        if (!ROUTES.isEmpty()) return;
        String services = "services\\.(talkshow|radioshow)\\.example";
        on("POST", services, "/v1/Auth", Accounts::auth);
        on("POST", services, "/v2/Account-Create", Accounts::create);
        on("POST", services, "/v1/Forgot-Password", Accounts::forgot);
        on("POST", services, "/v1/Subscription-Receipt-Submit", Accounts::receipt);
        on("GET", services, "/v1/Badges-Group/showid/([^/]+)/groupid/([^/]+)/page/([^/]+)/pagesize/([^/]+)/?", Content::group);
        on("GET", services, "/v1/Badges-Search/showid/([^/]+)/keywords/([^/]*)/page/([^/]+)/pagesize/([^/]+)(?:/group/([^/]+))?/?", Content::search);
        on("GET", services, "/v1/Episode-Feed/getEpisodeFeed/?", Content::live);
        on("GET", "api2\\.radiogroup\\.example", "/api/v1/prn/getShow/?", Content::show);
        on("GET", "api\\.radiogroup\\.example", "/api/v1/prn/([^/]+)/getEpisodeById/?", Content::episodeById);
        on("GET", "services\\.radionetwork\\.example", "/media/talkshow/videos/slug/([^/]+)/?", Content::videoBySlug);
        on("GET", "pnconfig\\.radioedit\\.radiogroup\\.example", "/api/v1/config/talkshowapp/?", Content::weekdayImages);
        on("GET", "webapi\\.radioedit\\.radiogroup\\.example", "/graphql/?", Content::graphql);
        on("GET", "www\\.talkshow\\.example", "/mobilefeed/(\\d+)/(\\d+)/?", Feeds::transcriptPage);
        on("GET", "www\\.talkshow\\.example", "/mobilefeed/(audio|video)/([^/]+)/?", Feeds::transcriptOfEpisode);
        on("GET", "www\\.talkshow\\.example", "/mobileapp/transcripts/([^/]+)/?", Feeds::transcript);
        on("GET", "www\\.talkshow\\.example", "/ditty-news-ticker/?", Feeds::ticker);
        on("GET", "www\\.talkshow\\.example", "/host-famous-quotes/?", Feeds::quotes);
        on("GET", "services\\.radionetwork\\.example", "/podcast/talkshow\\.xml", Feeds::podcasts);
        on("GET", "services\\.radionetwork\\.example", "/podcast/(\\d{4})/(\\d{1,2})/(\\d{1,2})/talkshow\\.xml", Feeds::podcastsByDate);
        on("GET", "services\\.radio\\.example", "/podcast/app\\.xml", Feeds::freePodcasts);
        on("GET", ".*", "/.*", Media::serve); // media and images named by the data
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            r.path = ex.getRequestURI().getRawPath();
            r.query = ex.getRequestURI().getRawQuery();
            parseForm(r.query, r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            reply = dispatch(r);
        } catch (Exception e) {
            reply = Reply.text(500, "stand-in error: " + e);
            e.printStackTrace();
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { if (!head) out.write(reply.body); }
    }

    private static Reply dispatch(Req r) throws Exception {
        for (Route route : ROUTES) {
            if (!route.host.matcher(r.host).matches()) continue;
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) continue;
            if (!route.method.equals("HEAD".equals(r.method) ? "GET" : r.method)) return Reply.text(405, route.method + " only");
            r.m = m;
            return route.handler.serve(r);
        }
        return Reply.text(404, "not found: " + r.host + r.path);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static int intOr(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return fallback; }
    }

    static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- files for the JVM

    /** hosts, server.p12, truststore.p12 in dir; keytool only when the key store is missing or its names changed. */
    public static void writeFiles(File dir) throws Exception {
        Files.createDirectories(dir.toPath());
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : HOSTS) hosts.append("127.0.0.1 ").append(host).append('\n');
        Files.write(new File(dir, "hosts").toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));

        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String domain : DOMAINS) san.append(",dns:").append(domain).append(",dns:*.").append(domain);
        File server = new File(dir, "server.p12");
        File trust = new File(dir, "truststore.p12");
        File names = new File(dir, "server.san");
        if (server.isFile() && trust.isFile() && names.isFile() && read(dir, "server.san").equals(san.toString())) return;
        server.delete();
        trust.delete();
        File cert = new File(dir, "server.pem");
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-ext", "BC:c=ca:false",
                "-keystore", server.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "standin", "-keystore", server.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath(), "-rfc");
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        Files.write(names.toPath(), san.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + cmd + "\n" + out);
    }
}
