/*
 * Part of the server stand-in: the map screens: the houses on sale (table "secondhand") and to
 * let (table "rent") as bubbles in the visible area or a drawn region, their lists, and the
 * brokers (users with a location) in view or by name.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MapApi {

    static void register(HouseServer server) {
        server.add("Map/GoldBroker", MapApi::brokersInView);
        server.add("Map/AllGoldBroker", MapApi::brokersByName);
    }

    /** The call's visible area: south-west and north-east corners. */
    static boolean inBounds(Call call, String lat, String lng) {
        double la = SecondHandApi.decimal(lat == null ? "" : lat, Double.NaN);
        double lo = SecondHandApi.decimal(lng == null ? "" : lng, Double.NaN);
        return la >= SecondHandApi.decimal(call.param("LeftLowerLat"), 90) && la <= SecondHandApi.decimal(call.param("RightUpperLat"), -90)
                && lo >= SecondHandApi.decimal(call.param("LeftLowerLong"), 180) && lo <= SecondHandApi.decimal(call.param("RightUpperLong"), -180);
    }

    private static Map<String, String> broker(Map<String, String> user) {
        Map<String, String> row = new java.util.LinkedHashMap<>();
        for (String key : new String[]{"ID", "HeadIcon", "Company", "Phone"}) {
            row.put(key, user.get(key));
        }
        row.put("RealName", SecondHandApi.name(user));
        return row;
    }

    static Object brokersInView(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : call.store().users()) {
            if (inBounds(call, user.get("Latitude"), user.get("Longitude"))) {
                rows.add(broker(user));
            }
        }
        return Reply.page(rows, call, 10);
    }

    /** The brokers whose name, company or phone contains the keyword. */
    static Object brokersByName(Call call) {
        String keyword = call.param("keyword").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : call.store().users()) {
            Map<String, String> row = broker(user);
            if (!user.get("CompanyId").isEmpty() && !keyword.isEmpty() && (row.get("RealName").contains(keyword)
                    || user.get("Company").contains(keyword) || user.get("Phone").contains(keyword))) {
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 10);
    }
}
