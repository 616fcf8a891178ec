// Stand-in for the practice's consult portal (https://web.consult-portal.example), which can't be
// had here: a small working replacement on the JDK's HTTP server, listening on 127.0.0.1 only.
//   java stubs/consult-portal/ConsultPortal.java [port]      (port 0 or none: a free port)
// Point the app at it with the JVM system property consult.portal.url=http://127.0.0.1:<port>.
//   POST /consult_requests.xml  the multipart form that RegisterThread sends: 422 with <errors>
//                               naming each missing field, else 200 with the stored <consult_request>
//   GET  /consult_requests.xml  every request it holds
package consultportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsultPortal {
    /** The fields of data/ConsultRequestData that a form carries, in their order there. */
    static final String[] FIELDS = {"city", "comments", "country", "email", "first_name", "last_name", "phone_num",
            "preferred_contact_method", "preferred_contact_time", "preferred_practice_location",
            "procedure_interest", "state"};
    static final String[] PHOTOS = {"before_photo", "after_photo"};
    private static final Pattern NAME = Pattern.compile("name=\"consult_request\\[([^\\]]+)\\]\"");

    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** One practice per app identifier, numbered as they first write. */
    private final Map<String, Integer> practices = new LinkedHashMap<>();

    public ConsultPortal(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/consult_requests.xml", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ConsultPortal portal = new ConsultPortal(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Consult portal stand-in at " + portal.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What it stored, oldest first: each request's fields, id, times and photo sizes. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                StringBuilder xml = new StringBuilder("<consult_requests>");
                for (Map<String, String> request : requests()) {
                    xml.append(toXml(request));
                }
                reply(exchange, 200, xml.append("</consult_requests>").toString());
            } else if ("POST".equals(exchange.getRequestMethod())) {
                post(exchange);
            } else {
                reply(exchange, 405, "<errors><error>method not allowed</error></errors>");
            }
        } finally {
            exchange.close();
        }
    }

    private void post(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary == null || !boundary.find()) {
            reply(exchange, 400, "<errors><error>expected multipart/form-data</error></errors>");
            return;
        }
        Map<String, byte[]> parts = parseMultipart(readAll(exchange.getRequestBody()), boundary.group(1));

        List<String> errors = new ArrayList<>();
        if (!parts.containsKey("app_id") && !parts.containsKey("online_app_identifier")) {
            errors.add("app_id or online_app_identifier can't be blank");
        }
        for (String required : new String[] {"first_name", "last_name", "email"}) {
            if (text(parts, required).trim().isEmpty()) {
                errors.add(required + " can't be blank");
            }
        }
        if (!errors.isEmpty()) {
            StringBuilder xml = new StringBuilder("<errors>");
            for (String error : errors) {
                xml.append("<error>").append(escape(error)).append("</error>");
            }
            reply(exchange, 422, xml.append("</errors>").toString());
            return;
        }

        Map<String, String> request = new LinkedHashMap<>();
        String now = Instant.now().toString();
        synchronized (requests) {
            request.put("id", String.valueOf(requests.size() + 1));
            for (String key : new String[] {"app_id", "online_app_identifier"}) {
                if (parts.containsKey(key)) request.put(key, text(parts, key));
            }
            String practice = parts.containsKey("app_id") ? "app:" + text(parts, "app_id") : "web:" + text(parts, "online_app_identifier");
            practices.putIfAbsent(practice, practices.size() + 1);
            request.put("practice_id", String.valueOf(practices.get(practice)));
            request.put("sent", "0");  // not yet forwarded to the practice
            for (String field : FIELDS) {
                request.put(field, text(parts, field));
            }
            request.put("created_at", now);
            request.put("updated_at", now);
            for (String photo : PHOTOS) {
                if (parts.containsKey(photo)) request.put(photo + "_size", String.valueOf(parts.get(photo).length));
            }
            requests.add(request);
        }
        reply(exchange, 200, toXml(request));
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by their consult_request[...] names. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;  // the closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                int contentEnd = next - 2;  // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, contentEnd - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String toXml(Map<String, String> request) {
        StringBuilder xml = new StringBuilder("<consult_request>");
        for (Map.Entry<String, String> field : request.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.append("</consult_request>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
