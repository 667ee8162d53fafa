/*
 * Part of the server stand-in: the pictures and videos of houses of both kinds. Every item is a
 * row of the table "media" {Id, HouseType (1 second-hand, 2 rent), HouseId, Kind (img, hx floor
 * plan, video), Url}, so its id is unique across sale and rent: SecondHandHouse/DeleteImg removes
 * one by id alone, File/ReplenishImg adds a supplementary picture to a house of either kind.
 */
package standin.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MediaApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/DeleteImg", MediaApi::deleteImg);
        server.add("File/ReplenishImg", MediaApi::replenishImg);
    }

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

    /** The house's items of that kind, in the order they were added. */
    static List<Map<String, String>> of(Store store, String houseType, String houseId, String kind) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> item : store.table("media")) {
            if (item.get("HouseType").equals(houseType) && item.get("HouseId").equals(houseId) && item.get("Kind").equals(kind)) {
                items.add(item);
            }
        }
        return items;
    }

    /** The values of one key of the items, joined with commas. */
    static String joined(List<Map<String, String>> items, String key) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> item : items) {
            out.append(out.length() == 0 ? "" : ",").append(item.get(key));
        }
        return out.toString();
    }

    static Object deleteImg(Call call) {
        Iterator<Map<String, String>> items = call.store().table("media").iterator();
        while (items.hasNext()) {
            if (items.next().get("Id").equals(call.param("Id"))) {
                items.remove();
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail("图片不存在");
    }

    /** A supplementary picture of a house (type 1 second-hand, 2 rent); its uploader is kept as ImgRecordId. */
    static Object replenishImg(Call call) {
        Map<String, String> house = ListingApi.house(call.store(), call.param("type"), call.param("hsId"));
        File file = call.files().get("file");
        if (house == null || !call.param("type").matches("[12]")) {
            return Reply.fail("房源不存在");
        }
        if (file == null) {
            return Reply.fail("请选择图片");
        }
        add(call.store(), call.param("type"), call.param("hsId"), "img", call.store().fileUrl(file.getName()));
        house.put("ImgRecordId", call.user().get("ID"));
        ListingApi.track(call.store(), call.user().get("ID"), "补充图片 编号" + house.get("HousingSourceNo"), call.param("type"), call.param("hsId"));
        return Reply.ok("上传成功");
    }
}
