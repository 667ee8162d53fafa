/*
 * Part of the server stand-in: NewHouse/* endpoints and the projects' dynamics
 * (CreditOperations/NewDynamicList): the new-house projects with their layouts, posts and deals (seed
 * data of data/newhouses.json, kept in the table "newhouses" for the run), their views, the
 * customers agents report to them (table "customerReports").
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewHouseApi {

    /** The type filter's codes (1 住宅, 2 商铺, 3 写字楼, 4 别墅) and the labels they stand for. */
    private static final List<String> TYPES = Arrays.asList("住宅", "商铺", "写字楼", "别墅");

    static void register(HouseServer server) {
        server.add("NewHouse/HousesInfoList", NewHouseApi::list);
        server.add("NewHouse/NewHouseDetails", NewHouseApi::details);
        server.add("NewHouse/HousesInfoDetails", call -> info(call, call.param("HousePremisesId")));
        server.add("NewHouse/HouseImg", NewHouseApi::layouts);
        server.add("NewHouse/HouseImgDetails", NewHouseApi::layout);
        server.add("CreditOperations/NewDynamicList", NewHouseApi::dynamics);
        server.add("NewHouse/GetNewHouseName", NewHouseApi::openProjects);
        server.add("NewHouse/AddReportCustomer", NewHouseApi::addReport);
        server.add("NewHouse/ReportCustomerList", NewHouseApi::reports);
    }

    /** The projects, read from the seed data on first use. */
    public static List<Map<String, String>> projects(Store store) {
        List<Map<String, String>> projects = store.table("newhouses");
        if (projects.isEmpty()) {
            projects.addAll(Store.seed("newhouses"));
        }
        return projects;
    }

    /** The rows of a JSON array held as text (a project's layouts, posts or deals). */
    static List<Map<String, String>> rows(String json) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json == null ? "[]" : json).getAsJsonArray()) {
            rows.add(Store.flat(element.getAsJsonObject()));
        }
        return rows;
    }

    /** The comma list of seed picture names as fetchable addresses. */
    private static String urls(Store store, String names) {
        List<String> urls = new ArrayList<>();
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                urls.add(store.fileUrl(name.trim()));
            }
        }
        return String.join(",", urls);
    }

    /** The project as the app reads it: its fields, pictures as addresses, the report counts. */
    private static Map<String, String> view(Store store, Map<String, String> project) {
        Map<String, String> view = new LinkedHashMap<>(project);
        view.remove("layouts");
        view.remove("dynamics");
        view.remove("deals");
        view.put("newHouseImg", store.fileUrl(project.get("newHouseImg")));
        view.put("XQImg", urls(store, project.get("XQImg")));
        int reported = 0, looked = 0, signed = 0;
        for (Map<String, String> report : store.table("customerReports")) {
            if (report.get("HousePremisesId").equals(project.get("Id"))) {
                reported++;
                looked += report.get("LookTime").isEmpty() ? 0 : 1;
                signed += report.get("SignTime").isEmpty() ? 0 : 1;
            }
        }
        view.put("ReportCustomerBBNum", String.valueOf(reported));
        view.put("ReportCustomerDKNum", String.valueOf(looked));
        view.put("ReportCustomerCJNum", String.valueOf(signed));
        view.put("lookNum", String.valueOf(looked));
        int clicks = 0;
        for (Map<String, String> click : store.table("newhouseViews")) {
            clicks += click.get("HousePremisesId").equals(project.get("Id")) ? 1 : 0;
        }
        view.put("clickNum", String.valueOf(clicks));
        return view;
    }

    /**
     * The projects (recommended only for IsRecommend "1") of the kind (HousePremises), district
     * (Region), type codes (houseType) and name (NewHouseName) asked for; Price ("low,high" in 万,
     * 0 an open bound) and room (codes 1-6, 6 more than five) ask for a layout of that total price
     * and room count. Each row carries its layouts' room and area ranges.
     */
    static Object list(Call call) {
        if (call.number("page", 1) <= 1) {
            SearchApi.remember(call, "NewHouseName", "3");
        }
        List<String> types = new ArrayList<>();
        for (String code : call.param("houseType").split(",")) {
            if (!code.trim().isEmpty()) {
                types.add(TYPES.get(Integer.parseInt(code.trim()) - 1));
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> project : projects(call.store())) {
            if ((call.param("IsRecommend").equals("1") && !project.get("IsRecommend").equals("1"))
                    || !matches(call.param("HousePremises"), project.get("HousePremises"))
                    || !matches(call.param("Region"), project.get("Region"))
                    || (!types.isEmpty() && !types.contains(project.get("HouseType")))
                    || !project.get("HousePremisesName").contains(call.param("NewHouseName").trim())) {
                continue;
            }
            List<Map<String, String>> layouts = rows(project.get("layouts"));
            boolean wanted = false;
            for (Map<String, String> layout : layouts) {
                wanted |= priced(call.param("Price"), layout.get("Total")) && roomed(call.param("room"), layout.get("HouseRooms"));
            }
            if (wanted || (call.param("Price").isEmpty() && call.param("room").isEmpty())) {
                Map<String, String> row = view(call.store(), project);
                row.put("Room", range(layouts, "HouseRooms"));
                row.put("CoveredArea", range(layouts, "Acreage"));
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 10);
    }

    private static boolean matches(String wanted, String value) {
        return wanted.trim().isEmpty() || wanted.trim().equals(value);
    }

    private static boolean priced(String price, String total) {
        String[] bounds = price.split(",");
        if (bounds.length != 2) {
            return true;
        }
        double value = Double.parseDouble(total);
        double low = Double.parseDouble(bounds[0].trim());
        double high = Double.parseDouble(bounds[1].trim());
        return value >= low && (high == 0 || value <= high);
    }

    private static boolean roomed(String codes, String rooms) {
        if (codes.trim().isEmpty()) {
            return true;
        }
        int count = Integer.parseInt(rooms);
        for (String code : codes.split(",")) {
            int wanted = Integer.parseInt(code.trim());
            if (wanted == count || (wanted == 6 && count > 5)) {
                return true;
            }
        }
        return false;
    }

    /** "low-high" of the layouts' values, or the one value when they are all alike. */
    private static String range(List<Map<String, String>> layouts, String key) {
        double low = Double.MAX_VALUE, high = 0;
        for (Map<String, String> layout : layouts) {
            low = Math.min(low, Double.parseDouble(layout.get(key)));
            high = Math.max(high, Double.parseDouble(layout.get(key)));
        }
        if (layouts.isEmpty()) {
            return "";
        }
        String from = String.valueOf((long) low), to = String.valueOf((long) high);
        return from.equals(to) ? from : from + "-" + to;
    }

    private static Map<String, String> project(Call call, String id) {
        return Store.find(projects(call.store()), "Id", id);
    }

    /** A project's details; each call counts a view. */
    static Object details(Call call) {
        Map<String, String> project = project(call, call.param("NewHouseId"));
        if (project == null) {
            return Reply.fail("楼盘不存在");
        }
        Map<String, String> click = new LinkedHashMap<>();
        click.put("HousePremisesId", project.get("Id"));
        click.put("UserId", call.user().get("ID"));
        click.put("CreateTime", Store.now());
        call.store().table("newhouseViews").add(click);
        return Reply.ok(view(call.store(), project));
    }

    /** A project's information (basics, property parameters, facilities). */
    static Object info(Call call, String id) {
        Map<String, String> project = project(call, id);
        return project == null ? Reply.fail("楼盘不存在") : Reply.ok(view(call.store(), project));
    }

    private static Map<String, String> layoutView(Store store, Map<String, String> layout) {
        layout.put("ZLHouseTypeImg", urls(store, layout.get("ZLHouseTypeImg")));
        layout.put("otherShowImg", urls(store, layout.get("otherShowImg")));
        return layout;
    }

    /** A project's layouts, paged. */
    static Object layouts(Call call) {
        Map<String, String> project = project(call, call.param("newHouseId"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> layout : rows(project == null ? null : project.get("layouts"))) {
            rows.add(layoutView(call.store(), layout));
        }
        return Reply.page(rows, call, 10);
    }

    /** One layout of any project. */
    static Object layout(Call call) {
        for (Map<String, String> project : projects(call.store())) {
            Map<String, String> layout = Store.find(rows(project.get("layouts")), "Id", call.param("hxId"));
            if (layout != null) {
                return Reply.ok(layoutView(call.store(), layout));
            }
        }
        return Reply.fail("户型不存在");
    }

    /** A project's posts, newest first, each signed by the project's manager. */
    static Object dynamics(Call call) {
        Map<String, String> project = project(call, call.param("floor_id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> post : rows(project == null ? null : project.get("dynamics"))) {
            List<String> album = new ArrayList<>();
            for (Map<String, String> image : rows(post.get("album"))) {
                album.add("{\"img_url\":\"" + call.store().fileUrl(image.get("img_url")) + "\"}");
            }
            post.put("album", "[" + String.join(",", album) + "]");
            post.put("Name", project.get("ManagerName"));
            post.put("Phone", project.get("ManagerPhone"));
            post.put("HeadPortrait", call.store().fileUrl(project.get("ManagerHead")));
            rows.add(post);
        }
        rows.sort((a, b) -> b.get("CreateTime").compareTo(a.get("CreateTime")));
        return Reply.page(rows, call, 10);
    }

    /** The projects that take reports of customers. */
    static Object openProjects(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> project : projects(call.store())) {
            if (project.get("OpenReport").equals("1")) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("Id", project.get("Id"));
                row.put("HousePremisesName", project.get("HousePremisesName"));
                rows.add(row);
            }
        }
        return Reply.page(rows, call, Math.max(1, rows.size()));
    }

    /**
     * Reports a customer to a project for the signed-in agent. lookTime is the planned visit: the
     * project sets LookTime when the customer is shown round and SignTime when the deal is signed.
     * A customer (by phone) is reported to a project once.
     */
    static Object addReport(Call call) {
        Map<String, String> project = project(call, call.param("housePremisesId"));
        if (project == null || !project.get("OpenReport").equals("1")) {
            return Reply.fail("该楼盘暂不接受报备");
        }
        if (call.param("name").trim().isEmpty() || call.param("phone").trim().isEmpty()) {
            return Reply.fail("请填写客户姓名和电话");
        }
        List<Map<String, String>> reports = call.store().table("customerReports");
        for (Map<String, String> report : reports) {
            if (report.get("HousePremisesId").equals(project.get("Id")) && report.get("Phone").equals(call.param("phone").trim())) {
                return Reply.fail("该客户已报备过此楼盘");
            }
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("Id", call.store().nextId("customerReport"));
        report.put("UserId", call.user().get("ID"));
        report.put("HousePremisesId", project.get("Id"));
        report.put("HousePremisesName", project.get("HousePremisesName"));
        report.put("Name", call.param("name").trim());
        report.put("Phone", call.param("phone").trim());
        report.put("Sex", call.param("sex"));
        report.put("VisitTime", call.param("lookTime"));
        report.put("Purpose", call.param("purpose"));
        report.put("CreaterTime", Store.now());
        report.put("LookTime", "");
        report.put("SignTime", "");
        reports.add(report);
        return Reply.ok("报备成功");
    }

    /** The signed-in agent's reports, newest first. */
    static Object reports(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> report : call.store().table("customerReports")) {
            if (report.get("UserId").equals(call.user().get("ID"))) {
                rows.add(0, report);
            }
        }
        return Reply.page(rows, call, 10);
    }
}
