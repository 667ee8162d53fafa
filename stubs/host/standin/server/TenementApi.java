/*
 * Part of the server stand-in: TenementHouse/* endpoints (rentals) and the File/TenementHouse*
 * uploads. A rental is a row of the table "rent": the keys of the list row (see row) plus
 * Id, HouseUserId, HouseUser, CompanyId, Deleted ("1" in the recycle bin), DeleteTime,
 * CreateTime, Lat, Long, City and the published fields, coded fields as their codes but
 * ModeOfPayment as its label. Its media are in "media" (MediaApi), its comments in
 * "comments" with their replies in "replies" (CommentApi); favourites are "rentfavorites",
 * views "rentlooks", follow conditions "rentfollows".
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves the rental endpoints by mapping each path to a handler, so register must run on the
 * server before any call to them can be answered. Each handler reads the call's parameters and
 * signed-in user and works on the store's "rent" table and its side tables (favourites, views,
 * follow conditions, media, records). Lists pass each rental through a per-endpoint test plus
 * filtered, turn it into a row without the owner's details, and put later rows first before
 * paging, ten to a page. The Deleted flag, "0" listed and "1" in the recycle bin, decides what
 * most lists, delete and restore accept. changeable gates edit, delete and restore: the user must
 * own the rental, or share its company and hold the right.
 */
public class TenementApi {

    static final String[] RENTAL_MODES = {"", "整租", "合租", "主卧", "次卧", "客厅"};
    static final String[] DECORATIONS = {"", "毛坯", "简装修", "中等装修", "精装修", "家电齐全"};
    static final String[] HOUSING_TYPES = {"", "住宅", "写字楼", "商铺", "别墅"};
    static final String[] TENANCIES = {"", "一个月", "三个月", "半年", "一年"};
    static final String[] PAYMENTS = {"", "押一付一", "押一付三", "押一付六"};
    /** The published fields that LetHouses and EditTenementHouse store as sent. */
    private static final String[] FIELDS = {"DistrictName", "Long", "Lat", "HousingAddress", "District", "Rent",
            "Acreage", "PlaceStorey", "AllStorey", "SeveralRooms", "SeveralHalls", "SeveralWei", "RentalMode",
            "DecorationState", "Orientations", "LadderDoor", "HousingType", "ShortTenancy", "SupportingFacilities",
            "IsEnter", "CompletionAge", "TenementCause", "HouseSource", "Remarks", "IsEnjoy",
            "OwnerName", "OwnerPhone", "BuildingNumber", "UnitNumber", "RoomNumber", "LowPrice"};
    /** The owner's details, shown only through SecondHandHouse/SecretInfo. */
    static final List<String> SECRET = Arrays.asList("OwnerName", "OwnerPhone", "BuildingNumber", "UnitNumber", "RoomNumber", "LowPrice");
    /** Filter keys with a code ("0" any) and the field they test. */
    private static final String[][] CODED = {{"houseSource", "HouseSource"}, {"rentalMode", "RentalMode"},
            {"decorationState", "DecorationState"}, {"housingType", "HousingType"}};
    /** Rentals published this many days ago or later are the newest. */
    static final int NEW_DAYS = 7;
    private static final long DAY = 24 * 3600 * 1000L;
    /** Promoting a house or a rental needs at least this credit score. */
    static final int PROMOTE_CREDIT = 60;

