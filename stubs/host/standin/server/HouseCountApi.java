/*
 * Part of the server stand-in: the house counts of the company-stock screens, for both kinds
 * (type 1 second-hand, table "secondhand"; 2 rent, table "rent"), counted over listed houses.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

class HouseCountApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/HousesNum", HouseCountApi::housesNum);
        server.add("Basis/GetHouseCount", HouseCountApi::houseCount);
    }

    static String table(String type) {
        return type.equals("2") ? "rent" : "secondhand";
    }

    /** The listed houses of the user's company (own ones without a company) and the user's own. */
    static Object housesNum(Call call) {
        int company = 0;
        int mine = 0;
        for (Map<String, String> house : call.store().table(table(call.param("type")))) {
            if ("0".equals(house.get("Deleted"))) {
                company += TenementApi.inCompany(call.user(), house) ? 1 : 0;
                mine += TenementApi.own(call.user(), house) ? 1 : 0;
            }
        }
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("CompanyHousesNum", String.valueOf(company));
        counts.put("MyHousesNum", String.valueOf(mine));
        return Reply.ok(counts);
    }

    /** The listed houses of the user's city (Num) and the personal ones among them (zj_Num). */
    static Object houseCount(Call call) {
        String type = call.param("type");
        int all = 0;
        int personal = 0;
        for (Map<String, String> house : call.store().table(table(type))) {
            if ("0".equals(house.get("Deleted")) && call.user().get("City").equals(house.get("City"))) {
                all++;
                personal += "0".equals(house.get(type.equals("2") ? "TenementHouseType" : "SecondHandHouseType")) ? 1 : 0;
            }
        }
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("Num", String.valueOf(all));
        counts.put("zj_Num", String.valueOf(personal));
        return Reply.ok(counts);
    }
}
