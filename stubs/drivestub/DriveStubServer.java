// A small working replacement for the Google Drive v3 server (a server that can't be had here),
// not Google's code: a loopback HTTP server that answers the few Drive calls the app makes (list
// with its query, create a folder, upload a file, download a file) from bytes it really stores
// under a folder. The app's Drive client is pointed at getRootUrl() through the "drive_root_url"
// preference (see GoogleDriveManager); the start command and the tests run it on 127.0.0.1.
package drivestub;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class DriveStubServer implements Closeable {

    private final JsonFactory json = GsonFactory.getDefaultInstance();
    private final java.io.File store;
    private final HttpServer server;
    private final Map<String, File> files = Collections.synchronizedMap(new LinkedHashMap<String, File>());
    private final Map<String, File> pendingUploads = Collections.synchronizedMap(new LinkedHashMap<String, File>());
    private int nextId = 1;

    /** Starts serving on 127.0.0.1 at a free port; uploaded bytes are kept under store. */
    public DriveStubServer(java.io.File store) throws IOException {
        this.store = store;
        store.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the server holds, in creation order. */
    public List<File> listFiles() {
        synchronized (files) {
            return new ArrayList<>(files.values());
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any "Bearer " header is accepted here, whatever its token, whereas the real Drive
            // server checks the token and answers 401 for one that is not valid.
            if (auth == null || !auth.startsWith("Bearer ")) {
                send(exchange, 401, error("Login Required"));
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            if (method.equals("GET") && path.equals("/drive/v3/files")) {
                list(exchange, query.get("q"));
            } else if (method.equals("GET") && path.startsWith("/drive/v3/files/")) {
                download(exchange, path.substring("/drive/v3/files/".length()), query);
            } else if (method.equals("GET") && path.startsWith("/download/drive/v3/files/")) {
                download(exchange, path.substring("/download/drive/v3/files/".length()), query);
            } else if (method.equals("POST") && path.equals("/drive/v3/files")) {
                File created = create(json.fromString(new String(body, StandardCharsets.UTF_8), File.class), null);
                send(exchange, 200, json.toString(created));
            } else if (method.equals("POST") && path.equals("/upload/drive/v3/files")) {
                startUpload(exchange, query.get("uploadType"), body);
            } else if (method.equals("PUT") && path.startsWith("/upload/session/")) {
                File metadata = pendingUploads.remove(path.substring("/upload/session/".length()));
                if (metadata == null) {
                    send(exchange, 404, error("No such upload"));
                } else {
                    send(exchange, 200, json.toString(create(metadata, body)));
                }
            } else {
                send(exchange, 400, error("Not supported: " + method + " " + path));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));

        }
    }

    private void list(HttpExchange exchange, String q) throws IOException {
        List<File> matching = new ArrayList<>();
        for (File file : listFiles()) {
            if (matches(file, q)) {
                matching.add(file);
            }
        }
        // All matching files come back in one FileList with every stored field, whereas the real
        // files.list pages its results with a nextPageToken and returns only default fields unless
        // a fields parameter asks for more.
        send(exchange, 200, json.toString(new FileList().setFiles(matching)));
    }

    /** The query terms the app uses, joined by "and". */
    private static boolean matches(File file, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        for (String term : q.split(" and ")) {
            term = term.trim();
            if (term.equals("trashed = false")) {
                continue;
            } else if (term.startsWith("mimeType = ")) {
                if (!quoted(term.substring("mimeType = ".length())).equals(file.getMimeType())) {
                    return false;
                }
            } else if (term.startsWith("name = ")) {
                if (!quoted(term.substring("name = ".length())).equals(file.getName())) {
                    return false;
                }
            } else if (term.endsWith(" in parents")) {
                String parent = quoted(term.substring(0, term.length() - " in parents".length()));
                if (file.getParents() == null || !file.getParents().contains(parent)) {
                    return false;
                }
            } else {
                // Only the four term forms above are understood, joined by " and "; anything else,
                // such as contains, or, not or a date term, gives a 400 here, though the real
                // Drive query language accepts them.
                throw new IllegalArgumentException("Invalid query term: " + term);
            }
        }
        return true;
    }

    private static String quoted(String value) {
        value = value.trim();
        if (value.length() < 2 || value.charAt(0) != '\'' || value.charAt(value.length() - 1) != '\'') {
            throw new IllegalArgumentException("Expected a quoted value: " + value);
        }
        return value.substring(1, value.length() - 1);
    }

    private void startUpload(HttpExchange exchange, String uploadType, byte[] body) throws IOException {
        // Only resumable uploads are accepted, while the real Drive v3 upload endpoint also takes
        // uploadType media and multipart.
        if (!"resumable".equals(uploadType)) {
            send(exchange, 400, error("Only resumable uploads are supported"));
            return;
        }
        File metadata = body.length == 0 ? new File()
                : json.fromString(new String(body, StandardCharsets.UTF_8), File.class);
        String session;
        synchronized (this) {
            session = "s" + (nextId++);
        }
        pendingUploads.put(session, metadata);
        exchange.getResponseHeaders().add("Location", getRootUrl() + "upload/session/" + session);
        send(exchange, 200, "");
    }

    private File create(File metadata, byte[] content) throws IOException {
        File file = new File().setName(metadata.getName()).setMimeType(metadata.getMimeType())
                .setParents(metadata.getParents()).setAppProperties(metadata.getAppProperties());
        synchronized (this) {
            file.setId("f" + (nextId++));
        }
        if (content != null) {
            Files.write(new java.io.File(store, file.getId()).toPath(), content);
            file.setSize((long) content.length);
        }
        files.put(file.getId(), file);
        return file;
    }

    private void download(HttpExchange exchange, String id, Map<String, String> query) throws IOException {
        File file = files.get(id);
        if (file == null) {
            send(exchange, 404, error("File not found: " + id));
        } else if (!"media".equals(query.get("alt"))) {
            send(exchange, 200, json.toString(file));
        } else {
            java.io.File bytes = new java.io.File(store, id);
            byte[] content = bytes.exists() ? Files.readAllBytes(bytes.toPath()) : new byte[0];
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    private static String error(String message) {
        // The body always says code 400, even when it goes out with status 401 or 404, whereas the
        // real server puts the HTTP status in that field.
        return "{\"error\":{\"code\":400,\"message\":\"" + message.replace("\"", "'") + "\"}}";
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
