// Stand-in for the Google Drive server (not reachable here): an HTTP server on this machine that lists a folder as
// the Drive v3 files API does ({"files":[{"id":…,"name":…}]}) and serves a file's bytes at uc?export=download&id=.
// Its root directory holds one sub-directory per folder, named by the folder's id; every other id it makes up
// itself from the entry's path. Run: java stubs/drive/src/drive/DriveStandIn.java <root directory> <port>
package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public final class DriveStandIn {
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    /** Serves the folders under root on 127.0.0.1 at the given port (0: any free one). */
    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/drive/v3/files", exchange -> list(root, exchange));
        server.createContext("/uc", exchange -> download(root, exchange));
        server.start();
        return server;
    }

    private static void list(File root, HttpExchange exchange) throws IOException {
        String q = parameter(exchange, "q"); // '<folder id>' in parents
        File folder = find(root, q == null ? "" : q.replaceAll("^'([^']*)'.*", "$1"));
        if (folder == null || !folder.isDirectory()) {
            respond(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}".getBytes());
            return;
        }
        StringBuilder json = new StringBuilder("{\"files\":[");
        File[] entries = folder.listFiles();
        java.util.Arrays.sort(entries);
        for (File entry : entries) {
            String path = root.toPath().relativize(entry.toPath()).toString();
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":\"")
                    .append(Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8)))
                    .append("\",\"name\":\"").append(entry.getName().replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\"}");
        }
        respond(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(File root, HttpExchange exchange) throws IOException {
        File file = find(root, parameter(exchange, "id"));
        if (file == null || !file.isFile()) {
            respond(exchange, 404, "Not Found".getBytes());
        } else {
            respond(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    /** The file or folder of an id: a folder of root named so, or the path that a made-up id encodes. */
    private static File find(File root, String id) {
        if (id == null || id.isEmpty()) return null;
        File named = new File(root, id);
        if (named.isDirectory()) return named;
        try {
            return new File(root, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException notMadeHere) {
            return null;
        }
    }

    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
