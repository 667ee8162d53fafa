/*
 * Part of the server stand-in: the credit tab's endpoints (CreditOperations/* but the new-house
 * posts): the credit news from the seed data (data/credit_news.json).
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CreditApi {

    static void register(HouseServer server) {
        server.store().table("news").addAll(Store.seed("credit_news"));
        server.add("CreditOperations/NewsList", CreditApi::news);
    }

    /** The credit news (table "news", seeded at start), newest first. */
    static Object news(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> item : call.store().table("news")) {
            Map<String, String> row = new LinkedHashMap<>(item);
            row.put("NewImg", call.store().fileUrl(item.get("NewImg")));
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("CreaterTime").compareTo(a.get("CreaterTime")));
        return Reply.page(rows, call, 10);
    }
}
