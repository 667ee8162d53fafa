/*
 * Part of the server stand-in: an agent's card (SecondHandHouse/GetSalesmanInfo) with the boss of
 * the agent's company, and the agent's listed houses (SecondHandHouse/GetSalesman, mark 1
 * second-hand, 2 rent).
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SalesmanApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/GetSalesmanInfo", SalesmanApi::salesmanInfo);
        server.add("SecondHandHouse/GetSalesman", SalesmanApi::salesman);
    }

    static Object salesmanInfo(Call call) {
        Map<String, String> agent = call.store().user(call.param("UserId"));
        if (agent == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, String> card = new LinkedHashMap<>();
        for (String key : new String[]{"HeadIcon", "QRCode", "CreditScore", "Phone", "Company"}) {
            card.put(key, agent.get(key));
        }
        card.put("RealName", TenementApi.userName(agent));
        card.put("BoosName", "");
        card.put("BoosPhone", "");
        for (Map<String, String> user : call.store().users()) {
            if (!agent.get("CompanyId").isEmpty() && agent.get("CompanyId").equals(user.get("CompanyId")) && "老板".equals(user.get("Positions"))) {
                card.put("BoosName", TenementApi.userName(user));
                card.put("BoosPhone", user.get("Phone"));
            }
        }
        return Reply.ok(card);
    }

    static Object salesman(Call call) {
        boolean rent = call.param("mark").equals("2");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> house : call.store().table(rent ? "rent" : "secondhand")) {
            if ("0".equals(house.get("Deleted")) && call.param("SalesmanUserId").equals(house.get("HouseUserId"))) {
                rows.add(0, rent ? TenementApi.row(call.store(), house, call.user()) : house);
            }
        }
        return Reply.page(rows, call, 10);
    }
}
