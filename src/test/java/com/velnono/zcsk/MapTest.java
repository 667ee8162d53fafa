/*
 * Puts houses and rentals on the test server, signs in a paid member and checks the sale and rent
 * maps. It reads the label in each marker's info window, the "number" summary and how many rows
 * the list shows. Zooming out groups the bubbles by district and zooming in shows single
 * communities. A traced rectangle limits bubbles and list to the region it encloses. One test
 * posts straight to the map endpoints to check the grouping, region and paging filters; the last
 * one checks that the details and new-house address screens centre on and label their spot.
 */
package com.velnono.zcsk;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Finding homes on the sale and rent maps, drawn regions, and the details' and projects' map markers. */
public class MapTest extends HouseCase {

    /** A paid member of 杭州安居房产, so the tabs have no overlay. */
    private Map<String, String> member(String number) {
        Map<String, String> user = user(number, "杭州安居房产", "1");
        user.put("AppEndDay", "200");
        return user;
    }

    /** Three houses: at the phone's position (浙江大学西溪校区), at 黄龙体育中心 and at 滨江宝龙城 (another broker's). */
    private void threeHouses(Map<String, String> me) throws Exception {
        // These coordinates match publish's defaults, so this house sits where the map opens.
        publish(me, "DistrictName", "武林花园", "Lat", "30.2751", "Long", "120.1462");
        publish(me, "DistrictName", "黄龙体育中心", "Lat", "30.2689", "Long", "120.1396", "HouseRooms", "2");
        // The third house belongs to a user with no company, so it counts toward the city total
        // but not the company count: with all three in view the summary reads 2 of 3.
        publish(user("13900000699", "", ""), "DistrictName", "滨江宝龙城", "HouseDistrict", "滨江区", "Lat", "30.2091", "Long", "120.2165");
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Tapping a marker opens its info window, whose text is the bubble label; the labels
        // follow the order of phone.markers().
        for (int i = 0; i < phone.markers().size(); i++) {
            phone.tapMarker(i);
            InfoWindow window = phone.map().getInfoWindow();
            labels.add(((TextView) window.getView()).getText().toString());
        }
        return labels;
    }

