// Stand-in for the app's back end, which can't be had: a small HTTP server that does the real work
// on its own data (stubs/server/data.json, kept in memory). It answers X's signed form POSTs at
// /router, one handler a NetConfig method (Api.java), and serves the files the data names: images
// (a plain PNG of one colour each), the update APK, the plan page, uploads, and the WeChat sign-in
// stand-in's OAuth answers. The SMS gateway's stand-in prints each code to the output.
// Start: java server.ApiServer [port] (default 8686). A system property "server.KEY" overrides the
// data's setting KEY (for example server.verLatest=1.1.0 announces a newer version; server.down, a
// comma-separated list of paths and router methods, makes them answer HTTP 503 as a failing network
// would).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Binds an HTTP server to the loopback address, builds an Api from the data file with any
 * server.KEY properties applied, and sends every request through handle. handle first merges the
 * query string and the body (URL-encoded form, or multipart with file parts kept in a separate
 * map) into one parameter map, answers 503 for anything in the down setting, then routes by path.
 * Router and sns replies become JSON with data paths such as /img/ prefixed by the request's Host.
 * The active counter and lastRequest, updated in handle's finally block, back isBusy, and reload
 * swaps in a fresh Api that later requests read.
 */
public class ApiServer {
    public static final String DATA_FILE = "stubs/server/data.json";
    private final HttpServer http;
    private final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastRequest;
    private final Path dataFile;
    volatile Api api;

    public ApiServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reload();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts again from the data file: its records, and no one signed in. */
    public void reload() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        for (String key : data.getJSONObject("settings").keySet()) {
            if (System.getProperty("server." + key) != null) {
                data.getJSONObject("settings").put(key, System.getProperty("server." + key));
            }
        }
        api = new Api(data);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        ApiServer server = new ApiServer(port, Paths.get(DATA_FILE));
        System.out.println("api server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Api getApi() {
        return api;
    }

    /** Whether a request is being answered or was answered within the last 200 ms. */
    public boolean isBusy() {
        return active.get() > 0 || System.currentTimeMillis() - lastRequest < 200;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        active.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> params = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            if (Arrays.asList(api.settings().getString("down").split(","))
                    .contains(path.equals("/router") ? params.get("method") : path)) {
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/router")) {
                send(ex, 200, "application/json;charset=utf-8", toJson(api.call(params, files), base));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", solidPng(path));
            } else if (path.startsWith("/upload/") && api.uploads.containsKey(path)) {
                send(ex, 200, "image/jpeg", api.uploads.get(path));
            } else if (path.startsWith("/apk/")) {
                // The APK answer is only apkSize zero bytes, so its length matches the setting but
                // it is not an installable Android package as a real update file would be.
                send(ex, 200, "application/vnd.android.package-archive", new byte[api.settings().getIntValue("apkSize")]);
            } else if (path.equals("/planbook.html")) {
                send(ex, 200, "text/html;charset=utf-8", planPage(params.get("id")));
            } else if (path.startsWith("/sns/") && !ex.getRequestMethod().equals("GET")) {
                // WeChat's OAuth API is asked with GET.
                send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json;charset=utf-8", toJson(api.wechat(path, params), base));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastRequest = System.currentTimeMillis();
            active.decrementAndGet();
        }
    }

    /**
     * The data names its files by path ("/img/a.png"); answers give them with this server's address.
     */
    static byte[] toJson(Object reply, String base) {
        String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
        json = json.replace("\"/img/", "\"" + base + "/img/").replace("\"/upload/", "\"" + base + "/upload/")
                .replace("\"/apk/", "\"" + base + "/apk/");
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * sign = upper-case MD5 of the six common parameters, sorted by name as "k=v" joined by "&",
     * then "&" and the app secret.
     */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().matches("appKey|format|method|ver|timestamp|nonce")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append('&').append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 64×64 PNG of one colour, the colour taken from the file's name.
     */
    public static byte[] solidPng(String name) {
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /**
     * The plan page: the plan's goods, with buttons that call the app's "rzyp" bridge as the
     * published page does (addToCart and buyGoods with the goods as JSON, goodsDetail with a variant's id).
     */
    private byte[] planPage(String id) {
        JSONObject plan = api.find("plans", id);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>方案</title></head><body>");
        if (plan == null) {
            html.append("<p>方案不存在</p>");
        } else {
            JSONArray gds = api.planGoods(plan);
            html.append("<h2>").append(plan.getString("title")).append("</h2><ul>");
            for (int i = 0; i < gds.size(); i++) {
                JSONObject gd = gds.getJSONObject(i);
                html.append("<li><a href=\"#\" onclick=\"window.rzyp.goodsDetail('").append(gd.getString("gdId"))
                        .append("')\">").append(gd.getString("title")).append("</a> x").append(gd.getIntValue("num")).append("</li>");
            }
            String json = gds.toJSONString().replace("\"", "&quot;");
            html.append("</ul><button onclick=\"window.rzyp.addToCart('").append(json).append("')\">加入购物车</button>")
                    .append("<button onclick=\"window.rzyp.buyGoods('").append(json).append("')\">立即购买</button>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
