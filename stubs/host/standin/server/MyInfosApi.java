/*
 * Part of the server stand-in: the Mine tab's MyInfos/* endpoints: the profile and its QR code,
 * the track, the credit score's entries, messages, evaluations, the charts, the company's
 * attendance rules (work places and times) and the staff's punches; and the app's guides
 * (Basis/Fingerpost, data/guides.json). Tables: "workplaces", "worktimes", "punches" (one row a
 * user and day), "news" (personal messages; system ones are data/news.json), "credits" (credit
 * score changes); it reads "track", "comments", "calls", "secondhand" and "rent".
 */
package standin.server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyInfosApi {

    private static final String NO_RIGHT = "您没有相关权限";
    private static final String JOIN = "请先加入公司";
    private static final String[] COMMENT_KEYS = {"Id", "HouseType", "HouseId", "HouseNo", "HouseUserId", "CreatUserId",
            "CreatUserName", "CreatUserTime", "Contents"};

    static void register(HouseServer server) {
        server.add("MyInfos/UpdateUserInfo", MyInfosApi::updateUserInfo);
        server.add("File/UploadQRCode", MyInfosApi::uploadQRCode);
        server.add("MyInfos/MyTrajectory", call -> Reply.page(track(call.store(), call.user().get("ID")), call, 50));
        server.add("MyInfos/GetMyCreditScoreList", MyInfosApi::creditEntries);
        server.add("MyInfos/GetNews", MyInfosApi::news);
        server.add("MyInfos/MyEvaluate", call -> comments(call, "CreatUserId"));
        server.add("MyInfos/EvaluateMy", call -> comments(call, "HouseUserId"));
        server.add("MyInfos/DeleteMyComment", MyInfosApi::deleteComment);
        server.add("MyInfos/GetChart", MyInfosApi::chart);
        server.add("MyInfos/WorkPlaceList", call -> rules(call, "workplaces"));
        server.add("MyInfos/WorkTimeList", call -> rules(call, "worktimes"));
        server.add("MyInfos/AddWorkPlace", MyInfosApi::addWorkPlace);
        server.add("MyInfos/AddWorkTime", MyInfosApi::addWorkTime);
        server.add("MyInfos/DeleteWorkPlace", call -> deleteRule(call, "workplaces"));
        server.add("MyInfos/DeleteWorkTime", call -> deleteRule(call, "worktimes"));
        server.add("MyInfos/DeleteCompany", MyInfosApi::deleteRules);
        server.add("MyInfos/GetPunchRecord", MyInfosApi::punchRecord);
        server.add("MyInfos/SetWorkTime", MyInfosApi::punch);
        server.add("MyInfos/AttendanceLogList", MyInfosApi::attendance);
        server.add("MyInfos/AttendanceLogState", MyInfosApi::attendanceCounts);
        server.add("Basis/Fingerpost", MyInfosApi::guides);
    }

    /** Changes only the profile keys the call sends; a phone needs 11 digits and no other account's. */
    static Object updateUserInfo(Call call) {
        Map<String, String> user = call.user();
        if (call.has("Phone")) {
            Map<String, String> holder = Store.find(call.store().users(), "Phone", call.param("Phone"));
            if (!call.param("Phone").matches("\\d{11,}")) {
                return Reply.fail("手机号格式错误");
            }
            if (holder != null && holder != user) {
                return Reply.fail("该手机号已被使用");
            }
        }
        for (String key : new String[]{"Employment", "Phone", "Begoodat", "introduce", "Longitude", "Latitude", "CurrentLocation"}) {
            if (call.has(key)) {
                user.put(key, call.param(key));
            }
        }
        return Reply.ok("保存成功");
    }

    /** Keeps the uploaded picture as the user's WeChat QR code. */
    static Object uploadQRCode(Call call) {
        File file = call.files().get("file");
        if (file == null) {
            return Reply.fail("请选择图片");
        }
        call.user().put("QRCode", call.store().fileUrl(file.getName()));
        return Reply.ok(call.user().get("QRCode"));
    }

    /** The user's activity log, newest first, house types as the screens name them. */
    static List<Map<String, String>> track(Store store, String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> entry : store.table("track")) {
            if (entry.get("UserId").equals(userId)) {
                Map<String, String> row = new LinkedHashMap<>(entry);
                String type = entry.get("HouseType");
                row.put("HouseType", type.equals("1") ? "二手房" : type.equals("2") ? "租房" : type.equals("3") ? "新房" : type);
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** Changes the user's credit score by delta and records why. */
    public static void credit(Store store, Map<String, String> user, String describe, int delta) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("UserId", user.get("ID"));
        entry.put("CreateTime", Store.now());
        entry.put("Describe", describe);
        entry.put("PlusMinus", delta >= 0 ? "M" : "J");
        entry.put("Score", String.valueOf(Math.abs(delta)));
        store.table("credits").add(entry);
        user.put("CreditScore", String.valueOf(Integer.parseInt(user.get("CreditScore")) + delta));
    }

    /** The changes of the user's credit score, newest first, after the score the account began with. */
    static Object creditEntries(Call call) {
        Map<String, String> user = call.user();
        List<Map<String, String>> rows = new ArrayList<>();
        int start = Integer.parseInt(user.get("CreditScore"));
        for (Map<String, String> entry : call.store().table("credits")) {
            if (entry.get("UserId").equals(user.get("ID"))) {
                rows.add(0, entry);
                start -= (entry.get("PlusMinus").equals("M") ? 1 : -1) * Integer.parseInt(entry.get("Score"));
            }
        }
        Map<String, String> opening = new LinkedHashMap<>();
        opening.put("CreateTime", user.get("CreatorTime"));
        opening.put("Describe", "初始信用分");
        opening.put("PlusMinus", start >= 0 ? "M" : "J");
        opening.put("Score", String.valueOf(Math.abs(start)));
        rows.add(opening);
        return Reply.page(rows, call, 50);
    }

    /** Sends the user a personal message. */
    public static void tell(Store store, Map<String, String> user, String title, String contents) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("UserId", user.get("ID"));
        message.put("Title", title);
        message.put("Contents", contents);
        message.put("CreaterTime", Store.now());
        store.table("news").add(message);
    }

    /** Messages: type 1 the user's own, newest first; type 2 the system's. */
    static Object news(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (call.param("type").equals("2")) {
            rows = Store.seed("news");
        } else if (call.param("type").equals("1")) {
            for (Map<String, String> message : call.store().table("news")) {
                if (message.get("UserId").equals(call.user().get("ID"))) {
                    rows.add(0, message);
                }
            }
        }
        return Reply.page(rows, call, 30);
    }

    /** The evaluations whose key (CreatUserId: written by, HouseUserId: on a house of) is the user, newest first. */
    static Object comments(Call call, String key) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> comment : call.store().table("comments")) {
            if (call.user().get("ID").equals(comment.get(key))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String name : COMMENT_KEYS) {
                    row.put(name, comment.getOrDefault(name, ""));
                }
                row.put("CreatUserIcon", comment.get("HeadIcon"));
                row.put("AppraiserPhone", comment.get("Phone"));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 20);
    }

    static Object deleteComment(Call call) {
        Map<String, String> comment = Store.find(call.store().table("comments"), "Id", call.param("id"));
        if (comment == null) {
            return Reply.fail("评价不存在");
        }
        if (!call.user().get("ID").equals(comment.get("CreatUserId"))) {
            return Reply.fail("只能删除自己的评价");
        }
        call.store().table("comments").remove(comment);
        return Reply.ok("");
    }

    /** Whether the time's day lies between the days begin and end, both included ("" leaves that side open). */
    static boolean within(String time, String begin, String end) {
        String day = time.length() > 10 ? time.substring(0, 10) : time;
        return (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    /**
     * For each chosen colleague in order, how many listings they published (mark 1: second-hand and
     * rent rows by HouseUserId) or calls they made (mark 2) between the dates: for the boss and
     * holders of right 6.
     */
    static Object chart(Call call) {
        if (!CompanyApi.may(call.user(), "6")) {
            return Reply.fail(NO_RIGHT);
        }
        String[] tables = call.param("mark").equals("1") ? new String[]{"secondhand", "rent"}
                : call.param("mark").equals("2") ? new String[]{"calls"} : null;
        if (tables == null) {
            return Reply.fail("统计类型错误");
        }
        if (call.param("UserId").isEmpty()) {
            return Reply.fail("请先添加员工");
        }
        String key = tables.length == 2 ? "HouseUserId" : "UserId";
        List<String> counts = new ArrayList<>();
        for (String id : call.param("UserId").split(",")) {
            Map<String, String> user = call.store().user(id);
            if (user == null || !CompanyApi.colleagues(user, call.user())) {
                return Reply.fail("只能统计本公司员工");
            }
            int count = 0;
            for (String table : tables) {
                for (Map<String, String> row : call.store().table(table)) {
                    if (id.equals(row.get(key)) && within(row.get("CreateTime"), call.param("beginTime"), call.param("endTime"))) {
                        count++;
                    }
                }
            }
            counts.add(String.valueOf(count));
        }
        Map<String, String> chart = new LinkedHashMap<>();
        chart.put("count", String.join(",", counts));
        return Reply.ok(chart);
    }

    /** The rows of the table that belong to the user's company. */
    private static List<Map<String, String>> companyRows(Store store, Map<String, String> user, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.table(table)) {
            if (row.get("CompanyId").equals(user.get("CompanyId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The company's work places or work times, for its members. */
    static Object rules(Call call, String table) {
        if (!CompanyApi.member(call.user())) {
            return Reply.fail(JOIN);
        }
        return Reply.page(companyRows(call.store(), call.user(), table), call, 100);
    }

    private static Map<String, String> rule(Call call, String table) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("Id", call.store().nextId(table));
        row.put("CompanyId", call.user().get("CompanyId"));
        call.store().table(table).add(row);
        return row;
    }

    static Object addWorkPlace(Call call) {
        if (!CompanyApi.boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        try {
            Double.parseDouble(call.param("Long"));
            Double.parseDouble(call.param("Lat"));
        } catch (NumberFormatException e) {
            return Reply.fail("请选择打卡地点");
        }
        if (call.param("Address").isEmpty()) {
            return Reply.fail("请选择打卡地点");
        }
        Map<String, String> place = rule(call, "workplaces");
        for (String key : new String[]{"Address", "Long", "Lat"}) {
            place.put(key, call.param(key));
        }
        return Reply.ok("");
    }

    /** A work time: weekdays SundayDay ("1,3": 1 Monday … 7 Sunday), OnDutyTime and OutDutyTime as HH:mm. */
    static Object addWorkTime(Call call) {
        if (!CompanyApi.boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        for (String day : call.param("SundayDay").split(",")) {
            if (!day.matches("[1-7]")) {
                return Reply.fail("请选择日期");
            }
        }
        if (!(call.param("OnDutyTime") + call.param("OutDutyTime")).matches("(\\d\\d:\\d\\d)+")) {
            return Reply.fail("请选择时间");
        }
        Map<String, String> time = rule(call, "worktimes");
        for (String key : new String[]{"SundayDay", "OnDutyTime", "OutDutyTime"}) {
            time.put(key, call.param(key));
        }
        return Reply.ok("");
    }

    static Object deleteRule(Call call, String table) {
        if (!CompanyApi.boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        Map<String, String> row = Store.find(companyRows(call.store(), call.user(), table), "Id", call.param("id"));
        if (row == null) {
            return Reply.fail("考勤规则不存在");
        }
        call.store().table(table).remove(row);
        return Reply.ok("");
    }

    /** The boss deletes the company's attendance rules: its work places and times. */
    static Object deleteRules(Call call) {
        if (!CompanyApi.boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        for (String table : new String[]{"workplaces", "worktimes"}) {
            call.store().table(table).removeAll(companyRows(call.store(), call.user(), table));
        }
        return Reply.ok("");
    }

    /** The company's work time that covers the day's weekday, or null. */
    private static Map<String, String> workTime(Store store, Map<String, String> user, LocalDate day) {
        String weekday = String.valueOf(day.getDayOfWeek().getValue());
        for (Map<String, String> time : companyRows(store, user, "worktimes")) {
            if (CompanyApi.member(user) && Arrays.asList(time.get("SundayDay").split(",")).contains(weekday)) {
                return time;
            }
        }
        return null;
    }

    private static Map<String, String> punchOf(Store store, Map<String, String> user, String day) {
        for (Map<String, String> punch : store.table("punches")) {
            if (punch.get("UserId").equals(user.get("ID")) && punch.get("AttenDate").startsWith(day)) {
                return punch;
            }
        }
        return null;
    }

    /** Today's punches (amstate, pmstate: "1" done) and the on-duty time of today's rule. */
    static Object punchRecord(Call call) {
        Map<String, String> punch = punchOf(call.store(), call.user(), LocalDate.now().toString());
        Map<String, String> time = workTime(call.store(), call.user(), LocalDate.now());
        Map<String, String> record = new LinkedHashMap<>();
        record.put("amstate", punch != null && !punch.get("PunchStartDate").isEmpty() ? "1" : "0");
        record.put("pmstate", punch != null && !punch.get("PunchEndDate").isEmpty() ? "1" : "0");
        record.put("onTime", time == null ? "" : time.get("OnDutyTime"));
        return Reply.ok(record);
    }

    /**
     * Punches in (type 1) or out (type 2) at one of the company's work places: 迟到 after today's
     * on-duty time, 早退 before its off-duty time, else 正常; one punch of each type a day.
     */
    static Object punch(Call call) {
        Store store = call.store();
        Map<String, String> user = call.user();
        if (!CompanyApi.member(user)) {
            return Reply.fail(JOIN);
        }
        boolean atPlace = false;
        for (Map<String, String> place : companyRows(store, user, "workplaces")) {
            atPlace |= place.get("Long").equals(call.param("Long")) && place.get("Lat").equals(call.param("Lat"));
        }
        String type = call.param("type");
        String today = LocalDate.now().toString();
        Map<String, String> punch = punchOf(store, user, today);
        if (!atPlace) {
            return Reply.fail("不在打卡范围内");
        }
        if (!type.equals("1") && !type.equals("2")) {
            return Reply.fail("打卡类型错误");
        }
        if (punch != null && !punch.get("PunchEndDate").isEmpty()) {
            return Reply.fail("今日打卡完成");
        }
        if (punch != null && type.equals("1") && !punch.get("PunchStartDate").isEmpty()) {
            return Reply.fail("今日已打上班卡");
        }
        if (punch == null) {
            punch = new LinkedHashMap<>();
            punch.put("Id", store.nextId("punch"));
            punch.put("UserId", user.get("ID"));
            punch.put("AttenDate", today + "T00:00:00");
            for (String key : new String[]{"PunchStartDate", "PunchEndDate", "Result_1", "Result_2"}) {
                punch.put(key, "");
            }
            store.table("punches").add(punch);
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        Map<String, String> time = workTime(store, user, LocalDate.now());
        if (type.equals("1")) {
            punch.put("PunchStartDate", now);
            punch.put("Result_1", time != null && now.compareTo(time.get("OnDutyTime")) > 0 && !time.get("OnDutyTime").isEmpty() ? "迟到" : "正常");
        } else {
            punch.put("PunchEndDate", now);
            punch.put("Result_2", time != null && now.compareTo(time.get("OutDutyTime")) < 0 ? "早退" : "正常");
            punch.put("Result_1", punch.get("PunchStartDate").isEmpty() ? "缺卡" : punch.get("Result_1"));
        }
        return Reply.ok("打卡成功");
    }

    /** Whose attendance the call asks for: the user's own, or (UserId) a member's for their boss; null when not allowed. */
    private static Map<String, String> attendee(Call call) {
        Map<String, String> other = call.store().user(call.param("UserId"));
        if (call.param("UserId").isEmpty() || other == call.user()) {
            return call.user();
        }
        return other != null && CompanyApi.boss(call.user()) && CompanyApi.colleagues(other, call.user()) ? other : null;
    }

    /** The attendee's days between startTime and endTime (both included, "" open), newest first. */
    static Object attendance(Call call) {
        Map<String, String> user = attendee(call);
        if (user == null) {
            return Reply.fail(NO_RIGHT);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> punch : call.store().table("punches")) {
            if (punch.get("UserId").equals(user.get("ID")) && within(punch.get("AttenDate"), call.param("startTime"), call.param("endTime"))) {
                rows.add(0, punch);
            }
        }
        return Reply.page(rows, call, 50);
    }

    /** This month so far: the working days (covered by a work time), the normal days, the late and the early ones. */
    static Object attendanceCounts(Call call) {
        Map<String, String> user = attendee(call);
        if (user == null) {
            return Reply.fail(NO_RIGHT);
        }
        int should = 0;
        int normal = 0;
        int late = 0;
        int early = 0;
        for (LocalDate day = LocalDate.now().withDayOfMonth(1); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            should += workTime(call.store(), user, day) == null ? 0 : 1;
            Map<String, String> punch = punchOf(call.store(), user, day.toString());
            if (punch != null) {
                normal += punch.get("Result_1").equals("正常") && punch.get("Result_2").equals("正常") ? 1 : 0;
                late += punch.get("Result_1").equals("迟到") ? 1 : 0;
                early += punch.get("Result_2").equals("早退") ? 1 : 0;
            }
        }
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("shouldNum", String.valueOf(should));
        counts.put("normalNum", String.valueOf(normal));
        counts.put("arriveLateNum", String.valueOf(late));
        counts.put("leaveEarlyNum", String.valueOf(early));
        return Reply.ok(counts);
    }

    /** The app's guides, each with its document as a fetchable address. */
    static Object guides(Call call) {
        List<Map<String, String>> rows = Store.seed("guides");
        for (Map<String, String> guide : rows) {
            guide.put("Word", call.store().fileUrl(guide.get("Word")));
        }
        return Reply.page(rows, call, 20);
    }
}
