// Stands in for the app's own servers (dispatch, passport, contact, content, image and avatar
// hosts), which can't be had: one in-memory HTTP server on a loopback port serving the nine Thrift
// services, the dispatch exchange and the uploaded images and avatars. Seeded from seed.txt.
package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talbenor.net.RenmaiServiceFactory;
import com.talbenor.net.thrift.ContactService;
import com.talbenor.net.thrift.ContentService;
import com.talbenor.net.thrift.DeviceService;
import com.talbenor.net.thrift.FriendService;
import com.talbenor.net.thrift.ImgService;
import com.talbenor.net.thrift.KeyService;
import com.talbenor.net.thrift.PassportService;
import com.talbenor.net.thrift.TagService;
import com.talbenor.net.thrift.UserService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

public class BackendServer {
    private static final String SEED = "stubs/standin/backend/seed.txt";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Backend backend = new Backend();
    /** app packages of published versions, served at /pkg/<code>.apk */
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** A seeded server on the loopback port (0 = any free one), already serving. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            List<String> seed = readSeed();
            server.backend.loadSeed(seed);
            server.serve();
            for (String line : seed) {
                String[] f = line.trim().split("\\|", -1);
                if ("version".equals(f[0])) {
                    server.publishVersion(Integer.parseInt(f[1]), f[2], f[3], Files.readAllBytes(Paths.get(f[4])));
                }
            }
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> readSeed() throws IOException {
        Path path = Paths.get(SEED);
        if (Files.exists(path)) {
            return Files.readAllLines(path, StandardCharsets.UTF_8);
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.txt")) {
            return in == null ? new ArrayList<>()
                    : Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
    }

    private void serve() {
        thrift("DeviceService", new DeviceService.Processor<>(backend));
        thrift("ContactService", new ContactService.Processor<>(backend));
        thrift("PassportService", new PassportService.Processor<>(backend));
        thrift("KeyService", new KeyService.Processor<>(backend));
        thrift("FriendService", new FriendService.Processor<>(backend));
        thrift("ContentService", new ContentService.Processor<>(backend));
        thrift("ImgService", new ImgService.Processor<>(backend));
        thrift("TagService", new TagService.Processor<>(backend));
        thrift("UserService", new UserService.Processor<>(backend));
        http.createContext("/disp/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query == null || !query.contains("product=")) {
                send(exchange, 400, "product missing".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(exchange, 200, settings().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        });
        files("/img/", backend.images);
        files("/avatar/", backend.avatars);
        files("/pkg/", packages);
        http.createContext("/chat/", new ChatRelay(backend));
        http.createContext("/push/", new PushQueue(backend));
        http.start();
    }

    /** One path per service: the body goes through the service's Processor, the caller from the headers. */
    private void thrift(String service, TProcessor processor) {
        http.createContext("/" + service, exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            backend.setCaller(exchange.getRequestHeaders().getFirst(RenmaiServiceFactory.HEADER_USER_ID),
                    exchange.getRequestHeaders().getFirst(RenmaiServiceFactory.HEADER_TOKEN));
            try {
                TProtocol protocol = new TBinaryProtocol(new TIOStreamTransport(exchange.getRequestBody(), out));
                processor.process(protocol, protocol);
            } catch (TException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            } finally {
                backend.setCaller(null, null);
            }
            send(exchange, 200, out.toByteArray(), "application/x-thrift");
        });
    }

    /** GET prefix + id, with anything from the first "_" on (size, density) ignored. */
    private void files(String prefix, Map<String, byte[]> store) {
        http.createContext(prefix, exchange -> {
            String id = exchange.getRequestURI().getPath().substring(prefix.length());
            int cut = id.indexOf('_');
            byte[] bytes = store.get(cut < 0 ? id : id.substring(0, cut));
            if (bytes == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, bytes, "application/octet-stream");
            }
        });
    }

    /** The name/value pairs of a form posted to a further stand-in (application/x-www-form-urlencoded). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The name/value pairs of a URL-encoded form or query; null has none. */
    static Map<String, String> pairs(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : (encoded == null ? "" : encoded).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The Gson form of the app's ServerSettings, every host at this server. */
    private String settings() {
        JsonObject json = new JsonObject();
        for (String host : new String[] {"dispatch", "passport", "contact", "content", "image", "avatar"}) {
            json.add(host, config(host.equals("dispatch") ? dispatchAddress() : address(), 30, "", 0));
        }
        json.add("chat", config(http.getAddress().getAddress().getHostAddress(), 30, "renmai", port()));
        return json.toString();
    }

    private static JsonObject config(String address, int timeoutSecond, String serverName, int port) {
        JsonObject json = new JsonObject();
        json.addProperty("Address", address);
        json.addProperty("TimeoutSecond", timeoutSecond);
        json.addProperty("ServerName", serverName);
        json.addProperty("Port", port);
        return json;
    }

    private int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String address() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The address to save as the app's dispatch address. */
    public String dispatchAddress() {
        return address() + "/disp/";
    }

    public Backend backend() {
        return backend;
    }

    /**
     * Publishes a newer version of the app on the keys UpdateManager reads (product 101, channel
     * official): its code as current, name, update log, size, MD5 and a download URL of this server.
     */
    public void publishVersion(int code, String name, String updateLog, byte[] apk) {
        packages.put(code + ".apk", apk);
        String path = "/app/official/";
        String ver = "key|101|" + path + code + "/|";
        try {
            backend.loadSeed(Arrays.asList("key|101|" + path + "|current|" + code, ver + "name|" + name,
                    ver + "updatelog|" + updateLog, ver + "size|" + apk.length,
                    ver + "md5|" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))),
                    ver + "download1|" + address() + "/pkg/" + code + ".apk"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For a person: serves on the port given (default 8090) until stopped. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[backend] serving on " + server.address() + "; dispatch address "
                + server.dispatchAddress());
    }
}
