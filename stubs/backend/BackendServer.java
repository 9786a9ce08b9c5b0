/*
 * Stand-in for the app's backend, which can't be had: an HTTP server on this machine for the three
 * addresses of Url. Login takes the one code it was started with; upload answers the file in Base64.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;

    /** Serves on this machine at the port of baseUrl; vcode is the login code it accepts. */
    public BackendServer(String baseUrl, String vcode) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", java.net.URI.create(baseUrl).getPort()), 0);
        server.createContext("/index.html", exchange -> reply(exchange, "text/html", "<html><body><h1>home</h1></body></html>"));
        server.createContext("/login", exchange -> {
            JSONObject login = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            if (login != null && vcode.equals(login.getString("vcode"))) {
                answer.put("message", "ok");
                answer.put("data", UUID.randomUUID().toString());
            } else {
                answer.put("message", "验证码错误");
            }
            reply(exchange, "application/json", answer.toJSONString());
        });
        server.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = filePart(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
            JSONObject answer = new JSONObject();
            answer.put("code", file == null || file.length == 0 ? 400000 : 200000);
            answer.put("data", file == null ? "" : Base64.getEncoder().encodeToString(file));
            reply(exchange, "application/json", answer.toJSONString());
        });
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The content of the multipart upload's part, or null when it is not the part named file. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--" + boundary);
        if (start < 0 || end < start || !text.substring(0, start).matches("(?s).*name=\"?file\"?[;\\s].*")) {
            return null;
        }
        return Arrays.copyOfRange(body, start + 4, end);
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
