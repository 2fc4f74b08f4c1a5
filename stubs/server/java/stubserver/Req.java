package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer). One parsed request: path parameters, query, form or multipart text fields, a JSON body, uploaded
 * files and the caller (from the Bearer token or an api_token field). Lookups by name search the
 * path, the query, the form fields and then the JSON body, so a field may come in any of them.
 */
final class Req {
    /** An uploaded file part of a multipart/form-data body. */
    record Upload(String field, String filename, byte[] data) {
    }

    /** An error answer: HTTP status, the envelope's status code and the user-facing text. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final String code;

        ApiError(int http, String code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> headers = new HashMap<>();
    JsonNode body = NullNode.getInstance();
    String token;
    /** The signed-in user, set by the server from the token (null for a guest or a bad token). */
    ObjectNode caller;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String type = headers.getOrDefault("content-type", "").toLowerCase();
        if (type.startsWith("multipart/form-data")) parseMultipart(raw, headers.get("content-type"));
        else if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(raw, StandardCharsets.UTF_8));
        else if (raw.length > 0) {
            try {
                body = J.OM.readTree(raw);
            } catch (IOException e) {
                if (type.contains("json")) throw new ApiError(400, "400", "داده‌های ارسالی قابل خواندن نیست");
                parseForm(new String(raw, StandardCharsets.UTF_8));
            }
        }
        String auth = headers.getOrDefault("authorization", "");
        token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : s("api_token");
        if (token != null && token.isEmpty()) token = null;
    }

    // ---- lookups ----------------------------------------------------------------------------

    /** The named value, or null when it is absent everywhere. */
    String s(String name) {
        String v = params.get(name);
        if (v != null) return v;
        JsonNode n = body.get(name);
        return n == null || n.isNull() ? null : n.isValueNode() ? n.asText() : n.toString();
    }

    String s(String name, String def) {
        String v = s(name);
        return v == null ? def : v;
    }

    /** A required non-empty value; a missing one is a 422 with the given message. */
    String need(String name, String message) {
        String v = s(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(422, "422", message);
        return v.trim();
    }

    long l(String name, long def) {
        String v = s(name);
        try {
            return v == null || v.isBlank() ? def : (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A required id; missing or not a number is a 422. */
    long id(String name) {
        long v = l(name, Long.MIN_VALUE);
        if (v == Long.MIN_VALUE) throw new ApiError(422, "422", "اطلاعات ارسالی ناقص است");
        return v;
    }

    double d(String name, double def) {
        String v = s(name);
        try {
            return v == null || v.isBlank() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonNode j(String name) {
        return body.path(name);
    }

    /** The signed-in caller; no or an unknown token is a 401. */
    ObjectNode user() {
        if (caller == null) throw new ApiError(401, "401", "لطفاً ابتدا وارد حساب کاربری خود شوید");
        return caller;
    }

    long uid() {
        return user().get("id").asLong();
    }

    Upload file() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    // ---- parsing ----------------------------------------------------------------------------

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) params.put(k, v);
        }
    }

    /** Splits a multipart body into text fields (params) and file parts (files). */
    private void parseMultipart(byte[] raw, String contentType) {
        int bi = contentType.toLowerCase().indexOf("boundary=");
        if (bi < 0) throw new ApiError(400, "400", "داده‌های ارسالی قابل خواندن نیست");
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String head = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) files.put(name, new Upload(name, filename, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
