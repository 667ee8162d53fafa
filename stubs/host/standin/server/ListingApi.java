/*
 * Part of the server stand-in: the lists that the tabs show: the deal ticker and the recommended
 * second-hand houses, new-house projects (seed data) and rentals.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ListingApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/SecondHandHouseRecord", ListingApi::dealRecords);
        server.add("SecondHandHouse/GetGetMySecondHandHouse", call -> houses(call, "secondhand"));
        server.add("TenementHouse/LetHousesList", call -> houses(call, "rent"));
        server.add("NewHouse/HousesInfoList", ListingApi::newHouses);
    }

    /** The deals of one kind (type 1 second-hand, 2 rent, 3 new house), newest first. */
    static Object dealRecords(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : call.store().table("records")) {
            if (record.get("type").equals(call.param("type"))) {
                rows.add(0, record);
            }
        }
        return Reply.page(rows, call, 30);
    }

    /** The listings on sale or to let, only the recommended ones when IsRecommend is "1". */
    static Object houses(Call call, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : call.store().table(table)) {
            if ("0".equals(house.get("Deleted")) && (!call.param("IsRecommend").equals("1") || "1".equals(house.get("IsRecommend")))) {
                rows.add(0, house);
            }
        }
        return Reply.page(rows, call, 10);
    }

    /** The new-house projects, only the recommended ones when IsRecommend is "1". */
    static Object newHouses(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> project : Store.seed("newhouses")) {
            if (!call.param("IsRecommend").equals("1") || project.get("IsRecommend").equals("1")) {
                project.put("newHouseImg", call.store().fileUrl(project.get("newHouseImg")));
                rows.add(project);
            }
        }
        return Reply.page(rows, call, 10);
    }
}
