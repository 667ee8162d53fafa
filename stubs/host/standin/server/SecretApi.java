/*
 * Part of the server stand-in: a house's owner details (SecondHandHouse/SecretInfo, type 1
 * second-hand, 2 rent) and who looked at them (SecondHandHouse/SecretTime): each look is a row of
 * the table "secretviews" {HouseType, FyId, UserId, LookTime}.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SecretApi {

    /** The reply's keys and the house's keys that hold them, second-hand then rent. */
    private static final String[][] KEYS = {{"ProprietorName", "ProprietorName", "OwnerName"},
            {"ProprietorPhone", "ProprietorPhone", "OwnerPhone"}, {"BuildingNo", "BuildingNo", "BuildingNumber"},
            {"UnitNo", "UnitNo", "UnitNumber"}, {"RoomNo", "RoomNo", "RoomNumber"}, {"LowPrice", "LowPrice", "LowPrice"}};

    static void register(HouseServer server) {
        server.add("SecondHandHouse/SecretInfo", SecretApi::secretInfo);
        server.add("SecondHandHouse/SecretTime", SecretApi::secretTime);
    }

    static Object secretInfo(Call call) {
        String type = call.param("type");
        Map<String, String> house = ListingApi.house(call.store(), type, call.param("id"));
        if (house == null || !type.matches("[12]")) {
            return Reply.fail("房源不存在");
        }
        Map<String, String> secret = new LinkedHashMap<>();
        for (String[] key : KEYS) {
            String value = house.get(key[type.equals("2") ? 2 : 1]);
            secret.put(key[0], value == null ? "" : value);
        }
        if (secret.get("LowPrice").isEmpty()) {
            secret.put("LowPrice", "0.0");
        }
        Map<String, String> look = new LinkedHashMap<>();
        look.put("HouseType", type);
        look.put("FyId", house.get("Id"));
        look.put("UserId", call.user().get("ID"));
        look.put("LookTime", Store.now());
        call.store().table("secretviews").add(look);
        return Reply.ok(secret);
    }

    /** Who looked at the owner details of the house, the latest first. */
    static Object secretTime(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> look : call.store().table("secretviews")) {
            Map<String, String> user = call.store().user(look.get("UserId"));
            if (look.get("HouseType").equals(call.param("houseType")) && look.get("FyId").equals(call.param("fyId"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("LookTime", look.get("LookTime"));
                row.put("LookUserName", TenementApi.userName(user));
                row.put("LookUserPhone", user.get("Phone"));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 30);
    }
}
