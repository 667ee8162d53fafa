/*
 * Part of the server stand-in: the lists of second-hand houses, each filtered by the list
 * screens' filter set (district, price, rooms, area, floor, age, type, personal or broker,
 * school district, key, promoted, recommended, keywords, schools) and paged, newest first.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class SecondHandListApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/GetGetMySecondHandHouse", call -> {
            SearchApi.remember(call, "keywords", "1");
            return list(call, SecondHandApi.active());
        });
        server.add("SecondHandHouse/GetSalesman", SecondHandListApi::salesmanHouses);
    }

    /** The page of houses that pass the test and the call's filters, as list rows. */
    static Object list(Call call, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : call.store().table(SecondHandApi.TABLE)) {
            if (test.test(house) && matches(call, house)) {
                rows.add(0, SecondHandApi.row(call, house));
            }
        }
        return Reply.page(rows, call, 10);
    }

    /** Whether the house passes the call's filters; an empty filter or "0" passes all. */
    static boolean matches(Call call, Map<String, String> house) {
        String district = call.param("houseDistrict");
        int age = Calendar.getInstance().get(Calendar.YEAR) - SecondHandApi.number(house.get("NDAge"), 0);
        return (district.isEmpty() || district.equals(house.get("HouseDistrict")))
                && within(SecondHandApi.decimal(house.get("Total"), 0), call.param("total"), false)
                && rooms(house.get("HouseRooms"), call.param("houseRooms"))
                && within(SecondHandApi.decimal(house.get("Acreage"), 0), call.param("acreage"), false)
                && within(SecondHandApi.decimal(house.get("InStorey"), 0), call.param("inStorey"), true)
                && within(age, call.param("nbage"), false)
                && type(house.get("HouseType"), call.param("houseType"))
                && owner(house.get("SecondHandHouseType"), call.param("isSecondHandHouseType"))
                && flag(house.get("IsSchoolDistrict"), call.param("isSchoolDistrict"))
                && flag(house.get("Iskey"), call.param("iskey"))
                && flag(SecondHandApi.promoted(house), call.param("IsFine"))
                && flag(SecondHandApi.promoted(house), call.param("IsRecommend"))
                && words(house, call.param("keywords").trim())
                && schools(house.get("BelongSchoolDistrict"), call.param("schoolDistrict"));
    }

    /**
     * A range "lo,hi" where 0 leaves that side open; on floors "0,0" is the basement (below the
     * ground floor).
     */
    static boolean within(double value, String range, boolean floors) {
        String[] ends = range.split(",");
        if (range.trim().isEmpty() || ends.length != 2) {
            return true;
        }
        double lo = SecondHandApi.decimal(ends[0], 0);
        double hi = SecondHandApi.decimal(ends[1], 0);
        if (floors && lo == 0 && hi == 0) {
            return value < 1;
        }
        return (lo <= 0 || value >= lo) && (hi <= 0 || value <= hi);
    }

    /** Room counts "1,3,6"; 6 is six or more. */
    private static boolean rooms(String rooms, String wanted) {
        List<String> counts = SecondHandApi.Lists.split(wanted);
        int n = SecondHandApi.number(rooms, 0);
        return counts.isEmpty() || counts.contains(String.valueOf(n)) || (n >= 6 && counts.contains("6"));
    }

    /** "1" 住宅, "4" 写字楼, "2" 商铺 and 别墅 (codes 3 and 2). */
    private static boolean type(String code, String wanted) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(code) || (wanted.equals("2") && code.equals("3"));
    }

    /** 1 personal listings (type "0"), 2 brokers' listings. */
    private static boolean owner(String type, String wanted) {
        return wanted.equals("1") ? type.equals("0") : !wanted.equals("2") || !type.equals("0");
    }

    private static boolean flag(String value, String wanted) {
        return !wanted.equals("1") || "1".equals(value);
    }

    /** The community name or the house number contains the keywords. */
    static boolean words(Map<String, String> house, String keywords) {
        return keywords.isEmpty() || house.get("DistrictName").contains(keywords) || house.get("HousingSourceNo").contains(keywords);
    }

    /** One of the house's schools ("juniorId,primaryId") is in the list; "" or "0" is any. */
    private static boolean schools(String ids, String wanted) {
        List<String> list = SecondHandApi.Lists.split(wanted);
        list.remove("0");
        if (list.isEmpty()) {
            return true;
        }
        for (String id : SecondHandApi.Lists.split(ids)) {
            if (list.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** One broker's active listings: mark 1 second-hand, 2 rent. */
    static Object salesmanHouses(Call call) {
        final String userId = call.param("SalesmanUserId");
        if (call.param("mark").equals("2")) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> house : call.store().table("rent")) {
                if (userId.equals(house.get("HouseUserId")) && "0".equals(house.get("Deleted"))) {
                    rows.add(0, house);
                }
            }
            return Reply.page(rows, call, 10);
        }
        return list(call, house -> house.get("Deleted").equals("0") && house.get("HouseUserId").equals(userId));
    }
}
