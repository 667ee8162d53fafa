/*
 * Part of the server stand-in: a house's timeline (SecondHandHouse/HouseOperation {HouseId,
 * Type}): the entries of the activity log (table "track") written about that house, the latest
 * first.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HouseOperationApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/HouseOperation", HouseOperationApi::houseOperation);
    }

    static Object houseOperation(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> entry : call.store().table("track")) {
            if (entry.get("HouseType").equals(call.param("Type")) && entry.get("FyId").equals(call.param("HouseId"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CreatTime", entry.get("CreateTime"));
                row.put("Reault", TenementApi.userName(call.store().user(entry.get("UserId"))) + " " + entry.get("Describe"));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 50);
    }
}
