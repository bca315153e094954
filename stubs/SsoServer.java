/*
 * A plain stand-in for the SSO server, for trying and testing the client; not the real server.
 * It answers a request to any path with one JSON object: "path" and each form field it received.
 */
package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class SsoServer
{
    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SSO server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SsoServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException
    {
        JSONObject answer = new JSONObject(true);
        answer.put("path", exchange.getRequestURI().getPath().substring(1));
        for (String pair : IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8).split("&"))
        {
            if (!pair.isEmpty())
            {
                String[] keyValue = pair.split("=", 2);
                answer.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        byte[] response = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, response.length);
        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(response);
        }
    }
}
