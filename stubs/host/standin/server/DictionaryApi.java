/*
 * Part of the server stand-in: the building dictionary the publish forms check against
 * (Basis/Dictionary {districtName, buildingNo}): the seed rows of data/buildings.json for that
 * community and building, floor plans as fetchable addresses.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DictionaryApi {

    static void register(HouseServer server) {
        server.add("Basis/Dictionary", DictionaryApi::dictionary);
    }

    static Object dictionary(Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> building : Store.seed("buildings")) {
            if (building.get("DistrictName").equals(call.param("districtName").trim())
                    && building.get("BuildingNo").equals(call.param("buildingNo").trim())) {
                List<String> plans = new ArrayList<>();
                for (String plan : building.get("HouseholdImg").split(",")) {
                    plans.add(call.store().fileUrl(plan));
                }
                building.put("HouseholdImg", String.join(",", plans));
                rows.add(building);
            }
        }
        return Reply.page(rows, call, 20);
    }
}
