/*
 * Part of the server stand-in: the rentals' pictures and videos, rows of the table "media" {Id,
 * HouseType (1 second-hand, 2 rent), HouseId, Kind (img, hx floor plan, video), Url} shared with
 * the second-hand houses (SecondHandApi.media reads them).
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MediaApi {

    /** Adds an item to the house's media. */
    static void add(Store store, String houseType, String houseId, String kind, String url) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("Id", store.nextId("media"));
        item.put("HouseType", houseType);
        item.put("HouseId", houseId);
        item.put("Kind", kind);
        item.put("Url", url);
        store.table("media").add(item);
    }

    /** The values of one key of the items, joined with commas. */
    static String joined(List<Map<String, String>> items, String key) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> item : items) {
            out.append(out.length() == 0 ? "" : ",").append(item.get(key));
        }
        return out.toString();
    }
}
