// Stand-in for the app's content server (R.string.category_url points here, on localhost).
// Run: java stubs/server/ContentServer.java <port> <data folder>
// GET /category?category_type=<type> lists the item folders of <data folder>/<type> as
// {"category":[{"id","name","source","thumb","coordinates"}]}; /files/<type>/<name>/<file> serves
// an item's files with Content-Length, by GET or POST.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Listens only on 127.0.0.1. Items are sorted by folder name and numbered from 1, and a type with
 * no folder gives an empty list. Item URLs reuse the request's Host header, and a zero-length
 * reply, such as each 404, is sent with no body.
 */
public class ContentServer {

    public static void main(String[] args) throws IOException {
        File data = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/category", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String type = query == null ? "" : query.replaceFirst(".*category_type=([^&]*).*", "$1").toLowerCase();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + type + "/";
            File[] items = new File(data, type).listFiles(File::isDirectory);
            StringBuilder json = new StringBuilder("{\"category\":[");
            if (items != null) {
                Arrays.sort(items);
                for (int i = 0; i < items.length; i++) {
                    String name = items[i].getName();
                    String folder = base + name + "/";
                    json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
                            .append("\",\"name\":\"").append(name)
                            .append("\",\"source\":\"").append(folder).append(name).append(".png")
                            .append("\",\"thumb\":\"").append(folder).append("thumb.png")
                            .append("\",\"coordinates\":\"").append(folder).append("coordinate.json\"}");
                }
            }
            send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(data, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile())
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            else
                send(exchange, 404, new byte[0]);
        });
        server.start();
        System.out.println("content server on port " + args[0] + ", data " + data);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
