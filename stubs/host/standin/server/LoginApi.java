/*
 * Part of the server stand-in: Login/* endpoints: WeChat sign-in, the user record, sign-out, the
 * report reminder and the push token.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoginApi {

    private static final long HOUR = 3600 * 1000L;

    static void register(HouseServer server) {
        server.addOpen("Login/UserLogin", LoginApi::weChatSignIn);
        server.add("Login/GetUserInfo", LoginApi::getUserInfo);
        server.add("Login/UpdateLogStatus", LoginApi::signOut);
        server.add("Login/ReportReminder", LoginApi::reportReminder);
        server.add("Login/Token", LoginApi::token);
    }

    /** Ties the call's session to the user; the reply carries the user's id at the top level. */
    static Object signedIn(Call call, Map<String, String> user) {
        call.store().signIn(call.param("DiySessionId"), user);
        Map<String, Object> reply = Reply.ok("登录成功");
        reply.put("ID", user.get("ID"));
        return reply;
    }

    /** Finds the account of the WeChat openid, or makes it. */
    static Object weChatSignIn(Call call) {
        String openid = call.param("OauthOpenid");
        Store store = call.store();
        Map<String, String> user = Store.find(store.users(), "OpenID", openid);
        if (user == null) {
            user = store.addUser("", null);
            user.put("OpenID", openid);
            user.put("NickName", call.param("NickName"));
            user.put("RealName", call.param("NickName"));
            user.put("HeadIcon", call.param("HeadIcon"));
            user.put("Sex", call.param("Sex"));
        }
        return signedIn(call, user);
    }

    static Object getUserInfo(Call call) {
        Map<String, String> user = call.store().user(call.param("UserId"));
        return user == null ? Reply.fail("用户不存在") : Reply.ok(view(call.store(), user));
    }

    /** The user record with the counts and flags worked out from the other records. */
    static Map<String, String> view(Store store, Map<String, String> user) {
        Map<String, String> view = new LinkedHashMap<>(user);
        String id = user.get("ID");
        view.put("IsSecondHandHouse", blocked(store, id, "1") ? "1" : "0");
        view.put("IsTenementHouse", blocked(store, id, "2") ? "1" : "0");
        for (String key : new String[]{"ContactName", "ContactPhone", "WechatNo", "BankNo"}) {
            view.put(key, store.settings().get(key));
        }
        for (String[] count : new String[][]{{"SecondHandHouseNum", "secondhand"}, {"TenementHouseNum", "rent"}}) {
            int n = 0;
            for (Map<String, String> house : store.table(count[1])) {
                if (id.equals(house.get("HouseUserId")) && "0".equals(house.get("Deleted"))) {
                    n++;
                }
            }
            view.put(count[0], String.valueOf(n));
        }
        for (String key : new String[]{"TenementHouseNewHouse", "TenementHouseMyFollow", "ToBeAuditedNum", "TenementRecycleNum"}) {
            view.put(key, "0");
        }
        view.put("ToBeAuditedNum", CompanyApi.waiting(store, user));
        SecondHandListApi.counts(store, user, view);
        TenementApi.counts(store, user, view);
        return view;
    }

    /** A house of the user's of that type reported more than 48 hours ago blocks that area. */
    private static boolean blocked(Store store, String userId, String houseType) {
        for (Map<String, String> report : store.table("reports")) {
            if (report.get("UserId").equals(userId) && report.get("HouseType").equals(houseType)
                    && age(report.get("ReportTime")) > 48 * HOUR) {
                return true;
            }
        }
        return false;
    }

    static long age(String time) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static Object signOut(Call call) {
        call.store().signOut(call.param("DiySessionId"));
        return Reply.ok("退出成功");
    }

    /**
     * The newest report on one of the user's houses: n when it is under 24 hours old (check within
     * 24 hours), w when it is older (check at once).
     */
    static Object reportReminder(Call call) {
        List<Map<String, String>> reports = call.store().table("reports");
        for (int i = reports.size() - 1; i >= 0; i--) {
            Map<String, String> report = reports.get(i);
            if (report.get("UserId").equals(call.user().get("ID"))) {
                boolean fresh = age(report.get("ReportTime")) < 24 * HOUR;
                Map<String, String> reminder = new LinkedHashMap<>();
                reminder.put("HouseType", report.get("HouseType"));
                reminder.put("HouseID", report.get("HouseID"));
                reminder.put("HousingSourceNo", report.get("HousingSourceNo"));
                reminder.put("n", fresh ? "1" : "0");
                reminder.put("w", fresh ? "0" : "1");
                return Reply.ok(reminder);
            }
        }
        return Reply.fail("没有举报");
    }

    static Object token(Call call) {
        call.user().put("Token", call.param("Token"));
        return Reply.ok("");
    }
}
