/*
 * Part of the server stand-in: one request, its form fields (url-encoded or multipart, uploaded
 * files saved into the store's upload folder) and the user its DiySessionId is signed in as.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses one request into a field map and keeps it with the store and the signed-in user. A
 * multipart body is read as ISO-8859-1 text, so its bytes survive when it is split on the
 * boundary. Text parts are converted back to UTF-8 fields, and file parts are written to the
 * store's upload folder under a fresh id plus the original suffix. Any other body is read as
 * url-encoded pairs. The DiySessionId lookup runs only after parsing, because param reads the
 * parsed map. Absent fields read as "", and number falls back when parsing fails.
 */
public class Call {

    private final Map<String, String> form = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final Store store;
    private final Map<String, String> user;

    Call(HttpExchange exchange, Store store) throws Exception {
        this.store = store;
        byte[] body = Store.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        user = store.sessionUser(param("DiySessionId"));
    }

    private void readMultipart(byte[] body, String boundary) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                File file = new File(store.uploadDir(), store.nextId("file") + suffix);
                FileOutputStream out = new FileOutputStream(file);
                out.write(content.getBytes(StandardCharsets.ISO_8859_1));
                out.close();
                files.put(name, file);
            }
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + key + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** The form field, "" when absent (a null value goes out as a bare key). */
    public String param(String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    /** The form field as a number, or the default when absent or not a number. */
    public int number(String key, int fallback) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String key) {
        return form.containsKey(key);
    }

    /** The uploaded files, by field name. */
    public Map<String, File> files() {
        return files;
    }

    /** The signed-in user's record, or null. */
    public Map<String, String> user() {
        return user;
    }

    public Store store() {
        return store;
    }
}
