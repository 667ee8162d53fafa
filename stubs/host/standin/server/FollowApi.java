/*
 * Part of the server stand-in: a user's follow conditions on second-hand houses (table "follows":
 * Id, UserId, Keywords and the ranges "lo,hi" Price (万), Acreage, houseType (rooms), Storey,
 * RoomAge (years), CreateTime) and the active houses that match them.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FollowApi {

    private static final String[][] RANGES = {{"price", "Price"}, {"acreage", "Acreage"}, {"houseType", "houseType"},
            {"storey", "Storey"}, {"RoomAge", "RoomAge"}};

    static void register(HouseServer server) {
        server.add("SecondHandHouse/FollowWithInterest", FollowApi::add);
        server.add("SecondHandHouse/FollowWithInterestWhere", FollowApi::conditions);
        server.add("SecondHandHouse/DeleteFollowWhere", FollowApi::delete);
        server.add("SecondHandHouse/SingleWhere", call -> houses(call, call.param("whereId")));
        server.add("SecondHandHouse/GetFollowWithInterest", call -> houses(call, null));
    }

    static Object add(Call call) {
        Map<String, String> where = new LinkedHashMap<>();
        where.put("Id", call.store().nextId("follow"));
        where.put("UserId", call.user().get("ID"));
        where.put("Keywords", call.param("Keywords").trim());
        boolean any = !where.get("Keywords").isEmpty();
        for (String[] range : RANGES) {
            where.put(range[1], call.param(range[0]).trim());
            any |= !where.get(range[1]).isEmpty();
        }
        if (!any) {
            return Reply.fail("请至少填写一个关注条件");
        }
        where.put("CreateTime", Store.now());
        call.store().table("follows").add(where);
        return Reply.ok("添加成功");
    }

    private static List<Map<String, String>> mine(Store store, Map<String, String> user) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> where : store.table("follows")) {
            if (where.get("UserId").equals(user.get("ID"))) {
                found.add(0, where);
            }
        }
        return found;
    }

    static Object conditions(Call call) {
        return Reply.page(mine(call.store(), call.user()), call, 20);
    }

    static Object delete(Call call) {
        for (Map<String, String> where : mine(call.store(), call.user())) {
            if (where.get("Id").equals(call.param("whereId"))) {
                call.store().table("follows").remove(where);
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail("关注条件不存在");
    }

    /** The active houses, newest first, matching the user's condition of that id, or any of them (null). */
    static List<Map<String, String>> matching(Store store, Map<String, String> user, String whereId) {
        List<Map<String, String>> found = new ArrayList<>();
        List<Map<String, String>> wheres = mine(store, user);
        for (Map<String, String> house : store.table(SecondHandApi.TABLE)) {
            if (!house.get("Deleted").equals("0")) {
                continue;
            }
            for (Map<String, String> where : wheres) {
                if ((whereId == null || whereId.equals(where.get("Id"))) && matches(house, where)) {
                    found.add(0, house);
                    break;
                }
            }
        }
        return found;
    }

    private static boolean matches(Map<String, String> house, Map<String, String> where) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - SecondHandApi.number(house.get("NDAge"), 0);
        return SecondHandListApi.words(house, where.get("Keywords"))
                && SecondHandListApi.within(SecondHandApi.decimal(house.get("Total"), 0), where.get("Price"), false)
                && SecondHandListApi.within(SecondHandApi.decimal(house.get("Acreage"), 0), where.get("Acreage"), false)
                && SecondHandListApi.within(SecondHandApi.decimal(house.get("HouseRooms"), 0), where.get("houseType"), false)
                && SecondHandListApi.within(SecondHandApi.decimal(house.get("InStorey"), 0), where.get("Storey"), false)
                && SecondHandListApi.within(age, where.get("RoomAge"), false);
    }

    static Object houses(Call call, String whereId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : matching(call.store(), call.user(), whereId)) {
            rows.add(SecondHandApi.row(call, house));
        }
        return Reply.page(rows, call, 10);
    }
}
