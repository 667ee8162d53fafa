/*
 * Part of the server stand-in: second-hand houses (table "secondhand"): publishing and editing,
 * their pictures, floor plans and video (table "media"), the details, favourites, comments and
 * replies, the house's log, the owner's secret fields and who looked at them, the tax estimate
 * and the banks' loans, posters, the brokers' pages, and the lists with the filter set of the
 * list screens. The building dictionary, schools, school documents and banks are lookup data
 * (data/buildings.json, schools.json, schoolnews.json, banks.json).
 *
 * Shared with the rent endpoints: "media" rows {Id, HouseType 1/2, HouseId, Kind video/img/hx,
 * Url} and comment rows ("comments" {Id, HouseType, HouseId, ...}, "replies" {Id, CommentId,
 * ...}) take their ids from one series each, so DeleteImg and DelComment need no type.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SecondHandApi {

    static final String TABLE = "secondhand";
    static final String[] DECORATE = {"", "毛坯", "简装", "中装", "精装", "豪装"};
    static final String[] PROVE_AGE = {"", "待证", "不满2年", "满2年不满5年", "满5年", "满五唯一"};
    static final String[] HOUSE_TYPE = {"", "住宅", "别墅", "商铺", "写字楼"};
    static final String[] SECRET = {"ProprietorName", "ProprietorPhone", "BuildingNo", "UnitNo", "RoomNo", "LowPrice"};
    /** The fields PublishHousing and UpdatePublishHousing take from the form. */
    static final String[] FIELDS = {"Long", "Lat", "DistrictName", "Total", "Acreage", "InStorey", "AllStorey",
            "HouseRooms", "HouseSaloon", "HouseToilet", "Decorate", "NDAge", "Orientations", "ElevatorHouseholds",
            "HouseType", "IsSchoolDistrict", "BelongSchoolDistrict", "ProveAge", "Installation", "Iskey", "IsMortgage",
            "SalesReason", "HsSource", "Remarks", "HouseDistrict", "IsEnjoy", "ProprietorName", "ProprietorPhone",
            "BuildingNo", "UnitNo", "RoomNo", "LowPrice"};

    static void register(HouseServer server) {
        server.add("SecondHandHouse/PublishHousing", SecondHandApi::publish);
        server.add("SecondHandHouse/UpdatePublishHousing", SecondHandApi::update);
        server.add("File/HousingSourceImg", call -> upload(call, "img"));
        server.add("File/HousingSourceHxImg", call -> upload(call, "hx"));
        server.add("File/HousingSourceVideo", call -> upload(call, "video"));
        server.add("File/ReplenishImg", SecondHandApi::replenish);
        server.add("SecondHandHouse/DeleteImg", SecondHandApi::deleteMedia);
        server.add("Basis/Dictionary", SecondHandApi::dictionary);
        server.add("SecondHandHouse/GetSchool", call -> Reply.page(Store.seed("schools"), call, 1000));
        server.add("SecondHandHouse/GetHouseDetails", SecondHandApi::details);
        server.add("SecondHandHouse/Favorite", call -> favorite(call, true));
        server.add("SecondHandHouse/CancelFavorite", call -> favorite(call, false));
        server.add("SecondHandHouse/SecretInfo", SecondHandApi::secretInfo);
        server.add("SecondHandHouse/SecretTime", SecondHandApi::secretViews);
        server.add("SecondHandHouse/HouseOperation", SecondHandApi::operations);
        server.add("SecondHandHouse/TaxExpenses", SecondHandApi::tax);
        server.add("SecondHandHouse/GetBank", SecondHandApi::banks);
        server.add("Share/CreatePoster", SecondHandApi::poster);
        server.add("SecondHandHouse/GetSalesmanInfo", SecondHandApi::salesman);
        CommentApi.register(server);
        SecondHandListApi.register(server);
        MapApi.register(server);
    }

    // ---- the house and its views ----

    static Map<String, String> house(Store store, String id) {
        return Store.find(store.table(TABLE), "Id", id);
    }

    /** A user's shown name: the real name, else the nickname, else the phone number. */
    static String name(Map<String, String> user) {
        for (String key : new String[]{"RealName", "NickName", "Phone"}) {
            if (user.get(key) != null && !user.get(key).isEmpty()) {
                return user.get(key);
            }
        }
        return "";
    }

    static String label(String[] labels, String code) {
        int n = number(code, -1);
        return n > 0 && n < labels.length ? labels[n] : "";
    }

    static int number(String text, int fallback) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double decimal(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The number as text without a needless ".0". */
    static String text(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** An entry of the house's log (SecondHandHouse/HouseOperation). */
    static void log(Store store, String houseType, String houseId, String what) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("HouseType", houseType);
        entry.put("HouseId", houseId);
        entry.put("CreatTime", Store.now());
        entry.put("Reault", what);
        store.table("operations").add(entry);
    }

    /** The media of one kind of a house, oldest first. */
    static List<Map<String, String>> media(Store store, String houseType, String houseId, String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : store.table("media")) {
            if (item.get("HouseType").equals(houseType) && item.get("HouseId").equals(houseId) && item.get("Kind").equals(kind)) {
                found.add(item);
            }
        }
        return found;
    }

    static String joined(List<Map<String, String>> items, String key) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> item : items) {
            out.append(out.length() == 0 ? "" : ",").append(item.get(key));
        }
        return out.toString();
    }

    static boolean marked(Store store, String table, Map<String, String> user, String houseType, String houseId) {
        for (Map<String, String> mark : store.table(table)) {
            if (mark.get("UserId").equals(user.get("ID")) && mark.get("HouseType").equals(houseType) && mark.get("HouseId").equals(houseId)) {
                return true;
            }
        }
        return false;
    }

    /** A promotion (AddGoodHouse) holds until its end time. */
    static String promoted(Map<String, String> house) {
        String until = house.get("FineUntil");
        return until != null && until.compareTo(Store.now()) > 0 ? "1" : "0";
    }

    /** The list row of a house: its fields without the owner's, with labels, the cover and flags. */
    static Map<String, String> row(Call call, Map<String, String> house) {
        Map<String, String> row = new LinkedHashMap<>(house);
        for (String key : SECRET) {
            row.remove(key);
        }
        row.put("Decorate", label(DECORATE, house.get("Decorate")));
        List<Map<String, String>> images = media(call.store(), "1", house.get("Id"), "img");
        row.put("SecondHandHouseImg", images.isEmpty() ? "" : images.get(0).get("Url"));
        row.put("IsFine", promoted(house));
        row.put("IsRecommend", promoted(house));
        row.put("IsLook", marked(call.store(), "looks", call.user(), "1", house.get("Id")) ? "1" : "0");
        return row;
    }

    // ---- publishing ----

    static Object publish(Call call) {
        Store store = call.store();
        String missing = check(call);
        if (missing != null) {
            return Reply.fail(missing);
        }
        Map<String, String> same = duplicate(call, null);
        if (same != null) {
            Map<String, Object> reply = Reply.fail("重复房源编号" + same.get("HousingSourceNo"));
            reply.put("ID", same.get("Id"));
            return reply;
        }
        Map<String, String> user = call.user();
        Map<String, String> house = new LinkedHashMap<>();
        String id = store.nextId("secondhand");
        house.put("Id", id);
        house.put("HousingSourceNo", String.format("ES%04d", Integer.parseInt(id)));
        fill(call, house);
        house.put("HouseUserId", user.get("ID"));
        house.put("HouseUser", name(user));
        house.put("CompanyId", user.get("CompanyId"));
        house.put("City", user.get("City"));
        house.put("SecondHandHouseType", user.get("CompanyId").isEmpty() ? "0" : "1");
        house.put("ClickNum", "0");
        house.put("ImgRecordId", "");
        house.put("FineUntil", "");
        house.put("Deleted", "0");
        house.put("DeleteTime", "");
        house.put("CreateTime", Store.now());
        store.table(TABLE).add(house);
        log(store, "1", id, name(user) + "发布了房源");
        Map<String, Object> reply = Reply.ok("发布成功");
        reply.put("ID", id);
        return reply;
    }

    static Object update(Call call) {
        Map<String, String> house = house(call.store(), call.param("Id"));
        if (house == null || house.get("Deleted").equals("1")) {
            return Reply.fail("房源不存在");
        }
        String missing = check(call);
        if (missing != null) {
            return Reply.fail(missing);
        }
        fill(call, house);
        log(call.store(), "1", house.get("Id"), name(call.user()) + "编辑了房源");
        return Reply.ok("编辑成功");
    }

    /** The form's fault, or null: the community, a price and an area above 0, the floors and the rooms. */
    private static String check(Call call) {
        if (call.param("DistrictName").trim().isEmpty() || decimal(call.param("Total"), 0) <= 0
                || decimal(call.param("Acreage"), 0) <= 0 || number(call.param("AllStorey"), 0) <= 0
                || number(call.param("HouseRooms"), 0) <= 0) {
            return "请完善必填信息";
        }
        return null;
    }

    /** The active house of the same community, building, unit and room, or null. */
    private static Map<String, String> duplicate(Call call, String except) {
        if (call.param("BuildingNo").trim().isEmpty()) {
            return null;
        }
        for (Map<String, String> house : call.store().table(TABLE)) {
            if (house.get("Deleted").equals("0") && !house.get("Id").equals(except)
                    && house.get("DistrictName").equals(call.param("DistrictName").trim())
                    && house.get("BuildingNo").equals(call.param("BuildingNo").trim())
                    && house.get("UnitNo").equals(call.param("UnitNo").trim())
                    && house.get("RoomNo").equals(call.param("RoomNo").trim())) {
                return house;
            }
        }
        return null;
    }

    private static void fill(Call call, Map<String, String> house) {
        for (String key : FIELDS) {
            house.put(key, call.param(key).trim());
        }
        for (String flag : new String[]{"Iskey", "IsMortgage", "IsSchoolDistrict"}) {
            house.put(flag, house.get(flag).equals("1") ? "1" : "0");
        }
        house.put("IsEnjoy", house.get("IsEnjoy").equals("0") ? "0" : "1");
        if (house.get("BelongSchoolDistrict").isEmpty()) {
            house.put("BelongSchoolDistrict", "0,0");
        }
        house.put("Monovalent", String.valueOf(Math.round(decimal(house.get("Total"), 0) * 10000 / decimal(house.get("Acreage"), 1))));
    }

    /** Pictures, floor plans and the video of a second-hand house (multipart: file, hsId). */
    static Object upload(Call call, String kind) {
        Map<String, String> house = house(call.store(), call.param("hsId"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        if (call.files().get("file") == null) {
            return Reply.fail("请选择文件");
        }
        addMedia(call, "1", house.get("Id"), kind);
        log(call.store(), "1", house.get("Id"), name(call.user()) + "上传了" + (kind.equals("video") ? "视频" : kind.equals("hx") ? "户型图" : "图片"));
        return Reply.ok("上传成功");
    }

    static Map<String, String> addMedia(Call call, String houseType, String houseId, String kind) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("Id", call.store().nextId("media"));
        item.put("HouseType", houseType);
        item.put("HouseId", houseId);
        item.put("Kind", kind);
        item.put("Url", call.store().fileUrl(call.files().get("file").getName()));
        call.store().table("media").add(item);
        return item;
    }

    /** A supplementary picture of a personal listing (type 1 second-hand, 2 rent); the uploader becomes its recorder. */
    static Object replenish(Call call) {
        String type = call.param("type").equals("2") ? "2" : "1";
        Map<String, String> house = ListingApi.house(call.store(), type, call.param("hsId"));
        if (house == null || call.files().get("file") == null) {
            return Reply.fail("上传失败");
        }
        String recorder = house.get("ImgRecordId");
        if (recorder != null && !recorder.isEmpty() && !recorder.equals(call.user().get("ID"))) {
            return Reply.fail("该房源的图片已由他人补充");
        }
        addMedia(call, type, call.param("hsId"), "img");
        house.put("ImgRecordId", call.user().get("ID"));
        log(call.store(), type, call.param("hsId"), name(call.user()) + "补充了图片");
        return Reply.ok("上传成功");
    }

    static Object deleteMedia(Call call) {
        Map<String, String> item = Store.find(call.store().table("media"), "Id", call.param("Id"));
        if (item == null) {
            return Reply.fail("图片不存在");
        }
        call.store().table("media").remove(item);
        log(call.store(), item.get("HouseType"), item.get("HouseId"), name(call.user()) + "删除了" + (item.get("Kind").equals("video") ? "视频" : "图片"));
        return Reply.ok("删除成功");
    }

    /** The buildings of a community with that number: floors, units, stairs and households, floor plans. */
    static Object dictionary(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> building : Store.seed("buildings")) {
            if (building.get("DistrictName").equals(call.param("districtName").trim())
                    && building.get("BuildingNo").equals(call.param("buildingNo").trim())) {
                List<String> urls = new ArrayList<>();
                for (String file : building.get("HouseholdImg").split(",")) {
                    urls.add(call.store().fileUrl(file));
                }
                building.put("HouseholdImg", String.join(",", urls));
                rows.add(building);
            }
        }
        return Reply.page(rows, call, 20);
    }

    // ---- details ----

    static Object details(Call call) {
        Store store = call.store();
        Map<String, String> house = house(store, call.param("id"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        Map<String, String> user = call.user();
        house.put("ClickNum", String.valueOf(number(house.get("ClickNum"), 0) + 1));
        if (!marked(store, "looks", user, "1", house.get("Id"))) {
            Map<String, String> look = new LinkedHashMap<>();
            look.put("UserId", user.get("ID"));
            look.put("HouseType", "1");
            look.put("HouseId", house.get("Id"));
            store.table("looks").add(look);
        }
        Map<String, String> view = row(call, house);
        for (String key : SECRET) {
            view.remove(key);
        }
        view.put("ProveAge", label(PROVE_AGE, house.get("ProveAge")));
        view.put("HouseType", label(HOUSE_TYPE, house.get("HouseType")));
        view.put("BelongSchoolDistrictId", house.get("BelongSchoolDistrict"));
        view.put("BelongSchoolDistrict", schoolNames(house.get("BelongSchoolDistrict")));
        String[][] kinds = {{"video", "SecondHandHouseVideo", "VideoId"}, {"img", "SecondHandHouseImg", "ImgId"}, {"hx", "SecondHandHouseImg2", "HxId"}};
        for (String[] kind : kinds) {
            List<Map<String, String>> items = media(store, "1", house.get("Id"), kind[0]);
            view.put(kind[1], joined(items, "Url"));
            view.put(kind[2], joined(items, "Id"));
        }
        Map<String, String> owner = store.user(house.get("HouseUserId"));
        view.put("HouseUserName", name(owner));
        view.put("HeadIcon", owner.get("HeadIcon"));
        view.put("CreditScore", owner.get("CreditScore"));
        view.put("phone", owner.get("Phone"));
        view.put("QRCode", Pictures.qrCode(store, "house" + house.get("Id"),
                "http://manager.house.example/Wechat/S_Share/SecondHouse?id=" + house.get("Id")));
        view.put("IsFavorite", marked(store, "favorites", user, "1", house.get("Id")) ? "1" : "0");
        view.put("isCorporateCompetence", sameCompany(user, house) ? "1" : "0");
        return Reply.ok(view);
    }

    static boolean sameCompany(Map<String, String> user, Map<String, String> house) {
        return !user.get("CompanyId").isEmpty() && user.get("CompanyId").equals(house.get("CompanyId"));
    }

    /** "junior,primary" names of the "juniorId,primaryId" pair ("0" none); "" without a school. */
    static String schoolNames(String ids) {
        String[] pair = (ids + ",0").split(",");
        String junior = schoolName(pair[0]);
        String primary = schoolName(pair[1]);
        return junior.isEmpty() || primary.isEmpty() ? junior + primary : junior + "," + primary;
    }

    private static String schoolName(String id) {
        Map<String, String> school = Store.find(Store.seed("schools"), "Id", id);
        return school == null ? "" : school.get("SchoolName");
    }

    static Object favorite(Call call, boolean add) {
        Store store = call.store();
        String id = add ? call.param("id") : call.param("houseid");
        List<Map<String, String>> favorites = store.table("favorites");
        for (Map<String, String> mark : new ArrayList<>(favorites)) {
            if (mark.get("UserId").equals(call.user().get("ID")) && mark.get("HouseType").equals("1") && mark.get("HouseId").equals(id)) {
                if (add) {
                    return Reply.ok("已收藏");
                }
                favorites.remove(mark);
                return Reply.ok("取消收藏成功");
            }
        }
        if (!add) {
            return Reply.fail("未收藏该房源");
        }
        if (house(store, id) == null) {
            return Reply.fail("房源不存在");
        }
        Map<String, String> mark = new LinkedHashMap<>();
        mark.put("Id", store.nextId("favorite"));
        mark.put("UserId", call.user().get("ID"));
        mark.put("HouseType", "1");
        mark.put("HouseId", id);
        mark.put("CreateTime", Store.now());
        favorites.add(mark);
        return Reply.ok("收藏成功");
    }

    // ---- the owner's secret fields ----

    /** The rent table's owner fields under the second-hand names. */
    private static final String[][] RENT_SECRET = {{"ProprietorName", "OwnerName"}, {"ProprietorPhone", "OwnerPhone"},
            {"BuildingNo", "BuildingNumber"}, {"UnitNo", "UnitNumber"}, {"RoomNo", "RoomNumber"}, {"LowPrice", "LowPrice"}};

    /**
     * The owner's fields of a house (type 1 second-hand, 2 rent), for those the details screen
     * lets in: a colleague of the house's company with right 1 or the boss, anyone for a personal
     * listing, and the publisher. Each look is logged for SecretTime.
     */
    static Object secretInfo(Call call) {
        String type = call.param("type").equals("2") ? "2" : "1";
        Map<String, String> house = ListingApi.house(call.store(), type, call.param("id"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        Map<String, String> user = call.user();
        String personal = type.equals("1") ? house.get("SecondHandHouseType") : house.get("TenementHouseType");
        boolean allowed = (sameCompany(user, house) && (Lists.rights(user).contains("1") || CompanyApi.BOSS.equals(user.get("Positions"))))
                || "0".equals(personal) || user.get("ID").equals(house.get("HouseUserId"));
        if (!allowed) {
            return Reply.fail("您没有查看机密信息的权限");
        }
        Map<String, String> secret = new LinkedHashMap<>();
        for (String[] key : RENT_SECRET) {
            String value = house.get(type.equals("1") ? key[0] : key[1]);
            secret.put(key[0], value == null ? "" : value);
        }
        if (type.equals("1")) {
            secret.put("LowPrice", String.valueOf(decimal(secret.get("LowPrice"), 0)));
        }
        Map<String, String> look = new LinkedHashMap<>();
        look.put("HouseType", type);
        look.put("HouseId", house.get("Id"));
        look.put("LookUserId", user.get("ID"));
        look.put("LookUserName", name(user));
        look.put("LookUserPhone", user.get("Phone"));
        look.put("LookTime", Store.now());
        call.store().table("secretviews").add(look);
        return Reply.ok(secret);
    }

    static Object secretViews(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> look : call.store().table("secretviews")) {
            if (look.get("HouseType").equals(call.param("houseType")) && look.get("HouseId").equals(call.param("fyId"))) {
                rows.add(0, look);
            }
        }
        return Reply.page(rows, call, 30);
    }

    /** The house's log, newest first: publishing, edits, media, comments, calls and shares. */
    static Object operations(Call call) {
        Store store = call.store();
        String type = call.param("Type");
        String id = call.param("HouseId");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> entry : store.table("operations")) {
            if (entry.get("HouseType").equals(type) && entry.get("HouseId").equals(id)) {
                rows.add(entry);
            }
        }
        String[][] records = {{"calls", "拨打了电话"}, {"shares", "分享了房源"}};
        for (String[] record : records) {
            for (Map<String, String> entry : store.table(record[0])) {
                if (type.equals(entry.get("HouseType")) && id.equals(entry.get("HouseId"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    Map<String, String> who = store.user(entry.get("UserId"));
                    row.put("CreatTime", entry.get("CreateTime"));
                    row.put("Reault", (who == null ? "" : name(who)) + record[1]
                            + (entry.get("Platform").isEmpty() ? "" : "到" + entry.get("Platform")));
                    rows.add(row);
                }
            }
        }
        // Newest first; entries of the same second keep the later one first.
        java.util.Collections.reverse(rows);
        rows.sort((a, b) -> b.get("CreatTime").compareTo(a.get("CreatTime")));
        return Reply.page(rows, call, 50);
    }

    // ---- tax and loans ----

    /**
     * Deed tax by the buyer's home count and the area (first home 1% up to 90㎡ else 1.5%, second
     * 1%/2%, third and more 3%), VAT 5.6% for a certificate under two years, income tax 1%
     * unless the seller's only home is held five years (满五唯一).
     */
    static Object tax(Call call) {
        double acreage = decimal(call.param("acreage"), -1);
        int proveAge = number(call.param("proveAge"), 0);
        int homes = call.param("isBuyTheFirst").equals("1") ? 1 : Math.max(1, number(call.param("buySeveral"), 1));
        int sellerHomes = number(call.param("sellServeral"), 1);
        if (acreage <= 0 || decimal(call.param("total"), -1) <= 0 || proveAge < 1 || proveAge > 5) {
            return Reply.fail("请完善房屋信息");
        }
        double deed = homes >= 3 ? 3 : homes == 2 ? (acreage <= 90 ? 1 : 2) : (acreage <= 90 ? 1 : 1.5);
        Map<String, String> rates = new LinkedHashMap<>();
        rates.put("tnum", text(deed));
        rates.put("grs", proveAge == 5 && sellerHomes <= 1 ? "0" : "1");
        rates.put("zzs", proveAge <= 2 ? "5.6" : "0");
        return Reply.ok(rates);
    }

    /**
     * The banks' loans (data/banks.json) for a first or a later home; a bank lends only on a house
     * younger than its HouseAge. IsMax marks the bank lending the most.
     */
    static Object banks(Call call) {
        boolean first = call.param("isBuyTheFirst").equals("1");
        int built = number(call.param("jcTime"), Calendar.getInstance().get(Calendar.YEAR));
        int age = Calendar.getInstance().get(Calendar.YEAR) - built;
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> most = null;
        for (Map<String, String> bank : Store.seed("banks")) {
            if (age >= number(bank.get("HouseAge"), 0)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("BankName", bank.get("BankName"));
            row.put("SeverityRate", bank.get(first ? "FirstRate" : "OtherRate"));
            row.put("DownPayment", bank.get(first ? "FirstDownPayment" : "OtherDownPayment"));
            row.put("IsMax", "0");
            for (String key : new String[]{"UserAge", "HouseAge", "AgeLimit"}) {
                row.put(key, bank.get(key));
            }
            if (most == null || decimal(row.get("DownPayment"), 100) < decimal(most.get("DownPayment"), 100)) {
                most = row;
            }
            rows.add(row);
        }
        if (most != null) {
            most.put("IsMax", "1");
        }
        return Reply.page(rows, call, 50);
    }

    // ---- posters and brokers ----

    /** A poster of the house (HouseType 1 second-hand, 2 new-house project, 3 rent): its picture and QR code. */
    static Object poster(Call call) {
        String type = call.param("HouseType");
        String id = call.param("HouseId");
        Map<String, String> house = ListingApi.house(call.store(), type.equals("3") ? "2" : type.equals("2") ? "3" : "1", id);
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        String picture;
        String link;
        if (type.equals("2")) {
            picture = house.get("newHouseImg");
            link = "http://manager.house.example/Wechat/S_Share/NewHouse?id=" + id;
        } else {
            List<Map<String, String>> images = media(call.store(), type.equals("3") ? "2" : "1", id, "img");
            picture = images.isEmpty() ? null : images.get(0).get("Url");
            link = "http://manager.house.example/Wechat/S_Share/" + (type.equals("3") ? "Renting" : "SecondHouse") + "?id=" + id;
        }
        Map<String, Object> reply = Reply.ok("生成成功");
        reply.put("templatePath", Pictures.poster(call.store(), picture, link + "&uid=" + call.user().get("ID")));
        return reply;
    }

    /** A broker's card: the user, the company and its boss. */
    static Object salesman(Call call) {
        Map<String, String> user = call.store().user(call.param("UserId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, String> card = new LinkedHashMap<>();
        for (String key : new String[]{"ID", "HeadIcon", "RealName", "CreditScore", "Phone", "Company"}) {
            card.put(key, user.get(key));
        }
        card.put("RealName", name(user));
        card.put("QRCode", Pictures.qrCode(call.store(), "user" + user.get("ID"), "tel:" + user.get("Phone")));
        card.put("BoosName", "");
        card.put("BoosPhone", "");
        for (Map<String, String> other : call.store().users()) {
            if (!user.get("CompanyId").isEmpty() && other.get("CompanyId").equals(user.get("CompanyId")) && CompanyApi.BOSS.equals(other.get("Positions"))) {
                card.put("BoosName", name(other));
                card.put("BoosPhone", other.get("Phone"));
            }
        }
        return Reply.ok(card);
    }

    /** Comma lists as sets. */
    static final class Lists {
        static List<String> rights(Map<String, String> user) {
            return split(user.get("Jurisdiction"));
        }

        static List<String> split(String list) {
            List<String> items = new ArrayList<>();
            for (String item : (list == null ? "" : list).split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
            return items;
        }
    }

    static Predicate<Map<String, String>> active() {
        return house -> house.get("Deleted").equals("0");
    }
}
