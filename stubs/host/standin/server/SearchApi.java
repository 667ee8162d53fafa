/*
 * Part of the server stand-in: the search screens' hot words and suggestions, for the three kinds
 * of house (type 1 second-hand, 2 rent, 3 new house). Hot words are the keywords searched most
 * often: the list endpoints remember each search with remember().
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchApi {

    static void register(HouseServer server) {
        server.add("Basis/KeyWordSearch", SearchApi::hotWords);
        server.add("Basis/SearchCellName", SearchApi::suggestions);
    }

    /** Counts a search of the call's keywords (the given field) for that type of house. */
    public static void remember(Call call, String field, String type) {
        String keywords = call.param(field).trim();
        if (!keywords.isEmpty()) {
            Map<String, String> search = new LinkedHashMap<>();
            search.put("type", type);
            search.put("Keywords", keywords);
            call.store().table("searches").add(search);
        }
    }

    /** The keywords searched most often for the type, most often first. */
    static Object hotWords(Call call) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> search : call.store().table("searches")) {
            if (search.get("type").equals(call.param("type"))) {
                Integer count = counts.get(search.get("Keywords"));
                counts.put(search.get("Keywords"), count == null ? 1 : count + 1);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entries) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Keywords", entry.getKey());
            rows.add(row);
        }
        return Reply.page(rows, call, 6);
    }

    /** The community (type 1, 2) or project (type 3) names that contain the typed text, each once. */
    static Object suggestions(Call call) {
        String typed = call.param("districtName").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String name : names(call)) {
            if (!typed.isEmpty() && name.contains(typed) && !seen.contains(name)) {
                seen.add(name);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("DistrictName", name);
                rows.add(row);
            }
        }
        return Reply.page(rows, call, 20);
    }

    private static List<String> names(Call call) {
        List<String> names = new ArrayList<>();
        String type = call.param("type");
        if (type.equals("3")) {
            for (Map<String, String> project : NewHouseApi.projects(call.store())) {
                names.add(project.get("HousePremisesName"));
            }
        } else {
            for (Map<String, String> house : call.store().table(type.equals("2") ? "rent" : "secondhand")) {
                if ("0".equals(house.get("Deleted"))) {
                    names.add(house.get("DistrictName"));
                }
            }
        }
        return names;
    }
}
