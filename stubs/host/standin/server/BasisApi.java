/*
 * Part of the server stand-in: Basis/* endpoints: the start's checks, advertisements, the app
 * version, and sign-in with phone and password.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BasisApi {

    static void register(HouseServer server) {
        server.addOpen("Basis/VersionChecking", BasisApi::versionChecking);
        server.addOpen("Basis/Advertisement", BasisApi::advertisement);
        server.addOpen("Basis/GetVersion", BasisApi::getVersion);
        server.addOpen("Basis/test", BasisApi::signIn);
    }

    /** Whether this version shows the credit tab: a failure "不显示" hides it. */
    static Object versionChecking(Call call) {
        return "1".equals(call.store().settings().get("CreditTab")) ? Reply.ok("显示") : Reply.fail("不显示");
    }

    /** The advertisements of one place (mark), pictures as fetchable addresses. */
    static Object advertisement(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ad : Store.seed("ads")) {
            if (ad.get("mark").equals(call.param("mark"))) {
                ad.put("ShowImg", call.store().fileUrl(ad.get("ShowImg")));
                if (!ad.get("LinkUrl").isEmpty()) {
                    ad.put("LinkUrl", call.store().fileUrl(ad.get("LinkUrl")));
                }
                rows.add(ad);
            }
        }
        return Reply.page(rows, call, 20);
    }

    static Object getVersion(Call call) {
        Map<String, String> settings = call.store().settings();
        Map<String, String> version = new LinkedHashMap<>();
        for (String key : new String[]{"VersionCode", "VersionName", "VersionDescription", "VersionSize"}) {
            version.put(key, settings.get(key));
        }
        version.put("VersionAddress", call.store().fileUrl(settings.get("VersionFile")));
        return Reply.ok(version);
    }

    /** The first sign-in with a phone number makes its account with that password. */
    static Object signIn(Call call) {
        String phone = call.param("phone");
        String password = call.param("password");
        if (phone.isEmpty() || password.isEmpty()) {
            return Reply.fail("请输入手机号和密码");
        }
        Store store = call.store();
        Map<String, String> user = Store.find(store.users(), "Phone", phone);
        if (user == null) {
            user = store.addUser(phone, password);
        } else if (!store.passwordMatches(user, password)) {
            return Reply.fail("密码错误");
        }
        return LoginApi.signedIn(call, user);
    }
}
