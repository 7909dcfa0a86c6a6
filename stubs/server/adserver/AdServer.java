// Stand-in for the ad server (ads.example), which is not rebuilt here. It serves the ad list that
// NativeAdProvider reads (GET /search.php answers with the folder's ads.json) and any other file
// of the folder (the icons), and answers every other request, the tracking and event reports
// among them, with "ok". It prints each request and keeps it in requests.
// Run: java stubs/server/adserver/AdServer.java <folder> <port>
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public AdServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString();
            System.out.println(request);
            requests.add(request);
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.equals("/search.php") ? "ads.json" : path.substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                    : "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the app, http://127.0.0.1:PORT. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int count(String prefix) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Ad server on " + server.address() + ", serving " + args[0]);
    }
}