    private int listed() {
        RecyclerView list = (RecyclerView) phone.current().findViewById(R.id.recyclerView);
        // A hidden list counts as zero rows, so a test sees 0 whether the list is empty or not
        // shown.
        return list.getVisibility() == android.view.View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void theSaleMapShowsTheAreasHousesByDistrictOrCommunityAsItMoves() throws Exception {
        Map<String, String> me = member("13900000601");
        threeHouses(me);
        signIn("13900000601");
        phone.tap("toMap");
        assertEquals("the houses where the phone is", "[武林花园(1套)]", labels().toString());
        assertEquals("区域内公司房源1套/业务城市内总数3套", text("number"));
        assertEquals(1, listed());

        // At zoom 11 the bubbles are districts: 西湖区 holds 武林花园 and 黄龙体育中心, and 滨江区 holds the other
        // broker's house.
        phone.moveMap(30.25, 120.17, 11);
        assertEquals("[西湖区(2套), 滨江区(1套)]", labels().toString());
        assertEquals("区域内公司房源2套/业务城市内总数3套", text("number"));
        assertEquals(3, listed());

        // At zoom 15.5 over 黄龙体育中心 the bubbles are communities, and only that one is in view.
        phone.moveMap(30.2689, 120.1396, 15.5f);
        assertEquals("[黄龙体育中心(1套)]", labels().toString());
        // That house has two rooms, so the three-room filter empties the list until toClear lifts
        // it.
        phone.tap("toHuXing").tap("cbThree").tap("确定");
        assertEquals("the filter narrows the list", 0, listed());
        phone.tap("toClear");
        assertEquals(1, listed());
        phone.row(0);
        assertScreen("HomeDetailsActivity");
    }

    @Test
    public void theMapLeadsToRecommendedHousesAndTheBrokersInView() throws Exception {
        Map<String, String> me = member("13900000611");
        // The member's own position is set to the houses' spot; the broker screen then lists one
        // entry.
        me.put("Latitude", "30.2751");
        me.put("Longitude", "120.1462");
        Map<String, String> house = publish(me, "Lat", "30.2751", "Long", "120.1462");
        // Only this house has a FineUntil date, and the recommended list shows one house of the
        // two.
        house.put("FineUntil", "2999-01-01T00:00:00");
        publish(me);
        signIn("13900000611");
        phone.tap("toMap").tap("recommend");
        assertScreen("AllHomeActivity");
        assertEquals("推荐房源", text("title"));
        assertEquals(1, listed());
        phone.back().tap("toJing");
        assertScreen("JingJiActivity");
        assertEquals(1, listed());
    }

    @Test
    public void aDrawnRegionGivesTheBubblesAndHousesInsideIt() throws Exception {
        Map<String, String> me = member("13900000621");
        threeHouses(me);
        signIn("13900000621");
        phone.tap("toMap").moveMap(30.2689, 120.1396, 12).tap("tohuatu");
        // At zoom 12 drawing is refused with a toast; the same spot at zoom 16 accepts it.
        assertEquals("请缩小区域在圈内容", phone.lastToast());
        phone.moveMap(30.2689, 120.1396, 16).tap("tohuatu");
        android.view.View map = phone.current().findViewById(R.id.mapview);
        float w = map.getWidth();
        float h = map.getHeight();
        // Traces a closed rectangle from 30% to 70% of the map's width and height, ending where it
        // began; only 黄龙体育中心, at the centre, falls inside.
        phone.trace("view", w * 0.3f, h * 0.3f, w * 0.7f, h * 0.3f, w * 0.7f, h * 0.7f, w * 0.3f, h * 0.7f, w * 0.3f, h * 0.3f);
        assertEquals("[黄龙体育中心(1套)]", labels().toString());
        assertEquals(1, listed());
        // The drawn region adds an overlay of its own, so the map holds more overlays than
        // markers.
        assertTrue("the region is drawn", phone.map().getOverlays().size() > phone.markers().size());
        phone.tap("toClear");
        // Clearing removes the region and leaves the one community bubble in view.
        assertEquals(1, phone.markers().size());
    }

    @Test
    public void bubblesFollowTheZoomAndTheRegionAndTheListTheFilters() throws Exception {
        Map<String, String> me = member("13900000631");
        threeHouses(me);
        String[] city = {"LeftLowerLat", "30.0", "LeftLowerLong", "120.0", "RightUpperLat", "30.5", "RightUpperLong", "120.5"};
        // The box from 30.0,120.0 to 30.5,120.5 covers all three houses; Type 1 groups them by
        // district and Type 3 by community.
        assertEquals("[西湖区 2, 滨江区 1]", bubbles(me, "Map/MapSecondInitial", city, "Type", "1"));
        assertEquals("[武林花园 1, 黄龙体育中心 1, 滨江宝龙城 1]", bubbles(me, "Map/MapSecondInitial", city, "Type", "3"));
        // LA and LO list the corner latitudes and longitudes in step: (30.26,120.13),
        // (30.26,120.145), (30.28,120.145) and (30.28,120.13). 黄龙体育中心 at 120.1396 is inside; 武林花园
        // at 120.1462 is just east of it.
        String[] region = {"LA", "30.26,30.26,30.28,30.28", "LO", "120.13,120.145,120.145,120.13"};
        assertEquals("[黄龙体育中心 1]", bubbles(me, "Map/MapSecondPainting", region));
        // Only 黄龙体育中心 was published with two rooms, so the paged list has one row, the second
        // house published.
        JsonObject list = json(post(me, "Map/MapSecondInitialPaging", concat(city, "houseRooms", "2")));
        assertEquals("1", list.get("total").getAsString());
        assertEquals("ES0002", list.getAsJsonArray("rows").get(0).getAsJsonObject().get("HousingSourceNo").getAsString());
        // Every published house keeps Total 300, so a 0,100 filter leaves nothing in the region.
        assertEquals("0", json(post(me, "Map/MapSecondPaintingPaging", concat(region, "total", "0,100"))).get("total").getAsString());
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private JsonObject json(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /**
     * Each row becomes "name count", for example "西湖区 2", in the order the endpoint returns them.
     */
    private String bubbles(Map<String, String> user, String path, String[] area, String... more) throws Exception {
        JsonArray rows = json(post(user, path, concat(area, more))).getAsJsonArray("rows");
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            bubbles.add(row.get("DistrictName").getAsString() + " " + row.get("Number").getAsString());
        }
        return bubbles.toString();
    }

    /** A rental put in the store as the rent endpoints keep it. */
    private Map<String, String> rental(Map<String, String> owner, String name, String lat, String lng, String rent) {
        Map<String, String> house = new LinkedHashMap<>();
        String id = server.store().nextId("rent");
        // Key and value pairs copied into the map in order; the number is "CZ000" plus the id, so
        // id 2 gives CZ0002.
        String[] fields = {"Id", id, "HousingSourceNo", "CZ000" + id, "DistrictName", name, "District", "西湖区",
                "Lat", lat, "Long", lng, "Rent", rent, "Acreage", "60", "PlaceStorey", "3", "AllStorey", "6",
                "SeveralRooms", "2", "SeveralHalls", "1", "SeveralWei", "1", "Orientations", "南", "SupportingFacilities", "电梯,",
                "ModeOfPayment", "押一付三", "IsEnter", "0", "TenementHouseType", "1", "RentalMode", "1", "DecorationState", "4",
                "HousingType", "1", "OnclickNum", "0", "CreaterTime", "2026-01-01T08:00:00", "IsRecommend", "0", "IsFine", "0",
                "HouseUserId", owner.get("ID"), "CompanyId", owner.get("CompanyId"), "City", "杭州市", "Deleted", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            house.put(fields[i], fields[i + 1]);
        }
        server.store().table("rent").add(house);
        return house;
    }

    @Test
    public void theRentMapShowsRentalsInViewAndInADrawnRegion() throws Exception {
        Map<String, String> me = member("13900000641");
        rental(me, "武林花园", "30.2751", "120.1462", "3500");
        rental(me, "黄龙体育中心", "30.2689", "120.1396", "5200");
        signIn("13900000641");
        phone.tap("租房").tap("toMap");
        assertScreen("MapFindRoomRentActivity");
        assertEquals("[武林花园(1套)]", labels().toString());
        assertEquals(1, listed());
        phone.moveMap(30.25, 120.17, 11);
        assertEquals(2, listed());
        // Of the rents 3500 and 5200, only 3500 is within 0 to 4000, so the total is 1.
        JsonObject cheap = json(post(me, "Map/MapRentingInitialPaging", "LeftLowerLat", "30.0", "LeftLowerLong", "120.0",
                "RightUpperLat", "30.5", "RightUpperLong", "120.5", "rent", "0,4000", "houseSource", "2"));
        assertEquals("1", cheap.get("total").getAsString());

        phone.moveMap(30.2689, 120.1396, 16).tap("tohuatu");
        android.view.View map = phone.current().findViewById(R.id.mapview);
        float w = map.getWidth();
        float h = map.getHeight();
        phone.trace("view", w * 0.3f, h * 0.3f, w * 0.7f, h * 0.3f, w * 0.7f, h * 0.7f, w * 0.3f, h * 0.7f, w * 0.3f, h * 0.3f);
        assertEquals(1, listed());
        // The region holds 黄龙体育中心, the second rental added, so its number is CZ0002.
        assertEquals("CZ0002", ((TextView) ((RecyclerView) phone.current().findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bianhao)).getText().toString());
    }

    @Test
    public void theDetailsAndTheProjectAddressMarkTheirPlaceOnTheMap() throws Exception {
        // The house is published by one user and viewed by another who signs in afterwards.
        Map<String, String> house = publish(user("13900000651", "", ""), "DistrictName", "黄龙体育中心", "Lat", "30.2689", "Long", "120.1396");
        signIn("13900000652");
        // Closes the reminder shown after sign-in before the details screen is started.
        phone.tap("submit");
        start("old.HomeDetailsActivity", "id", house.get("Id"));
        InfoWindow window = phone.map().getInfoWindow();
        assertNotNull(window);
        assertEquals("黄龙体育中心", ((TextView) window.getView()).getText().toString());
        // Both the info window and the map centre sit on the house's latitude.
        assertEquals(30.2689, window.getPosition().latitude, 1e-9);
        assertEquals(30.2689, phone.map().getMapStatus().target.latitude, 1e-9);

        // The address screen takes the project's name and coordinates as string extras and labels
        // that spot.
        start("newhouse.NewHouseAddressActivity", "name", "西溪云庐", "lat", "30.2706", "lng", "120.0655");
        window = phone.map().getInfoWindow();
        assertEquals("西溪云庐", ((TextView) window.getView()).getText().toString());
        assertEquals(120.0655, window.getPosition().longitude, 1e-9);
    }
}
