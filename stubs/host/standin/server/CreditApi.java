/*
 * Part of the server stand-in: the credit tab's endpoints (CreditOperations/* but the new-house
 * posts, and the File/CreditImg upload): credit news, loan schemes and cushion-capital providers
 * from the seed data (data/credit_news.json, loan_schemes.json, cushion_providers.json), and the
 * loan applications and cushion-capital documents the app sends, kept in tables "loans" and
 * "cushion_documents".
 */
package standin.server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CreditApi {

    static void register(HouseServer server) {
        server.store().table("creditNews").addAll(Store.seed("credit_news"));
        server.add("CreditOperations/NewsList", CreditApi::news);
        server.add("CreditOperations/LoanRecommendation", call -> Reply.page(withPictures(call, "loan_schemes", "BankIcon"), call, 10));
        server.add("CreditOperations/CushionCapital", call -> Reply.page(Store.seed("cushion_providers"), call, 10));
        server.add("CreditOperations/LoanMatching", CreditApi::loanMatching);
        server.add("CreditOperations/CushionCapitalDatum", CreditApi::cushionCapitalDatum);
        server.add("File/CreditImg", CreditApi::creditImg);
    }

    /** The seed rows with the picture of the key as a fetchable address. */
    private static List<Map<String, String>> withPictures(Call call, String seed, String key) {
        List<Map<String, String>> rows = Store.seed(seed);
        for (Map<String, String> row : rows) {
            row.put(key, call.store().fileUrl(row.get(key)));
        }
        return rows;
    }

    /** The credit news (table "creditNews", seeded at start), newest first. */
    static Object news(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> item : call.store().table("creditNews")) {
            Map<String, String> row = new LinkedHashMap<>(item);
            row.put("NewImg", call.store().fileUrl(item.get("NewImg")));
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("CreaterTime").compareTo(a.get("CreaterTime")));
        return Reply.page(rows, call, 10);
    }

    /** Stores the uploaded picture; the reply's message is its address, the reference the app sends on. */
    static Object creditImg(Call call) {
        File file = call.files().get("file");
        return file == null ? Reply.fail("请选择图片") : Reply.ok(call.store().fileUrl(file.getName()));
    }

    /** Stores the user's loan application. */
    static Object loanMatching(Call call) {
        Map<String, String> loan = entry(call, "IDCard", "Permit", "Reason", "Amount", "Years", "Name", "Phone", "WorkUnit");
        call.store().table("loans").add(loan);
        return Reply.ok("提交成功");
    }

    /** Stores the five document pictures the user hands to a cushion-capital provider (uid = its AutoID). */
    static Object cushionCapitalDatum(Call call) {
        if (Store.find(Store.seed("cushion_providers"), "AutoID", call.param("uid")) == null) {
            return Reply.fail("垫资方不存在");
        }
        call.store().table("cushion_documents").add(entry(call, "uid", "Img1", "Img2", "Img3", "Img4", "Img5"));
        return Reply.ok("提交成功");
    }

    /** The call's fields of those keys, with the user and the time. */
    private static Map<String, String> entry(Call call, String... keys) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("UserId", call.user().get("ID"));
        for (String key : keys) {
            entry.put(key, call.param(key));
        }
        entry.put("CreateTime", Store.now());
        return entry;
    }
}
