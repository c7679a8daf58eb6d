/*
 * Stand-in for the list server at https://lista.example/<code>, which can't be had here. GET
 * /<code> answers 200 with the #EXTM3U file <code>.m3u kept in the folder named on the command
 * line (a code is activated when its file exists), and 404 otherwise. It listens on 127.0.0.1.
 * Start: java stubs/listserver/ListServer.java FOLDER [PORT]   (port 8080 by default)
 */
package listserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ListServer {

  /** Serves the folder's lists on 127.0.0.1 (port 0 takes a free one) until stopped. */
  public static HttpServer start(Path folder, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      String code = exchange.getRequestURI().getPath().substring(1);
      Path list = folder.resolve(code + ".m3u");
      if (!code.isEmpty() && !code.contains("/") && Files.isRegularFile(list)) {
        byte[] body = Files.readAllBytes(list);
        exchange.getResponseHeaders().set("Content-Type", "audio/x-mpegurl; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
      } else {
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    System.out.println("list server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
  }
}
