/*
 * Drives the rental browsing screens through the phone helper against the test server and checks
 * what each list shows. Each test seeds accounts and rentals with account() and rental(). It then
 * signs in and taps or starts screens, reading the screen back with names() and text() after each
 * step. The maps these helpers return are read and written later to inspect or change the stored
 * rows. A bare rental(me) is listed under the default community that the first test finds on its
 * detail screen, and key and value pairs passed to rental() override single fields.
 */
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

    /**
     * The rental created second is listed first, so the list runs newest first. The fourth row of
     * the district picker is that rental's district, which leaves it alone in the list until the
     * filter is cleared.
     */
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
        // Row one is the older rental, so its detail screen must show the default community.
        phone.row(1);
        assertScreen("RentHouseDetailsActivity");
        assertEquals("西溪花园", text("xiaoqu"));
    }

    /**
     * Six of the seven rentals differ from the default in one field and are named after it, so
     * each filter should leave only its own rental.
     */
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
        // The sixth price row matches only the rental at 6000.
        phone.tap("toJiaGe").row(6);
        assertEquals(Collections.singletonList("贵"), names());
        phone.tap("toClear").tap("toHuXing").tap("rlSix").tap("确定");
        assertEquals(Collections.singletonList("六室"), names());
        phone.tap("toClear").tap("toMore").tap("公司").tap("确定");
        assertEquals(Collections.singletonList("公司来源"), names());
        // Each pair holds the label tapped in the more panel and the name of the only rental it
        // should leave; here both strings are the same.
        String[][] tags = {{"合租", "合租"}, {"毛坯", "毛坯"}, {"写字楼", "写字楼"}};
        for (String[] tag : tags) {
            phone.tap("toClear").tap("toMore").tap(tag[0]).tap("确定");
            assertEquals(Collections.singletonList(tag[1]), names());
        }
        // The bounds are typed reversed, 4000 then 3000, and the label shows them ordered as
        // 3000-4000元. Six of the seven rentals pass, all but the one at 6000, so every rental left
        // at the default rent lies in that range.
        phone.tap("toClear").tap("toJiaGe").type("minPrice", "4000").type("maxPrice", "3000").tap("submitPrice");
        assertEquals("3000-4000元", text("jiage"));
        assertEquals(6, names().size());
    }

    @Test
    public void theRecommendedModeShowsOnlyPromotedRentalsWithoutTheFilterBar() throws Exception {
        Map<String, String> me = account("13900000103", "1", "");
        // A FineUntil far in the future marks this rental as promoted.
        rental(me, "DistrictName", "推荐小区").put("FineUntil", "2999-01-01T00:00:00");
        rental(me, "DistrictName", "普通小区");
        signedIn(me, false);
        // The rent tab itself already shows only the promoted rental.
        phone.tap("租房");
        assertEquals(Collections.singletonList("推荐小区"), names());
        // With type set to map, the same activity titles itself as recommended and hides the
        // filter bar shaiView.
        start(AllHomeRentActivity.class, "type", "map");
        assertEquals("推荐房源", text("title"));
        assertEquals(View.GONE, phone.current().findViewById(R.id.shaiView).getVisibility());
        assertEquals(Collections.singletonList("推荐小区"), names());
    }

    @Test
    public void theNewestListLeavesOutOldRentalsAndKeepsTheAlertSwitch() throws Exception {
        Map<String, String> me = account("13900000104", "1", "");
        rental(me, "DistrictName", "新上小区");
        // An old CreateTime keeps this rental out of the newest list and out of the newNum count
        // of one.
        rental(me, "DistrictName", "旧小区").put("CreateTime", "2020-01-01T10:00:00");
        signedIn(me, true);
        phone.tap("租房");
        assertEquals("1", text("newNum"));
        phone.tap("最新租房");
        assertEquals(Collections.singletonList("新上小区"), names());
        // Switching the alert stores newTenementHouse as 1, read back here from the same map, and
        // the reopened newest list shows the switch checked again.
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
        // Typing part of a name suggests the community, and tapping the suggestion runs the
        // search.
        phone.tap("租房").tap("toOldHouseSearch").type("etSearch", "西溪").tap("西溪花园");
        assertScreen("RentHouseSearchResultActivity");
        assertEquals(Collections.singletonList("西溪花园"), names("recyclerViewHome"));
        // A search by the other rental's house number must return that rental alone.
        phone.type("etSearch", other.get("HousingSourceNo")).tap("toSearch");
        assertEquals(Collections.singletonList("滨江宝龙城"), names("recyclerViewHome"));
        // Going back shows the earlier search kept as history; leaving and reopening the search
        // shows the number search kept too.
        phone.back();
        assertEquals("西溪花园", text("西溪花园"));
        phone.back().tap("toOldHouseSearch");
        assertEquals(other.get("HousingSourceNo"), text(other.get("HousingSourceNo")));
    }

    @Test
    public void theHistoryListsTheLetRentals() throws Exception {
        Map<String, String> me = account("13900000106", "1", "");
        Map<String, String> house = rental(me);
        // A delete with cause 1 and a rent of 2800 records the rental as let, and the history line
        // spells it out with its layout and monthly rent.
        post(me, "TenementHouse/DeleteTenementHouse", "id", house.get("Id"), "deleteCause", "1", "Rental", "2800", "ExpirationTime", "");
        signedIn(me, true);
        phone.tap("租房").tap("toHistory");
        assertScreen("HistoryRecordActivity");
        assertTrue(phone.screen().contains("西溪花园 2室1厅 已租出，租金2800元/月"));
    }

    @Test
    public void theSearchScopesOpenFavouritesRestoreFromTheRecycleBinAndActOnTheCompanyStock() throws Exception {
        Map<String, String> boss = account("13900000107", "1", "老板");
        Map<String, String> kept = rental(boss, "DistrictName", "西溪花园");
        Map<String, String> liked = rental(boss, "DistrictName", "滨江宝龙城");
        Map<String, String> binned = rental(boss, "DistrictName", "西溪里");
        post(boss, "TenementHouse/TenementFavorite", "id", liked.get("Id"));
        // Cause 3 bins the rental without a rent or an end date.
        post(boss, "TenementHouse/DeleteTenementHouse", "id", binned.get("Id"), "deleteCause", "3");
        signedIn(boss, false);
        start(com.velnono.zcsk.activity.rent.MineShouCangRentActivity.class);
        phone.tap("toSearch").type("etSearch", "滨江").tap("tvSearch");
        assertEquals(Collections.singletonList("滨江宝龙城"), names("recyclerViewHome"));
        phone.row(0);
        assertEquals(liked.get("Id"), phone.current().getIntent().getStringExtra("id"));
        // The backs unwind the screens this part opened before the recycle bin is started.
        phone.back().back().back().back();
        start(com.velnono.zcsk.activity.rent.HuiShouZhanRentActivity.class);
        phone.tap("toSearch").type("etSearch", "西溪").tap("tvSearch");
        assertEquals(Collections.singletonList("西溪里"), names("recyclerViewHome"));
        // Restoring asks for confirmation; btnRight confirms and sets Deleted back to 0 in the
        // stored row.
        phone.tap("还原").tap("btnRight");
        assertEquals("0", binned.get("Deleted"));
        phone.back().back().back();
        start(com.velnono.zcsk.activity.rent.GongSiHomeRentActivity.class, "type", "2");
        phone.tap("btnSearch").type("etSearch", kept.get("HousingSourceNo")).tap("tvSearch");
        // Deleting from the company results with the third cause marks the row deleted with
        // DeleteCause 3.
        phone.tap("删除").tap("rbThree").tap("submit");
        assertEquals("1", kept.get("Deleted"));
        assertEquals("3", kept.get("DeleteCause"));
        phone.type("etSearch", "滨江").tap("toSearch").tap("归属");
        assertScreen("AllYuanGongInfoActivity");
    }

    @Test
    public void followConditionsAreAddedListedLookedAtAndDeleted() throws Exception {
        Map<String, String> me = account("13900000108", "1", "");
        rental(me, "DistrictName", "西溪花园");
        rental(me, "DistrictName", "滨江宝龙城", "Rent", "6000", "SeveralRooms", "3");
        signedIn(me, true);
        phone.tap("租房").tap("我的关注");
        // No follow condition exists yet, so the followed list is empty.
        assertEquals(Collections.emptyList(), names());
        phone.tap("关注条件").tap("btnAdd");
        assertEquals("租金", text("priceTxt"));
        // A minimum rent of 5000 and at least three rooms match only the rental at 6000 with three
        // rooms.
        phone.type("minPrice", "5000").type("minHu", "3").tap("submit");
        assertEquals("添加关注条件成功", phone.lastToast());
        // The second condition is the keyword 西溪, so together the two conditions list both
        // rentals.
        phone.back().tap("关注条件").tap("btnAdd").type("etText", "西溪").tap("submit").back().back().tap("我的关注");
        assertEquals(Arrays.asList("滨江宝龙城", "西溪花园"), names());
        phone.tap("关注条件");
        assertTrue(phone.screen().contains("5000元以上"));
        // After this delete the remaining condition lists only the rental at 6000 and guanNum
        // drops to 1, so the keyword condition is the one removed.
        phone.tap("删除");
        assertEquals("删除关注条件成功", phone.lastToast());
        phone.tap("查看");
        assertScreen("MineGuanZhuRentActivity");
        assertEquals(Collections.singletonList("滨江宝龙城"), names());
        phone.back();
        assertEquals("1", text("guanNum"));
    }

    @Test
    public void theDatabaseOpensWithItsRightAndSearchesEveryRentalByNameRentAndTime() throws Exception {
        Map<String, String> me = account("13900000109", "1", "");
        rental(me, "DistrictName", "西溪花园", "Rent", "3000");
        rental(me, "DistrictName", "西溪里", "Rent", "5000");
        Map<String, String> old = rental(me, "DistrictName", "西溪花园", "Rent", "2500");
        old.put("CreaterTime", "2020-01-01T10:00:00");
        // The old rental is binned, yet the database still lists it among its three rows.
        post(me, "TenementHouse/DeleteTenementHouse", "id", old.get("Id"), "deleteCause", "3");
        signedIn(me, true);
        phone.tap("租房").tap("数据库");
        // Without Zenabled the database shows a refusal message instead of opening.
        assertEquals("您没有相关权限，请联系后台开通权限", text("txtContent"));
        // The right written into the account map is in force by the time the database is tapped
        // again.
        me.put("Zenabled", "1");
        phone.back().tap("全部租房").back().tap("数据库");
        assertScreen("ShuJuKuRentActivity");
        assertEquals(3, names().size());
        // The name and a rent of 2000 to 4000 keep both 西溪花园 rentals, at 3000 and 2500. The
        // pickers' default times then leave out the one with the old CreaterTime, so one rental at
        // 3000 remains.
        phone.tap("toShaiXuan").type("etName", "西溪花园").type("minPrice", "2000").type("maxPrice", "4000");
        phone.tap("minTime").tap("picker_submit").tap("maxTime").tap("picker_submit").tap("submit");
        assertEquals(1, names().size());
        assertEquals("3000元/月", text("money"));
    }
}
