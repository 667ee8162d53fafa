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
        server.add("SecondHandHouse/NewHouse", call -> list(call, house -> house.get("Deleted").equals("0") && fresh(house)));
        server.add("SecondHandHouse/GetSchoolDistrictHouse", call -> list(call, SecondHandApi.active()));
        server.add("SecondHandHouse/MyCompanyHouseList", SecondHandListApi::stock);
        server.add("SecondHandHouse/RecycleBin", call -> list(call, house -> house.get("Deleted").equals("1") && ours(call.user(), house)));
        server.add("SecondHandHouse/MyFavorite", SecondHandListApi::favorites);
        server.add("SecondHandHouse/SecondHandHouseDataBase", SecondHandListApi::database);
        server.add("SecondHandHouse/DeleteSecondHandHouse", SecondHandListApi::delete);
        server.add("SecondHandHouse/Condition", SecondHandListApi::restore);
        server.add("SecondHandHouse/AddGoodHouse", SecondHandListApi::promote);
        server.add("SecondHandHouse/UpdateBelong", SecondHandListApi::changeOwner);
        server.add("SecondHandHouse/GetUserInfo", SecondHandListApi::staff);
        server.add("SecondHandHouse/HousesNum", SecondHandListApi::stockCounts);
        server.add("Basis/GetHouseCount", SecondHandListApi::cityCounts);
        server.add("SecondHandHouse/ButtonSwitch", SecondHandListApi::alertSwitch);
        server.add("SecondHandHouse/GetSchoolNew", SecondHandListApi::schoolNews);
        FollowApi.register(server);
    }

    /** Published within the last week: the new listings (NewHouse and its count). */
    static boolean fresh(Map<String, String> house) {
        return house.get("CreateTime").compareTo(Store.time(new java.util.Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L))) >= 0;
    }

    /** The house is the user's, or of the user's company. */
    static boolean ours(Map<String, String> user, Map<String, String> house) {
        return user.get("ID").equals(house.get("HouseUserId")) || SecondHandApi.sameCompany(user, house);
    }

    /** type 1 the company's active houses, 2 the user's own. */
    static Object stock(Call call) {
        final Map<String, String> user = call.user();
        SearchApi.remember(call, "keywords", "1");
        if (call.param("type").equals("2")) {
            return list(call, house -> house.get("Deleted").equals("0") && user.get("ID").equals(house.get("HouseUserId")));
        }
        return list(call, house -> house.get("Deleted").equals("0") && ours(user, house));
    }

    /** The user's favourites, newest first: the house's row with the favourite's Id and the house as HouseSourceId. */
    static Object favorites(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> mark : call.store().table("favorites")) {
            Map<String, String> house = SecondHandApi.house(call.store(), mark.get("HouseId"));
            if (mark.get("UserId").equals(call.user().get("ID")) && mark.get("HouseType").equals("1") && house != null && matches(call, house)) {
                Map<String, String> row = SecondHandApi.row(call, house);
                row.put("Id", mark.get("Id"));
                row.put("HouseSourceId", house.get("Id"));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 10);
    }

    /** Every house ever listed by keywords, the listing date (yyyy-MM-dd) and the price (万). */
    static Object database(Call call) {
        final String begin = call.param("beginTime").trim();
        final String end = call.param("endTime").trim();
        final String price = call.param("beginPrice").trim() + "," + call.param("endPrice").trim();
        final String words = call.param("keywords").trim();
        return list(call, house -> words(house, words)
                && (begin.isEmpty() || house.get("CreateTime").substring(0, 10).compareTo(begin) >= 0)
                && (end.isEmpty() || house.get("CreateTime").substring(0, 10).compareTo(end) <= 0)
                && within(SecondHandApi.decimal(house.get("Total"), 0), price.equals(",") ? "" : price, false));
    }

    /** The boss, the holders of a right, and for some actions the house's owner. */
    static boolean may(Map<String, String> user, Map<String, String> house, String right, boolean owner) {
        return (owner && user.get("ID").equals(house.get("HouseUserId"))) || (ours(user, house)
                && (CompanyApi.BOSS.equals(user.get("Positions")) || SecondHandApi.Lists.rights(user).contains(right)));
    }

    /** Into the recycle bin with the cause (1 sold, 2 dealt, 3 invalid, 4 duplicate); a deal goes on the ticker. */
    static Object delete(Call call) {
        Map<String, String> house = SecondHandApi.house(call.store(), call.param("id"));
        if (house == null || !house.get("Deleted").equals("0")) {
            return Reply.fail("房源不存在");
        }
        if (!may(call.user(), house, "3", true)) {
            return Reply.fail("您没有删除该房源的权限");
        }
        String cause = call.param("deleteCause");
        house.put("Deleted", "1");
        house.put("DeleteTime", Store.now());
        house.put("DeleteCause", cause);
        house.put("DealPrice", call.param("lowPrice"));
        if (cause.equals("1") || cause.equals("2")) {
            Map<String, String> record = new java.util.LinkedHashMap<>();
            record.put("type", "1");
            record.put("Describe", house.get("DistrictName") + " " + house.get("HouseRooms") + "室" + house.get("HouseSaloon") + "厅 "
                    + house.get("Acreage") + "㎡ 成交价" + call.param("lowPrice") + "万");
            record.put("DeleteTime", house.get("DeleteTime"));
            call.store().table("records").add(record);
        }
        SecondHandApi.log(call.store(), "1", house.get("Id"), SecondHandApi.name(call.user()) + "删除了房源");
        return Reply.ok("删除成功");
    }

    static Object restore(Call call) {
        Map<String, String> house = SecondHandApi.house(call.store(), call.param("id"));
        if (house == null || !house.get("Deleted").equals("1")) {
            return Reply.fail("房源不在回收站");
        }
        if (!may(call.user(), house, "3", true)) {
            return Reply.fail("您没有还原该房源的权限");
        }
        house.put("Deleted", "0");
        house.put("DeleteTime", "");
        SecondHandApi.log(call.store(), "1", house.get("Id"), SecondHandApi.name(call.user()) + "还原了房源");
        return Reply.ok("还原成功");
    }

    /** A promotion (精推) for 1, 3 or 7 days, for a credit score of at least 60. */
    static Object promote(Call call) {
        Map<String, String> house = SecondHandApi.house(call.store(), call.param("id"));
        int days = call.number("day", 0);
        if (house == null || days <= 0) {
            return Reply.fail("房源不存在");
        }
        if (SecondHandApi.number(call.user().get("CreditScore"), 0) < TenementApi.PROMOTE_CREDIT) {
            return Reply.fail("您的信用分不够此操作");
        }
        String from = SecondHandApi.promoted(house).equals("1") ? house.get("FineUntil") : Store.now();
        try {
            java.util.Date start = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(from);
            house.put("FineUntil", Store.time(new java.util.Date(start.getTime() + days * 24 * 3600 * 1000L)));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        SecondHandApi.log(call.store(), "1", house.get("Id"), SecondHandApi.name(call.user()) + "精推了房源" + days + "天");
        return Reply.ok("精推成功");
    }

    /** The boss or a holder of right 4 gives a house (type 1 second-hand, 2 rent) to a colleague. */
    static Object changeOwner(Call call) {
        String type = call.param("type").equals("2") ? "2" : "1";
        Map<String, String> house = ListingApi.house(call.store(), type, call.param("fyId"));
        Map<String, String> colleague = call.store().user(call.param("gsId"));
        if (house == null || colleague == null || !SecondHandApi.sameCompany(colleague, house)) {
            return Reply.fail("归属人不存在");
        }
        if (!may(call.user(), house, "4", false)) {
            return Reply.fail("您没有修改归属的权限");
        }
        house.put("HouseUserId", colleague.get("ID"));
        house.put("HouseUser", SecondHandApi.name(colleague));
        SecondHandApi.log(call.store(), type, house.get("Id"), "房源归属" + SecondHandApi.name(colleague));
        return Reply.ok("修改成功");
    }

    /** The staff of the user's company. */
    static Object staff(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : call.store().users()) {
            if (!call.user().get("CompanyId").isEmpty() && user.get("CompanyId").equals(call.user().get("CompanyId"))) {
                Map<String, String> row = new java.util.LinkedHashMap<>();
                row.put("ID", user.get("ID"));
                row.put("RealName", SecondHandApi.name(user));
                row.put("HeadIcon", user.get("HeadIcon"));
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 30);
    }

    private static String table(Call call) {
        return call.param("type").equals("2") ? "rent" : SecondHandApi.TABLE;
    }

    /** The company's and the user's active houses of the type (1 second-hand, 2 rent). */
    static Object stockCounts(Call call) {
        int company = 0;
        int mine = 0;
        for (Map<String, String> house : call.store().table(table(call))) {
            if ("0".equals(house.get("Deleted"))) {
                company += ours(call.user(), house) ? 1 : 0;
                mine += call.user().get("ID").equals(house.get("HouseUserId")) ? 1 : 0;
            }
        }
        Map<String, String> counts = new java.util.LinkedHashMap<>();
        counts.put("CompanyHousesNum", String.valueOf(company));
        counts.put("MyHousesNum", String.valueOf(mine));
        return Reply.ok(counts);
    }

    /** All active houses of the type in the user's city, and the personal ones among them. */
    static Object cityCounts(Call call) {
        int all = 0;
        int personal = 0;
        for (Map<String, String> house : call.store().table(table(call))) {
            if ("0".equals(house.get("Deleted")) && call.user().get("City").equals(house.get("City"))) {
                all++;
                personal += "0".equals(house.get(table(call).equals("rent") ? "TenementHouseType" : "SecondHandHouseType")) ? 1 : 0;
            }
        }
        Map<String, String> counts = new java.util.LinkedHashMap<>();
        counts.put("Num", String.valueOf(all));
        counts.put("zj_Num", String.valueOf(personal));
        return Reply.ok(counts);
    }

    /** The new-listings alert of the type (1 second-hand, 2 rent) on ("1") or off. */
    static Object alertSwitch(Call call) {
        String on = call.param("ButtonSwitchType").equals("1") ? "1" : "0";
        call.user().put(call.param("type").equals("2") ? "newTenementHouse" : "newHandHouse", on);
        return Reply.ok(on.equals("1") ? "已开启" : "已关闭");
    }

    /** The school district documents, pictures and documents as addresses. */
    static Object schoolNews(Call call) {
        List<Map<String, String>> rows = Store.seed("schoolnews");
        for (Map<String, String> row : rows) {
            row.put("Img", call.store().fileUrl(row.get("Img")));
            row.put("Word", call.store().fileUrl(row.get("Word")));
        }
        return Reply.page(rows, call, 10);
    }

    /** The counts of Login/GetUserInfo for the second-hand area: new listings, followed matches, the recycle bin. */
    static void counts(Store store, Map<String, String> user, Map<String, String> view) {
        int fresh = 0;
        int bin = 0;
        for (Map<String, String> house : store.table(SecondHandApi.TABLE)) {
            fresh += house.get("Deleted").equals("0") && fresh(house) ? 1 : 0;
            bin += house.get("Deleted").equals("1") && ours(user, house) ? 1 : 0;
        }
        view.put("SecondHandHouseNewHouse", String.valueOf(fresh));
        view.put("SecondHandRecycleNum", String.valueOf(bin));
        view.put("SecondHandHouseMyFollow", String.valueOf(FollowApi.matching(store, user, null).size()));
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

    /** "1" 住宅, "2" 别墅, "3" 商铺, "4" 写字楼. */
    private static boolean type(String code, String wanted) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(code);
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
                    rows.add(0, TenementApi.row(call.store(), house, call.user()));
                }
            }
            return Reply.page(rows, call, 10);
        }
        return list(call, house -> house.get("Deleted").equals("0") && house.get("HouseUserId").equals(userId));
    }
}
