/*
 * Part of the server stand-in: the reply format that the app's ToolUtil reads: {"success",
 * "message"}, a single object in "message", a page in "rows" and "total"; every value as text.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

    public static Map<String, Object> ok(Object message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("message", message);
        return reply;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("message", message);
        return reply;
    }

    /** One page (counting from 1) of the rows, with the total. */
    public static Map<String, Object> page(List<? extends Map<String, String>> rows, int page, int size) {
        Map<String, Object> reply = ok("");
        List<Map<String, String>> pageRows = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            pageRows.add(rows.get(i));
        }
        reply.put("rows", pageRows);
        reply.put("total", String.valueOf(rows.size()));
        return reply;
    }

    /** The page the call asks for ("page" from 1, "row" or the default size). */
    public static Map<String, Object> page(List<? extends Map<String, String>> rows, Call call, int defaultSize) {
        return page(rows, Math.max(1, call.number("page", 1)), Math.max(1, call.number("row", defaultSize)));
    }
}
