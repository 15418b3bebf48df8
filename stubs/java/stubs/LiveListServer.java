// Stands in for the live list server (http://live.service.example:26789): serves the channel list
// /list/app/cr.json from stubs/data/cr.json (read by com.selvarel.parsers.ChalListParser) and the
// channels' media under /media/ from stubs/data/media/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class LiveListServer {

    private final Path dataDir = Paths.get("stubs", "data").toAbsolutePath();
    private final HttpServer server;

    LiveListServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(StandIns.daemons("stand-in live list")));
        server.start();
    }

    /** The folder the list (cr.json) and the media are served from. */
    public Path dataDir() {
        return dataDir;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Path file = null;
            String type = "application/octet-stream";
            if (path.equals("/list/app/cr.json")) {
                file = dataDir.resolve("cr.json");
                type = "application/json; charset=utf-8";
            } else if (path.startsWith("/media/")) {
                file = dataDir.resolve("media").resolve(path.substring("/media/".length())).normalize();
                if (!file.startsWith(dataDir.resolve("media"))) {
                    file = null;
                } else if (path.endsWith(".wav")) {
                    type = "audio/wav";
                }
            }
            if (file == null || !Files.isRegularFile(file)) {
                ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                ApiServer.send(ex, 200, type, Files.readAllBytes(file));
            }
        } finally {
            ex.close();
        }
    }
}