    static void register(HouseServer server) {
        server.add("TenementHouse/LetHousesList", call -> list(call, house -> active(house)
                && (!call.param("IsRecommend").equals("1") || SecondHandApi.promoted(house).equals("1"))));
        server.add("TenementHouse/NewTenementHouseList", call -> list(call, TenementApi::isNew));
        server.add("TenementHouse/MyCompanyTHouseHouseList", call -> list(call, house -> active(house)
                && (call.param("type").equals("2") ? own(call.user(), house) : inCompany(call.user(), house))));
        server.add("TenementHouse/RecycleBinTenement", call -> list(call, house -> !active(house) && inCompany(call.user(), house)));
        server.add("TenementHouse/TenementFavoriteList", TenementApi::favoriteList);
        server.add("TenementHouse/TenementFavorite", TenementApi::favorite);
        server.add("TenementHouse/CancelTenementFavorite", TenementApi::cancelFavorite);
        server.add("TenementHouse/TenementDeleteDetails", TenementApi::details);
        server.add("TenementHouse/LetHouses", TenementApi::publish);
        server.add("TenementHouse/EditTenementHouse", TenementApi::edit);
        server.add("TenementHouse/DeleteTenementHouse", TenementApi::delete);
        server.add("TenementHouse/TenementCondition", TenementApi::restore);
        server.add("TenementHouse/AddGoodTenementHouse", TenementApi::promote);
        server.add("TenementHouse/TenementHouseDataBase", TenementApi::database);
        server.add("File/TenementHouseImg", call -> upload(call, "img"));
        server.add("File/TenementHouseHxImg", call -> upload(call, "hx"));
        server.add("File/TenementHouseVideo", call -> upload(call, "video"));
        server.add("TenementHouse/GetCommentList", call -> CommentApi.list(call, "2"));
        server.add("TenementHouse/PublicPossessorComment", call -> CommentApi.write(call, "2"));
        server.add("TenementHouse/TenementReplyComment", CommentApi::reply);
        server.add("TenementHouse/TenementDeleteComment", CommentApi::delete);
        server.add("TenementHouse/TenementFollowWith", TenementApi::follow);
        server.add("TenementHouse/FollowWhereList", TenementApi::followList);
        server.add("TenementHouse/DeleteTenementFollowWhere", TenementApi::unfollow);
        server.add("TenementHouse/WhereLook", TenementApi::whereLook);
        server.add("TenementHouse/FollowWithList", call -> list(call, house -> active(house) && followed(call.store(), call.user(), house)));
    }

    // ---- shared rules -------------------------------------------------------------------------

    static List<Map<String, String>> houses(Store store) {
        return store.table("rent");
    }

    static Map<String, String> house(Store store, String id) {
        return Store.find(houses(store), "Id", id);
    }

    static boolean active(Map<String, String> house) {
        return "0".equals(house.get("Deleted"));
    }

    static boolean isNew(Map<String, String> house) {
        return active(house) && LoginApi.age(house.get("CreateTime")) < NEW_DAYS * DAY;
    }

    static boolean own(Map<String, String> user, Map<String, String> house) {
        return user.get("ID").equals(house.get("HouseUserId"));
    }

    /** The user's own houses and, in a company, all of the company's. */
    static boolean inCompany(Map<String, String> user, Map<String, String> house) {
        return own(user, house) || (!user.get("CompanyId").isEmpty() && user.get("CompanyId").equals(house.get("CompanyId")));
    }

    /** The boss, or a holder of the right (Jurisdiction, a comma list of 1-8). */
    static boolean may(Map<String, String> user, String right) {
        return CompanyApi.BOSS.equals(user.get("Positions")) || Arrays.asList(user.get("Jurisdiction").split(",")).contains(right);
    }

    static String label(String[] labels, String code) {
        int index = number(code);
        return index > 0 && index < labels.length ? labels[index] : "";
    }

