/*
 * Part of the server stand-in: the tabs' deal ticker, calls and shares of houses and the user's
 * activity log.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ListingApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/SecondHandHouseRecord", ListingApi::dealRecords);
        server.add("SecondHandHouse/GetPhone", call -> logged(call, "calls", "拨打电话"));
        server.add("Share/ShareRecord", call -> logged(call, "shares", "分享"));
    }

    /** The house of the type (1 second-hand, 2 rent, 3 new-house project) with that id, or null. */
    static Map<String, String> house(Store store, String type, String id) {
        if (type.equals("3")) {
            return Store.find(NewHouseApi.projects(store), "Id", id);
        }
        return Store.find(store.table(type.equals("2") ? "rent" : "secondhand"), "Id", id);
    }

    /** Records a call to a house's contact or a share of a house, and logs it in the user's track. */
    static Object logged(Call call, String table, String action) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("UserId", call.user().get("ID"));
        entry.put("HouseType", call.param("HouseType"));
        entry.put("HouseId", call.param("HouseId"));
        entry.put("Platform", call.param("Platform"));
        entry.put("CreateTime", Store.now());
        call.store().table(table).add(entry);
        Map<String, String> house = house(call.store(), call.param("HouseType"), call.param("HouseId"));
        if (house != null) {
            String name = house.containsKey("HousingSourceNo") ? "编号" + house.get("HousingSourceNo") : house.get("HousePremisesName");
            track(call.store(), call.user().get("ID"), action + " " + name, call.param("HouseType"), call.param("HouseId"));
        }
        return Reply.ok("");
    }

    /** An entry of the user's activity log. */
    static void track(Store store, String userId, String describe, String houseType, String houseId) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("UserId", userId);
        entry.put("CreateTime", Store.now());
        entry.put("Describe", describe);
        entry.put("HouseType", houseType);
        entry.put("FyId", houseId);
        store.table("track").add(entry);
    }

    /**
     * The deals of one kind, newest first: type 1 second-hand and 2 rent as the app records them,
     * 3 the new-house projects' deals (the back office's seed data).
     */
    static Object dealRecords(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> record : call.store().table("records")) {
            if (record.get("type").equals(call.param("type"))) {
                rows.add(0, record);
            }
        }
        if (call.param("type").equals("3")) {
            for (Map<String, String> project : NewHouseApi.projects(call.store())) {
                rows.addAll(NewHouseApi.rows(project.get("deals")));
            }
            rows.sort((a, b) -> b.get("DeleteTime").compareTo(a.get("DeleteTime")));
        }
        return Reply.page(rows, call, 30);
    }
}
