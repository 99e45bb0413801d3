/*
 * Stand-in for the theme server, which can't be had here. It serves, from a folder, the theme
 * list that the app fetches (GET /list: the folder's list.json, {"status":1,"data":[{"conf":[...]}]},
 * with "{base}" turned into this server's address) and the theme files it names
 * (GET /files/<path>). Run: java stubs/server/themeserver/ThemeServer.java [port] [folder]
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ThemeServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/themes");
        HttpServer server = start(port, folder);
        System.out.println("theme server on http://localhost:" + server.getAddress().getPort() + "/list");
    }

    /** Serves the folder on this machine's loopback; port 0 takes a free one. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/list", exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String list = new String(Files.readAllBytes(new File(folder, "list.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, list.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
