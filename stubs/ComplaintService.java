package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on loopback that
 * takes the createComplaint request (form fields), checks it and keeps each complaint it accepts under
 * a running number. It answers JSON: {"success":true,"complaintId":n} or {"success":false,"warning":...}.
 * Run it with the JDK alone: java stubs/ComplaintService.java [port] (8085 by default).
 */
public class ComplaintService
{
    public static final List<Map<String, String>> complaints = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Complaint service on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/createComplaint", ComplaintService::createComplaint);
        server.start();
        return server;
    }

    private static void createComplaint(HttpExchange exchange) throws IOException
    {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String warning = null;
        if (!"complaint".equals(fields.get("requestType")))
        {
            warning = "Unknown request type: " + fields.get("requestType");
        }
        else if (fields.getOrDefault("complaint", "").trim().isEmpty())
        {
            warning = "The complaint text is missing";
        }
        else if (!fields.getOrDefault("iconId", "").matches("[1-9][0-9]*"))
        {
            warning = "No valid icon id: " + fields.get("iconId");
        }
        String answer;
        if (warning == null)
        {
            int number;
            synchronized (complaints)
            {
                complaints.add(fields);
                number = complaints.size();
            }
            System.out.println("Complaint " + number + ": " + fields);
            answer = "{\"success\":true,\"complaintId\":" + number + "}";
        }
        else
        {
            answer = "{\"success\":false,\"warning\":\"" + warning.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
