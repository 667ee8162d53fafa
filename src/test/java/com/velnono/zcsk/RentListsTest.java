package com.velnono.zcsk;

import android.view.View;

import com.velnono.zcsk.activity.rent.AllHomeRentActivity;
import com.velnono.zcsk.activity.rent.NewHomeRentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing rentals: all of them with the filter bar, the recommended ones, the newest, search and history. */
public class RentListsTest extends RentCase {

    @Test
    public void theRentTabListsAllRentalsAndTheDistrictFilterNarrowsThem() throws Exception {
        Map<String, String> me = account("13900000101", "1", "");
        rental(me);
        rental(me, "DistrictName", "滨江宝龙城", "District", "滨江区");
        signedIn(me, true);
        phone.tap("租房").tap("全部租房");
        assertEquals(Arrays.asList("滨江宝龙城", "西溪花园"), names());
        phone.tap("toQuYu").row(4);
        assertEquals("滨江区", text("xuequ"));
        assertEquals(Collections.singletonList("滨江宝龙城"), names());
        phone.tap("toClear");
        assertEquals(2, names().size());
        phone.row(1);
        assertScreen("RentHouseDetailsActivity");
        assertEquals("西溪花园", text("xiaoqu"));
    }

    @Test
    public void eachFilterOfTheBarTestsItsOwnField() throws Exception {
        Map<String, String> me = account("13900000102", "1", "");
        rental(me, "DistrictName", "基准");
        rental(me, "DistrictName", "贵", "Rent", "6000");
        rental(me, "DistrictName", "六室", "SeveralRooms", "6");
        rental(me, "DistrictName", "公司来源", "HouseSource", "2");
        rental(me, "DistrictName", "合租", "RentalMode", "2");
        rental(me, "DistrictName", "毛坯", "DecorationState", "1");
        rental(me, "DistrictName", "写字楼", "HousingType", "2");
        signedIn(me, false);
        start(AllHomeRentActivity.class);
        phone.tap("toJiaGe").row(6);
        assertEquals(Collections.singletonList("贵"), names());
        phone.tap("toClear").tap("toHuXing").tap("rlSix").tap("确定");
        assertEquals(Collections.singletonList("六室"), names());
        phone.tap("toClear").tap("toMore").tap("公司").tap("确定");
        assertEquals(Collections.singletonList("公司来源"), names());
        String[][] tags = {{"合租", "合租"}, {"毛坯", "毛坯"}, {"写字楼", "写字楼"}};
        for (String[] tag : tags) {
            phone.tap("toClear").tap("toMore").tap(tag[0]).tap("确定");
            assertEquals(Collections.singletonList(tag[1]), names());
        }
        phone.tap("toClear").tap("toJiaGe").type("minPrice", "4000").type("maxPrice", "3000").tap("submitPrice");
        assertEquals("3000-4000元", text("jiage"));
        assertEquals(6, names().size());
    }

    @Test
    public void theRecommendedModeShowsOnlyRecommendedRentalsWithoutTheFilterBar() throws Exception {
        Map<String, String> me = account("13900000103", "1", "");
        rental(me, "DistrictName", "推荐小区").put("IsRecommend", "1");
        rental(me, "DistrictName", "普通小区");
        signedIn(me, false);
        phone.tap("租房");
        assertEquals(Collections.singletonList("推荐小区"), names());
        start(AllHomeRentActivity.class, "type", "map");
        assertEquals("推荐房源", text("title"));
        assertEquals(View.GONE, phone.current().findViewById(R.id.shaiView).getVisibility());
        assertEquals(Collections.singletonList("推荐小区"), names());
    }

    @Test
    public void theNewestListLeavesOutOldRentalsAndKeepsTheAlertSwitch() throws Exception {
        Map<String, String> me = account("13900000104", "1", "");
        rental(me, "DistrictName", "新上小区");
        rental(me, "DistrictName", "旧小区").put("CreateTime", "2020-01-01T10:00:00");
        signedIn(me, true);
        phone.tap("租房");
        assertEquals("1", text("newNum"));
        phone.tap("最新租房");
        assertEquals(Collections.singletonList("新上小区"), names());
        phone.tap("toggle");
        assertEquals("1", me.get("newTenementHouse"));
        phone.back();
        start(NewHomeRentActivity.class);
        assertTrue(((android.widget.CompoundButton) phone.find("toggle")).isChecked());
    }

    @Test
    public void searchSuggestsCommunitiesFindsByNumberAndKeepsHistoryAndHotWords() throws Exception {
        Map<String, String> me = account("13900000105", "1", "");
        rental(me, "DistrictName", "西溪花园");
        Map<String, String> other = rental(me, "DistrictName", "滨江宝龙城");
        signedIn(me, true);
        phone.tap("租房").tap("toOldHouseSearch").type("etSearch", "西溪").tap("西溪花园");
        assertScreen("RentHouseSearchResultActivity");
        assertEquals(Collections.singletonList("西溪花园"), names("recyclerViewHome"));
        phone.type("etSearch", other.get("HousingSourceNo")).tap("toSearch");
        assertEquals(Collections.singletonList("滨江宝龙城"), names("recyclerViewHome"));
        phone.back();
        assertEquals("西溪花园", text("西溪花园"));
        phone.back().tap("toOldHouseSearch");
        assertEquals(other.get("HousingSourceNo"), text(other.get("HousingSourceNo")));
    }

    @Test
    public void theHistoryListsTheLetRentals() throws Exception {
        Map<String, String> me = account("13900000106", "1", "");
        Map<String, String> house = rental(me);
        post(me, "TenementHouse/DeleteTenementHouse", "id", house.get("Id"), "deleteCause", "1", "Rental", "2800", "ExpirationTime", "");
        signedIn(me, true);
        phone.tap("租房").tap("toHistory");
        assertScreen("HistoryRecordActivity");
        assertTrue(phone.screen().contains("西溪花园 2室1厅 已租出，租金2800元/月"));
    }
}