    static int number(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the value lies in the range "lo,hi" (0 leaves a side open); an empty range holds all. */
    static boolean inRange(String range, String value) {
        String[] bounds = range.split(",", -1);
        if (bounds.length != 2) {
            return true;
        }
        double low = number(bounds[0]);
        double high = number(bounds[1]);
        double v;
        try {
            v = Double.parseDouble(value);
        } catch (Exception e) {
            return false;
        }
        return (low <= 0 || v >= low) && (high <= 0 || v <= high);
    }

    static boolean hasKeywords(String keywords, Map<String, String> house) {
        return keywords.isEmpty() || house.get("DistrictName").contains(keywords) || house.get("HousingSourceNo").contains(keywords);
    }

    /** The call's list filters and keywords. */
    static boolean filtered(Call call, Map<String, String> house) {
        String district = call.param("houseDistrict");
        if (!district.isEmpty() && !district.equals(house.get("District"))) {
            return false;
        }
        if (!inRange(call.param("rent"), house.get("Rent"))) {
            return false;
        }
        String rooms = call.param("severalRooms");
        if (!rooms.isEmpty()) {
            int have = number(house.get("SeveralRooms"));
            boolean any = false;
            for (String wanted : rooms.split(",")) {
                any |= number(wanted) == 6 ? have >= 6 : have == number(wanted);
            }
            if (!any) {
                return false;
            }
        }
        for (String[] key : CODED) {
            String code = call.param(key[0]);
            if (!code.isEmpty() && !code.equals("0") && !code.equals(house.get(key[1]))) {
                return false;
            }
        }
        return hasKeywords(call.param("keywords").trim(), house);
    }

    /** The house as the lists show it: without the owner's details, with its cover and flags for the user. */
    static Map<String, String> row(Store store, Map<String, String> house, Map<String, String> user) {
        Map<String, String> row = new LinkedHashMap<>(house);
        row.keySet().removeAll(SECRET);
        row.remove("FineUntil");
        List<Map<String, String>> pictures = SecondHandApi.media(store, "2", house.get("Id"), "img");
        row.put("showImg", pictures.isEmpty() ? "" : pictures.get(0).get("Url"));
        row.put("IsFine", SecondHandApi.promoted(house));
        row.put("IsRecommend", SecondHandApi.promoted(house));
        row.put("IsLook", looked(store, user, house.get("Id")) ? "1" : "0");
        return row;
    }

    static boolean looked(Store store, Map<String, String> user, String houseId) {
        for (Map<String, String> look : store.table("rentlooks")) {
            if (look.get("UserId").equals(user.get("ID")) && look.get("HouseId").equals(houseId)) {
                return true;
            }
        }
        return false;
    }

    /** The houses that pass the test and the call's filters, newest first, as a page of rows. */
    static Object list(Call call, Predicate<Map<String, String>> test) {
        SearchApi.remember(call, "keywords", "2");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : houses(call.store())) {
            if (test.test(house) && filtered(call, house)) {
                rows.add(0, row(call.store(), house, call.user()));
            }
        }
        return Reply.page(rows, call, 10);
    }

    static int count(Store store, Predicate<Map<String, String>> test) {
        int n = 0;
        for (Map<String, String> house : houses(store)) {
            n += test.test(house) ? 1 : 0;
        }
        return n;
    }

    /** The rent counts of Login/GetUserInfo: the recycle bin, the newest rentals, the followed ones. */
    static void counts(Store store, Map<String, String> user, Map<String, String> view) {
        view.put("TenementRecycleNum", String.valueOf(count(store, house -> !active(house) && inCompany(user, house))));
        view.put("TenementHouseNewHouse", String.valueOf(count(store, TenementApi::isNew)));
        view.put("TenementHouseMyFollow", String.valueOf(count(store, house -> active(house) && followed(store, user, house))));
    }

    // ---- favourites ---------------------------------------------------------------------------

    static Map<String, String> favoriteOf(Store store, Map<String, String> user, String houseId) {
        for (Map<String, String> favorite : store.table("rentfavorites")) {
            if (favorite.get("UserId").equals(user.get("ID")) && favorite.get("HouseId").equals(houseId)) {
                return favorite;
            }
        }
        return null;
    }

