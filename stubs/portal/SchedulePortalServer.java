// Stand-in for the schedule portal, which can't be reached here: a small HTTP server on 127.0.0.1
// that answers GET /api/tvprograms, /api/popprograms and /api/radioprograms with the JSON file of
// the same name in its data folder (stubs/portal holds the portal's data), and 404 for any other path or a
// missing file. A run points the app at it with the system property schedule.portal.
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class SchedulePortalServer {

    private static final List<String> ROUTES = Arrays.asList("tvprograms", "popprograms", "radioprograms");

    private final HttpServer mServer;

    /** Starts serving dataFolder on port (0 picks a free one). */
    public SchedulePortalServer(final Path dataFolder, int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String route = path.startsWith("/api/") ? path.substring(5) : "";
            Path file = dataFolder.resolve(route + ".json");
            byte[] body = ROUTES.contains(route) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        mServer.start();
    }

    /** The value for the system property schedule.portal, e.g. http://127.0.0.1:8080. */
    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }
}
