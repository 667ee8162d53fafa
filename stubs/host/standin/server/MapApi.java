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
        server.add("Map/MapSecondInitial", call -> bubbles(call, SecondHandApi.TABLE, false));
        server.add("Map/MapSecondPainting", call -> bubbles(call, SecondHandApi.TABLE, true));
        server.add("Map/MapSecondInitialPaging", call -> saleList(call, false));
        server.add("Map/MapSecondPaintingPaging", call -> saleList(call, true));
        server.add("Map/MapRentingInitial", call -> bubbles(call, "rent", false));
        server.add("Map/MapRentingPainting", call -> bubbles(call, "rent", true));
        server.add("Map/MapRentingInitialPaging", call -> rentList(call, false));
        server.add("Map/MapRentingPaintingPaging", call -> rentList(call, true));
    }

    /** The house lies in the call's area: the visible bounds, or the drawn region (LA, LO). */
    static boolean inArea(Call call, Map<String, String> house, boolean drawn) {
        return drawn ? inPolygon(call, house.get("Lat"), house.get("Long")) : inBounds(call, house.get("Lat"), house.get("Long"));
    }

    /** Ray casting over the polygon of the matching latitude (LA) and longitude (LO) lists. */
    static boolean inPolygon(Call call, String lat, String lng) {
        String[] las = call.param("LA").split(",");
        String[] los = call.param("LO").split(",");
        double y = SecondHandApi.decimal(lat == null ? "" : lat, Double.NaN);
        double x = SecondHandApi.decimal(lng == null ? "" : lng, Double.NaN);
        if (las.length < 3 || las.length != los.length || Double.isNaN(x) || Double.isNaN(y)) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = las.length - 1; i < las.length; j = i++) {
            double yi = SecondHandApi.decimal(las[i], 0), xi = SecondHandApi.decimal(los[i], 0);
            double yj = SecondHandApi.decimal(las[j], 0), xj = SecondHandApi.decimal(los[j], 0);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static String district(Map<String, String> house) {
        String district = house.get("HouseDistrict") != null ? house.get("HouseDistrict") : house.get("District");
        return district == null ? "" : district;
    }

    /**
     * The bubbles of the active houses in the area: Type 1 one a district, 2 and 3 (and a drawn
     * region) one a community, at the mean position of its houses, with their number; with the
     * user's company's houses in the area (company_total) and all in the user's city (total).
     */
    static Object bubbles(Call call, String table, boolean drawn) {
        boolean byDistrict = !drawn && call.param("Type").equals("1");
        Map<String, List<Map<String, String>>> groups = new java.util.LinkedHashMap<>();
        int company = 0;
        int city = 0;
        for (Map<String, String> house : call.store().table(table)) {
            if (!"0".equals(house.get("Deleted"))) {
                continue;
            }
            city += call.user().get("City").equals(house.get("City")) ? 1 : 0;
            if (inArea(call, house, drawn)) {
                company += SecondHandApi.sameCompany(call.user(), house) ? 1 : 0;
                String key = byDistrict ? district(house) : house.get("DistrictName");
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(house);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (List<Map<String, String>> group : groups.values()) {
            double lat = 0;
            double lng = 0;
            for (Map<String, String> house : group) {
                lat += SecondHandApi.decimal(house.get("Lat"), 0) / group.size();
                lng += SecondHandApi.decimal(house.get("Long"), 0) / group.size();
            }
            Map<String, String> row = new java.util.LinkedHashMap<>();
            row.put("Lat", String.valueOf(lat));
            row.put("Long", String.valueOf(lng));
            row.put("District", district(group.get(0)));
            row.put("DistrictName", byDistrict ? district(group.get(0)) : group.get(0).get("DistrictName"));
            row.put("Number", String.valueOf(group.size()));
            rows.add(row);
        }
        Map<String, Object> reply = Reply.ok("");
        reply.put("rows", rows);
        reply.put("total", String.valueOf(city));
        reply.put("company_total", String.valueOf(company));
        return reply;
    }

    /** The second-hand houses in the area that pass the list filters, as list rows. */
    static Object saleList(Call call, boolean drawn) {
        return SecondHandListApi.list(call, house -> house.get("Deleted").equals("0") && inArea(call, house, drawn));
    }

    /**
     * The rentals in the area that pass the rent filters (rent "lo,hi" 元/月, severalRooms,
     * houseSource 1 personal / 2 company, rentalMode, decorationState, housingType; "0" or ""
     * any), as the rent lists' rows (TenementApi.row).
     */
    static Object rentList(Call call, boolean drawn) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : call.store().table("rent")) {
            if ("0".equals(house.get("Deleted")) && inArea(call, house, drawn) && rentMatches(call, house)) {
                rows.add(0, TenementApi.row(call.store(), house, call.user()));
            }
        }
        return Reply.page(rows, call, 10);
    }

    private static boolean rentMatches(Call call, Map<String, String> house) {
        String source = call.param("houseSource");
        boolean personal = "0".equals(house.get("TenementHouseType"));
        List<String> rooms = SecondHandApi.Lists.split(call.param("severalRooms"));
        int n = SecondHandApi.number(house.get("SeveralRooms"), 0);
        return SecondHandListApi.within(SecondHandApi.decimal(house.get("Rent"), 0), call.param("rent"), false)
                && (rooms.isEmpty() || rooms.contains(String.valueOf(n)) || (n >= 6 && rooms.contains("6")))
                && (!source.equals("1") || personal) && (!source.equals("2") || !personal)
                && code(house, "RentalMode", call.param("rentalMode")) && code(house, "DecorationState", call.param("decorationState"))
                && code(house, "HousingType", call.param("housingType"));
    }

    private static boolean code(Map<String, String> house, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(house.get(key));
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