    /** The user's favourite rentals still listed, newest favourite first; Id is the favourite's, HouseSourceId the house's. */
    static Object favoriteList(Call call) {
        SearchApi.remember(call, "keywords", "2");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> favorite : call.store().table("rentfavorites")) {
            Map<String, String> house = house(call.store(), favorite.get("HouseId"));
            if (favorite.get("UserId").equals(call.user().get("ID")) && active(house) && filtered(call, house)) {
                Map<String, String> row = row(call.store(), house, call.user());
                row.put("Id", favorite.get("Id"));
                row.put("HouseSourceId", house.get("Id"));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 10);
    }

    static Object favorite(Call call) {
        Map<String, String> house = house(call.store(), call.param("id"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        if (favoriteOf(call.store(), call.user(), house.get("Id")) != null) {
            return Reply.fail("已收藏该房源");
        }
        Map<String, String> favorite = new LinkedHashMap<>();
        favorite.put("Id", call.store().nextId("rentfavorite"));
        favorite.put("UserId", call.user().get("ID"));
        favorite.put("HouseId", house.get("Id"));
        favorite.put("CreateTime", Store.now());
        call.store().table("rentfavorites").add(favorite);
        return Reply.ok("收藏成功");
    }

    static Object cancelFavorite(Call call) {
        Map<String, String> favorite = favoriteOf(call.store(), call.user(), call.param("houseId"));
        if (favorite == null) {
            return Reply.fail("未收藏该房源");
        }
        call.store().table("rentfavorites").remove(favorite);
        return Reply.ok("取消收藏成功");
    }

    // ---- details, publish, edit ---------------------------------------------------------------

    /** The rental (also one in the recycle bin) with labels, media, agent and the user's flags; counts a view. */
    static Object details(Call call) {
        Store store = call.store();
        Map<String, String> house = house(store, call.param("id"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        Map<String, String> user = call.user();
        house.put("OnclickNum", String.valueOf(number(house.get("OnclickNum")) + 1));
        if (!looked(store, user, house.get("Id"))) {
            Map<String, String> look = new LinkedHashMap<>();
            look.put("UserId", user.get("ID"));
            look.put("HouseId", house.get("Id"));
            store.table("rentlooks").add(look);
        }
        Map<String, String> view = row(store, house, user);
        view.put("RentalMode", label(RENTAL_MODES, house.get("RentalMode")));
        view.put("DecorationState", label(DECORATIONS, house.get("DecorationState")));
        view.put("HousingType", label(HOUSING_TYPES, house.get("HousingType")));
        view.put("ShortTenancy", label(TENANCIES, house.get("ShortTenancy")));
        view.put("IsFavorite", favoriteOf(store, user, house.get("Id")) != null ? "1" : "0");
        view.put("isCorporateCompetence", inCompany(user, house) ? "1" : "0");
        Map<String, String> agent = store.user(house.get("HouseUserId"));
        view.put("HeadIcon", agent.get("HeadIcon"));
        view.put("CreditScore", agent.get("CreditScore"));
        view.put("QRCode", agent.get("QRCode"));
        view.put("phone", agent.get("Phone"));
        String[][] media = {{"video", "TenementVideo", "VideoId"}, {"img", "TenementImg", "ImgId"}, {"hx", "TenementImg2", "HxId"}};
        for (String[] kind : media) {
            List<Map<String, String>> items = SecondHandApi.media(store, "2", house.get("Id"), kind[0]);
            view.put(kind[1], MediaApi.joined(items, "Url"));
            view.put(kind[2], MediaApi.joined(items, "Id"));
        }
        return Reply.ok(view);
    }

    /** Why the published fields can't be stored, or null. */
    private static String invalid(Call call) {
        if (call.param("DistrictName").trim().isEmpty()) {
            return "请填写小区名称";
        }
        for (String key : new String[]{"Rent", "Acreage", "PlaceStorey", "AllStorey", "SeveralRooms"}) {
            if (!call.param(key).trim().matches("\\d+(\\.\\d+)?")) {
                return "请完善必填信息";
            }
        }
        return null;
    }

    /** Stores the published fields; an edit keeps the address and district when they come empty. */
    private static void fill(Call call, Map<String, String> house) {
        for (String key : FIELDS) {
            String value = call.param(key).trim();
            if (!(value.isEmpty() && house.containsKey(key) && (key.equals("HousingAddress") || key.equals("District")))) {
                house.put(key, value);
            }
        }
        house.put("ModeOfPayment", label(PAYMENTS, call.param("ModeOfPayment")));
    }

    /** Another listed rental of the same room let the same way, when the room is given. */
    private static Map<String, String> duplicate(Store store, Map<String, String> house) {
        if (house.get("BuildingNumber").isEmpty()) {
            return null;
        }
        for (Map<String, String> other : houses(store)) {
            boolean same = true;
            for (String key : new String[]{"DistrictName", "BuildingNumber", "UnitNumber", "RoomNumber", "RentalMode"}) {
                same &= house.get(key).equals(other.get(key));
            }
            if (same && active(other) && !other.get("Id").equals(house.get("Id"))) {
                return other;
            }
        }
        return null;
    }

    static Object publish(Call call) {
        String invalid = invalid(call);
        if (invalid != null) {
            return Reply.fail(invalid);
        }
        Store store = call.store();
        Map<String, String> user = call.user();
        Map<String, String> house = new LinkedHashMap<>();
        fill(call, house);
        Map<String, String> same = duplicate(store, house);
        if (same != null) {
            Map<String, Object> reply = Reply.fail("重复房源编号" + same.get("HousingSourceNo"));
            reply.put("ID", same.get("Id"));
            return reply;
        }
        String id = store.nextId("rent");
        String now = Store.now();
        String[][] values = {{"Id", id}, {"HousingSourceNo", String.format("CZ%06d", Integer.parseInt(id))},
                {"HouseUserId", user.get("ID")}, {"HouseUser", SecondHandApi.name(user)}, {"CompanyId", user.get("CompanyId")},
                {"City", user.get("City")}, {"TenementHouseType", user.get("CompanyId").isEmpty() ? "0" : "1"},
                {"Deleted", "0"}, {"DeleteTime", ""}, {"DeleteCause", ""}, {"Rental", ""}, {"ExpirationTime", ""},
                {"CreateTime", now}, {"CreaterTime", now}, {"OnclickNum", "0"},
                {"FineUntil", ""}, {"IsLook", "0"}, {"showImg", ""}, {"ImgRecordId", ""}};
        for (String[] value : values) {
            house.put(value[0], value[1]);
        }
        houses(store).add(house);
        ListingApi.track(store, user.get("ID"), "发布出租房源 编号" + house.get("HousingSourceNo"), "2", id);
        SecondHandApi.log(store, "2", id, SecondHandApi.name(user) + "发布了房源");
        Map<String, Object> reply = Reply.ok("发布成功");
        reply.put("ID", id);
        return reply;
    }

    /** The rental the user may change: own, or the company's with the right (2 edit, 3 delete and restore). */
    private static Map<String, String> changeable(Call call, String id, String right) {
        Map<String, String> house = house(call.store(), id);
        if (house == null || !inCompany(call.user(), house)) {
            return null;
        }
        return own(call.user(), house) || may(call.user(), right) ? house : null;
    }

    static Object edit(Call call) {
        Map<String, String> house = changeable(call, call.param("Id"), "2");
        if (house == null) {
            return Reply.fail("没有该房源的编辑权限");
        }
        String invalid = invalid(call);
        if (invalid != null) {
            return Reply.fail(invalid);
        }
        fill(call, house);
        ListingApi.track(call.store(), call.user().get("ID"), "编辑出租房源 编号" + house.get("HousingSourceNo"), "2", house.get("Id"));
        SecondHandApi.log(call.store(), "2", house.get("Id"), SecondHandApi.name(call.user()) + "编辑了房源");
        return Reply.ok("编辑成功");
    }

    /** Uploads of the publish and edit screens: pictures and floor plans add up, a video replaces the last. */
    static Object upload(Call call, String kind) {
        Store store = call.store();
        Map<String, String> house = house(store, call.param("hsId"));
        if (house == null || !inCompany(call.user(), house)) {
            return Reply.fail("房源不存在");
        }
        if (call.files().get("file") == null) {
            return Reply.fail("请选择文件");
        }
        if (kind.equals("video")) {
            store.table("media").removeAll(SecondHandApi.media(store, "2", house.get("Id"), "video"));
        }
        MediaApi.add(store, "2", house.get("Id"), kind, store.fileUrl(call.files().get("file").getName()));
        ListingApi.track(store, call.user().get("ID"), (kind.equals("video") ? "上传视频" : "上传图片") + " 编号" + house.get("HousingSourceNo"), "2", house.get("Id"));
        return Reply.ok("上传成功");
    }

    // ---- delete, restore, promote -------------------------------------------------------------

    /** Into the recycle bin with the cause: 1 let (rent required), 2 let by others (end date required), 3 other. */
    static Object delete(Call call) {
        Map<String, String> house = changeable(call, call.param("id"), "3");
        if (house == null || !active(house)) {
            return Reply.fail("没有该房源的删除权限");
        }
        String cause = call.param("deleteCause");
        if (!cause.matches("[123]")) {
            return Reply.fail("请选择删除原因");
        }
        if (cause.equals("1") && call.param("Rental").trim().isEmpty()) {
            return Reply.fail("请输入租金");
        }
        if (cause.equals("2") && call.param("ExpirationTime").trim().isEmpty()) {
            return Reply.fail("请输入到期时间");
        }
        String now = Store.now();
        house.put("Deleted", "1");
        house.put("DeleteTime", now);
        house.put("DeleteCause", cause);
        house.put("Rental", call.param("Rental").trim());
        house.put("ExpirationTime", call.param("ExpirationTime").trim());
        if (!cause.equals("3")) {
            Map<String, String> record = new LinkedHashMap<>();
            record.put("type", "2");
            record.put("Describe", house.get("DistrictName") + " " + house.get("SeveralRooms") + "室" + house.get("SeveralHalls") + "厅"
                    + (cause.equals("1") ? " 已租出，租金" + house.get("Rental") + "元/月" : " 被他人租出，到期时间" + house.get("ExpirationTime")));
            record.put("DeleteTime", now);
            call.store().table("records").add(record);
        }
        ListingApi.track(call.store(), call.user().get("ID"), "删除出租房源 编号" + house.get("HousingSourceNo"), "2", house.get("Id"));
        SecondHandApi.log(call.store(), "2", house.get("Id"), SecondHandApi.name(call.user()) + "删除了房源");
        return Reply.ok("删除成功");
    }

    static Object restore(Call call) {
        Map<String, String> house = changeable(call, call.param("id"), "3");
        if (house == null || active(house)) {
            return Reply.fail("没有该房源的还原权限");
        }
        house.put("Deleted", "0");
        house.put("DeleteTime", "");
        ListingApi.track(call.store(), call.user().get("ID"), "还原出租房源 编号" + house.get("HousingSourceNo"), "2", house.get("Id"));
        SecondHandApi.log(call.store(), "2", house.get("Id"), SecondHandApi.name(call.user()) + "还原了房源");
        return Reply.ok("还原成功");
    }

    /** Marks the rental fine (精推) for `day` days; needs the credit score. */
    static Object promote(Call call) {
        Map<String, String> house = house(call.store(), call.param("id"));
        if (house == null || !active(house) || !inCompany(call.user(), house)) {
            return Reply.fail("房源不存在");
        }
        if (number(call.user().get("CreditScore")) < PROMOTE_CREDIT) {
            return Reply.fail("您的信用分不够此操作");
        }
        int days = Math.max(1, number(call.param("day")));
        house.put("FineUntil", Store.time(new java.util.Date(System.currentTimeMillis() + days * DAY)));
        ListingApi.track(call.store(), call.user().get("ID"), "精推出租房源" + days + "天 编号" + house.get("HousingSourceNo"), "2", house.get("Id"));
        return Reply.ok("精推成功");
    }

    /** Every rental ever published (also those in recycle bins), for holders of the database right (Zenabled). */
    static Object database(Call call) {
        if (!"1".equals(call.user().get("Zenabled"))) {
            return Reply.fail("您没有相关权限，请联系后台开通权限");
        }
        SearchApi.remember(call, "keywords", "2");
        String begin = call.param("beginTime").trim();
        String end = call.param("endTime").trim();
        String price = call.param("beginPrice").trim() + "," + call.param("endPrice").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : houses(call.store())) {
            String day = house.get("CreaterTime").substring(0, 10);
            if (hasKeywords(call.param("keywords").trim(), house) && (begin.isEmpty() || day.compareTo(begin) >= 0)
                    && (end.isEmpty() || day.compareTo(end) <= 0) && inRange(price, house.get("Rent"))) {
                rows.add(0, row(call.store(), house, call.user()));
            }
        }
        return Reply.page(rows, call, 10);
    }

    // ---- follow conditions --------------------------------------------------------------------

    /** Whether the house meets the condition: keywords, rent (Price), area, rooms (houseType), floor, each "lo,hi". */
    static boolean meets(Map<String, String> condition, Map<String, String> house) {
        return hasKeywords(condition.get("Keywords"), house) && inRange(condition.get("Price"), house.get("Rent"))
                && inRange(condition.get("Acreage"), house.get("Acreage")) && inRange(condition.get("houseType"), house.get("SeveralRooms"))
                && inRange(condition.get("Storey"), house.get("PlaceStorey"));
    }

    /** Whether the house meets any of the user's conditions. */
    static boolean followed(Store store, Map<String, String> user, Map<String, String> house) {
        for (Map<String, String> condition : store.table("rentfollows")) {
            if (condition.get("UserId").equals(user.get("ID")) && meets(condition, house)) {
                return true;
            }
        }
        return false;
    }

    static Object follow(Call call) {
        Map<String, String> condition = new LinkedHashMap<>();
        condition.put("Id", call.store().nextId("rentfollow"));
        condition.put("UserId", call.user().get("ID"));
        condition.put("Keywords", call.param("Keywords").trim());
        condition.put("Price", call.param("price"));
        condition.put("Acreage", call.param("acreage"));
        condition.put("houseType", call.param("houseType"));
        condition.put("Storey", call.param("storey"));
        condition.put("CreateTime", Store.now());
        call.store().table("rentfollows").add(condition);
        return Reply.ok("添加关注条件成功");
    }

    private static Map<String, String> condition(Call call) {
        Map<String, String> condition = Store.find(call.store().table("rentfollows"), "Id", call.param("whereId"));
        return condition != null && condition.get("UserId").equals(call.user().get("ID")) ? condition : null;
    }

    static Object followList(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> condition : call.store().table("rentfollows")) {
            if (condition.get("UserId").equals(call.user().get("ID"))) {
                rows.add(0, condition);
            }
        }
        return Reply.page(rows, call, 20);
    }

    static Object unfollow(Call call) {
        Map<String, String> condition = condition(call);
        if (condition == null) {
            return Reply.fail("关注条件不存在");
        }
        call.store().table("rentfollows").remove(condition);
        return Reply.ok("删除关注条件成功");
    }

    static Object whereLook(Call call) {
        Map<String, String> condition = condition(call);
        if (condition == null) {
            return Reply.fail("关注条件不存在");
        }
        return list(call, house -> active(house) && meets(condition, house));
    }
}
