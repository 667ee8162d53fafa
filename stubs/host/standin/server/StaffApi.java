/*
 * Part of the server stand-in: a company's staff (SecondHandHouse/GetUserInfo: the members and
 * the boss of the user's company) and the change of a house's agent to one of them
 * (SecondHandHouse/UpdateBelong, type 1 second-hand, 2 rent).
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StaffApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/GetUserInfo", StaffApi::staff);
        server.add("SecondHandHouse/UpdateBelong", StaffApi::updateBelong);
    }

    /** Whether the user works for the company: its boss or an accepted member (Auditing 2). */
    static boolean staffOf(Map<String, String> user, String companyId) {
        return !companyId.isEmpty() && companyId.equals(user.get("CompanyId"))
                && ("老板".equals(user.get("Positions")) || "2".equals(user.get("Auditing")));
    }

    static Object staff(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : call.store().users()) {
            if (staffOf(user, call.user().get("CompanyId"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ID", user.get("ID"));
                row.put("RealName", TenementApi.userName(user));
                row.put("HeadIcon", user.get("HeadIcon"));
                row.put("Phone", user.get("Phone"));
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 30);
    }

    /** The boss or a holder of right 4 hands a house of the company to one of its staff. */
    static Object updateBelong(Call call) {
        Map<String, String> user = call.user();
        Map<String, String> house = ListingApi.house(call.store(), call.param("type"), call.param("fyId"));
        Map<String, String> agent = call.store().user(call.param("gsId"));
        if (house == null || !call.param("type").matches("[12]") || !TenementApi.inCompany(user, house) || !TenementApi.may(user, "4")) {
            return Reply.fail("没有更改该房源归属的权限");
        }
        if (agent == null || !staffOf(agent, house.get("CompanyId"))) {
            return Reply.fail("该员工不属于本公司");
        }
        house.put("HouseUserId", agent.get("ID"));
        house.put("HouseUser", TenementApi.userName(agent));
        ListingApi.track(call.store(), user.get("ID"), "房源归属改为" + TenementApi.userName(agent) + " 编号" + house.get("HousingSourceNo"),
                call.param("type"), house.get("Id"));
        return Reply.ok("更改成功");
    }
}
