/*
 * Part of the server stand-in: the companies and their staff. The companies are seed data
 * (data/companies.json); each one's boss account is made when the server starts. A user joins by
 * applying (Basis/ApplyCompany) and the boss accepting (Basis/ExamineEmployee); the boss sets the
 * members' rights (Login/SaveAuthority, numbers of data/authorities.json) and may remove them.
 * Membership lives in the user record: Company, CompanyId, Positions, Auditing (0 none, 1 pending,
 * 2 member, 3 rejected) and Jurisdiction; applications in the table "applications".
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompanyApi {

    static final String BOSS = "老板";
    private static final String STAFF = "员工";
    private static final String NO_RIGHT = "您没有相关权限";

    static void register(HouseServer server) {
        Store store = server.store();
        for (Map<String, String> company : Store.seed("companies")) {
            Map<String, String> boss = store.addUser(company.get("BossPhone"), company.get("BossPassword"));
            boss.put("RealName", company.get("BossName"));
            boss.put("City", company.get("City"));
            join(boss, company, BOSS);
        }
        server.add("Basis/CompanyList", CompanyApi::companies);
        server.add("Basis/ApplyCompany", CompanyApi::apply);
        server.add("Basis/AuditingEmployee", CompanyApi::applications);
        server.add("Basis/ExamineEmployee", CompanyApi::examine);
        server.add("Basis/GetCompanyUser", CompanyApi::staff);
        server.add("Basis/ShotOff", CompanyApi::shotOff);
        server.add("MyInfos/OutCompany", CompanyApi::outCompany);
        server.add("Basis/GetGJType", CompanyApi::track);
        server.add("Login/GetAuthority", call -> Reply.page(Store.seed("authorities"), call, 20));
        server.add("Login/SaveAuthority", CompanyApi::saveAuthority);
    }

    private static void join(Map<String, String> user, Map<String, String> company, String position) {
        user.put("Company", company.get("Name"));
        user.put("CompanyId", company.get("ID"));
        user.put("Positions", position);
        user.put("Auditing", "2");
        user.put("Jurisdiction", "");
    }

    private static void leave(Map<String, String> user) {
        for (String key : new String[]{"Company", "CompanyId", "Positions", "Jurisdiction"}) {
            user.put(key, "");
        }
        user.put("Auditing", "0");
    }

    /** Whether the user is a member (the boss included) of a company. */
    public static boolean member(Map<String, String> user) {
        return "2".equals(user.get("Auditing")) && !user.get("CompanyId").isEmpty();
    }

    public static boolean boss(Map<String, String> user) {
        return member(user) && BOSS.equals(user.get("Positions"));
    }

    /** Whether the user may do what right number `right` grants: the boss, or a member holding it. */
    public static boolean may(Map<String, String> user, String right) {
        return boss(user) || (member(user) && Arrays.asList(user.get("Jurisdiction").split(",")).contains(right));
    }

    static boolean colleagues(Map<String, String> a, Map<String, String> b) {
        return member(a) && member(b) && a.get("CompanyId").equals(b.get("CompanyId"));
    }

    /** The name the staff lists show: the real name, else the nickname, else the phone. */
    static String name(Map<String, String> user) {
        for (String key : new String[]{"RealName", "NickName"}) {
            if (!user.get(key).isEmpty()) {
                return user.get(key);
            }
        }
        return user.get("Phone");
    }

    /** The count of applications waiting for the user, a boss; "0" for anyone else. */
    static String waiting(Store store, Map<String, String> user) {
        return String.valueOf(boss(user) ? pending(store, user.get("CompanyId")).size() : 0);
    }

    private static List<Map<String, String>> pending(Store store, String companyId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> application : store.table("applications")) {
            if (application.get("CompanyId").equals(companyId) && application.get("State").equals("0")) {
                rows.add(application);
            }
        }
        return rows;
    }

    /** The companies of the city ("" for every city). */
    static Object companies(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> company : Store.seed("companies")) {
            if (call.param("city").isEmpty() || company.get("City").equals(call.param("city"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ID", company.get("ID"));
                row.put("Name", company.get("Name"));
                row.put("City", company.get("City"));
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 20);
    }

    /** Applies to the company, replacing an application still pending; the user is pending. */
    static Object apply(Call call) {
        Map<String, String> user = call.user();
        Map<String, String> company = Store.find(Store.seed("companies"), "ID", call.param("companyId"));
        if (company == null) {
            return Reply.fail("公司不存在");
        }
        if (member(user)) {
            return Reply.fail("您已经加入公司，请先退出公司后再申请加入新公司");
        }
        List<Map<String, String>> applications = call.store().table("applications");
        applications.removeIf(a -> a.get("ApplyUser").equals(user.get("ID")) && a.get("State").equals("0"));
        Map<String, String> application = new LinkedHashMap<>();
        application.put("ID", call.store().nextId("application"));
        application.put("ApplyUser", user.get("ID"));
        application.put("ApplyUserName", name(user));
        application.put("ApplyHeadIcon", user.get("HeadIcon"));
        application.put("CompanyId", company.get("ID"));
        application.put("CreateTime", Store.now());
        application.put("State", "0");
        applications.add(application);
        user.put("Company", company.get("Name"));
        user.put("Auditing", "1");
        return Reply.ok("申请提交成功");
    }

    /** The applications waiting for the boss's decision, oldest first. */
    static Object applications(Call call) {
        if (!boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        return Reply.page(pending(call.store(), call.user().get("CompanyId")), call, 30);
    }

    /** The boss accepts (isConsent 1: the applicant becomes a member) or rejects (2) an application. */
    static Object examine(Call call) {
        Map<String, String> boss = call.user();
        if (!boss(boss)) {
            return Reply.fail(NO_RIGHT);
        }
        Map<String, String> application = Store.find(pending(call.store(), boss.get("CompanyId")), "ID", call.param("id"));
        String consent = call.param("isConsent");
        if (application == null) {
            return Reply.fail("申请不存在");
        }
        if (!consent.equals("1") && !consent.equals("2")) {
            return Reply.fail("请选择同意或拒绝");
        }
        application.put("State", consent);
        Map<String, String> applicant = call.store().user(application.get("ApplyUser"));
        if (consent.equals("1")) {
            join(applicant, Store.find(Store.seed("companies"), "ID", boss.get("CompanyId")), STAFF);
            MyInfosApi.tell(call.store(), applicant, "加入公司", "您已加入" + boss.get("Company"));
        } else {
            applicant.put("Auditing", "3");
            MyInfosApi.tell(call.store(), applicant, "加入公司", boss.get("Company") + "未通过您的申请");
        }
        return Reply.ok("");
    }

    /** The members of the user's company, the boss first. */
    static Object staff(Call call) {
        if (!member(call.user())) {
            return Reply.fail("请先加入公司");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : call.store().users()) {
            if (colleagues(user, call.user())) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String key : new String[]{"ID", "HeadIcon", "Positions", "Phone"}) {
                    row.put(key, user.get(key));
                }
                row.put("RealName", name(user));
                rows.add(boss(user) ? 0 : rows.size(), row);
            }
        }
        return Reply.page(rows, call, 30);
    }

    /** The boss removes a member from the company. */
    static Object shotOff(Call call) {
        Map<String, String> target = call.store().user(call.param("UserId"));
        if (!boss(call.user())) {
            return Reply.fail(NO_RIGHT);
        }
        if (target == null || !colleagues(target, call.user())) {
            return Reply.fail("该员工不在公司");
        }
        if (boss(target)) {
            return Reply.fail("不能踢出老板");
        }
        MyInfosApi.tell(call.store(), target, "移出公司", "您已被移出" + target.get("Company"));
        leave(target);
        return Reply.ok("");
    }

    /** A member leaves the company; the boss can't. */
    static Object outCompany(Call call) {
        if (!member(call.user())) {
            return Reply.fail("您还没有加入公司");
        }
        if (boss(call.user())) {
            return Reply.fail("老板不能退出公司");
        }
        leave(call.user());
        return Reply.ok("");
    }

    /** A user's activity log, newest first: their own, or a colleague's for the boss and holders of right 5. */
    static Object track(Call call) {
        Map<String, String> user = call.store().user(call.param("UserId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (user != call.user() && !(colleagues(user, call.user()) && may(call.user(), "5"))) {
            return Reply.fail(NO_RIGHT);
        }
        return Reply.page(MyInfosApi.track(call.store(), user.get("ID")), call, 50);
    }

    /** The boss sets a member's rights: a comma list of right numbers, "" for none. */
    static Object saveAuthority(Call call) {
        Map<String, String> target = call.store().user(call.param("Id"));
        if (!boss(call.user()) || target == null || !colleagues(target, call.user()) || boss(target)) {
            return Reply.fail(NO_RIGHT);
        }
        List<String> rights = new ArrayList<>();
        for (String right : call.param("Jurisdiction").split(",")) {
            if (Store.find(Store.seed("authorities"), "AuthorityNumber", right.trim()) == null && !right.trim().isEmpty()) {
                return Reply.fail("没有编号为" + right + "的权限");
            }
            if (!right.trim().isEmpty() && !rights.contains(right.trim())) {
                rights.add(right.trim());
            }
        }
        target.put("Jurisdiction", String.join(",", rights));
        return Reply.ok("");
    }
}
