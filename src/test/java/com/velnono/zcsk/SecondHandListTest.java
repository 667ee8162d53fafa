/*
 * Drives the second-hand listing screens through the simulated phone and checks them against the
 * server's list endpoints. Each test creates accounts with member or user and publishes houses,
 * whose numbers run ES0001, ES0002 and so on in publish order. It then signs in and taps through
 * the screens. shown reads whichever visible list holds house rows by binding every adapter
 * position, while numbers posts straight to an endpoint and joins the HousingSourceNo of its rows.
 * Several tests change the returned user or house maps and read them back later, so the order of
 * publish, sign-in and each tap determines what every assertion sees.
 */
package com.velnono.zcsk;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The second-hand lists: all listings with the filter bar, search, the stock, the recycle bin, favourites. */
public class SecondHandListTest extends HouseCase {

    /** A paid member of 杭州安居房产 (no overlay on the tab), with the rights given. */
    private Map<String, String> member(String number, String rights) {
        // The rights string goes into Jurisdiction unchanged; tests pass "" for none, or "2" and
        // "3" to probe the permission checks in
        // restoringAndDeletingOthersHousesNeedsRightThreeOrTheBoss.
        Map<String, String> user = user(number, "杭州安居房产", "1");
        user.put("AppEndDay", "200");
        user.put("Jurisdiction", rights);
        return user;
    }

    /** The house numbers of the rows of the screen's list (each row bound as the list binds it), in order. */
    private List<String> shown() {
        // The search starts at the decor view, so lists inside tabs or fragments are found too;
        // when no visible list with house rows exists, the adapter is null and the result is an
        // empty list rather than an error.
        RecyclerView list = houseList(phone.current().getWindow().getDecorView());
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        List<String> numbers = new ArrayList<>();
        // Every position is bound into a fresh holder instead of reading attached children, so
        // rows scrolled off screen still count; twelve items give twelve numbers even if fewer fit
        // on screen.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each row's layout must contain R.id.bianhao, since its text is read without a null
            // check.
            numbers.add(((android.widget.TextView) holder.itemView.findViewById(R.id.bianhao)).getText().toString());
        }
        return numbers;
    }

    /** The first visible list of houses (a list whose rows show a house number). */
    private static RecyclerView houseList(android.view.View view) {
        // A hidden or gone view prunes its whole subtree, so a list on an inactive tab is never
        // returned.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // An empty adapter has no row to probe, so an empty list is skipped; shown then yields [],
        // as the recycle bin expects after a restore.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            RecyclerView list = (RecyclerView) view;
            // A holder of row 0's type is created, not bound, only to see whether that layout has
            // the house-number view; lists of menus or filter options fall through.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            if (holder.itemView.findViewById(R.id.bianhao) != null) {
                return list;
            }
        }
        // The search is depth-first in child index order, so the first match in layout order wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = houseList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The reply must be a JSON object; an array or a bare value would throw from getAsJsonObject.
     */
    private JsonObject json(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /** The house numbers of a list endpoint's first page. */
    private String numbers(Map<String, String> user, String path, String... form) throws Exception {
        // Only the rows array is read, so the reply's total is ignored here.
        JsonArray rows = json(post(user, path, form)).getAsJsonArray("rows");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            numbers.add(rows.get(i).getAsJsonObject().get("HousingSourceNo").getAsString());
        }
        // The numbers are joined with commas and no spaces, so a page with no rows gives "", as
        // the page-2 check expects.
        return String.join(",", numbers);
    }

    @Test
    public void allListingsAreFilteredByDistrictRoomsAndTypeAndTheFilterCleared() throws Exception {
        // ES0001 has 2 rooms, ES0002 sits in a second district as type 3, and ES0003 is type 4 at
        // 400; each filter below is checked against these three.
        Map<String, String> me = member("13900000401", "");
        publish(me, "DistrictName", "黄龙体育中心", "Total", "80", "HouseRooms", "2", "HouseType", "2");
        publish(me, "HouseDistrict", "滨江区", "DistrictName", "滨江宝龙城", "Total", "150", "HouseType", "3");
        Map<String, String> office = publish(me, "DistrictName", "西湖文化广场", "HouseType", "4", "Total", "400");
        signIn("13900000401");
        phone.tap("toAllHome");
        assertEquals("[ES0003, ES0002, ES0001]", shown().toString());
        // Row 4 of the district menu is expected to be ES0002's district, and its name then shows
        // in xuequ.
        phone.tap("toQuYu").row(4);
        assertEquals("滨江区", text("xuequ"));
        assertEquals("[ES0002]", shown().toString());
        phone.tap("toClear");
        // After a clear, the cbThree room choice drops ES0001, the one published with HouseRooms
        // 2.
        phone.tap("toHuXing").tap("cbThree").tap("确定");
        assertEquals("[ES0003, ES0002]", shown().toString());
        phone.tap("toMore").tap("写字楼").tap("moreSubmit");
        assertEquals("[ES0003]", shown().toString());
        // A second type chosen in More replaces the first instead of adding to it, so only ES0002
        // remains.
        phone.tap("toMore").tap("商铺").tap("moreSubmit");
        assertEquals("[ES0002]", shown().toString());
        phone.tap("toClear");
        assertEquals("[ES0003, ES0002, ES0001]", shown().toString());
        // Row 0 is the newest listing, so the detail screen must receive the office's Id as its id
        // extra.
        phone.row(0);
        assertScreen("HomeDetailsActivity");
        assertEquals(office.get("Id"), phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void eachFilterKeyNarrowsTheListAndAPagePastTheEndIsEmpty() throws Exception {
        Map<String, String> me = member("13900000411", "");
        Map<String, String> personal = user("13900000412", "", "");
        // Filters here go straight to the endpoint. Ranges are "min,max", and for total a 0 bound
        // is open: with prices 80, 150 and 300, 0,150 keeps ES0002 and ES0001, while 100,0 keeps
        // ES0003 and ES0002.
        publish(me, "Total", "80", "Acreage", "60", "HouseRooms", "1", "InStorey", "0", "NDAge", "2022", "Iskey", "1");
        publish(me, "Total", "150", "Acreage", "95", "HouseRooms", "7", "InStorey", "1", "HouseType", "3",
                "IsSchoolDistrict", "1", "BelongSchoolDistrict", "11,2");
        publish(personal, "DistrictName", "滨江宝龙城", "HouseDistrict", "滨江区", "Total", "300", "HouseType", "2");
        String all = "SecondHandHouse/GetGetMySecondHandHouse";
        assertEquals("ES0003,ES0002,ES0001", numbers(me, all, "page", "1"));
        assertEquals("ES0003", numbers(me, all, "houseDistrict", "滨江区"));
        assertEquals("ES0002,ES0001", numbers(me, all, "total", "0,150"));
        assertEquals("ES0003,ES0002", numbers(me, all, "total", "100,0"));
        // The 1-room ES0001 matches, and so does the 7-room ES0002, because the upper bound of 6
        // stands for six or more.
        assertEquals("six rooms or more", "ES0002,ES0001", numbers(me, all, "houseRooms", "1,6"));
        assertEquals("ES0002", numbers(me, all, "acreage", "90,99"));
        assertEquals("the basement", "ES0001", numbers(me, all, "inStorey", "0,0"));
        assertEquals("the ground floor", "ES0002", numbers(me, all, "inStorey", "1,1"));
        // Only ES0001, the one house published with an NDAge, falls in the 0 to 5 range.
        assertEquals("ES0001", numbers(me, all, "nbage", "0,5"));
        assertEquals("villas", "ES0003", numbers(me, all, "houseType", "2"));
        assertEquals("shops", "ES0002", numbers(me, all, "houseType", "3"));
        // isSecondHandHouseType splits by publisher: 1 keeps the house of the account with empty
        // membership fields, and 2 keeps the member's houses.
        assertEquals("ES0003", numbers(me, all, "isSecondHandHouseType", "1"));
        assertEquals("ES0002,ES0001", numbers(me, all, "isSecondHandHouseType", "2"));
        assertEquals("ES0002", numbers(me, all, "isSchoolDistrict", "1"));
        assertEquals("ES0001", numbers(me, all, "iskey", "1"));
        assertEquals("ES0002", numbers(me, all, "keywords", "ES0002"));
        // Keywords match either a house number or part of a district name.
        assertEquals("ES0003", numbers(me, all, "keywords", "宝龙"));
        // The school endpoint selects ES0002, the only house published with school-district
        // fields.
        assertEquals("ES0002", numbers(me, "SecondHandHouse/GetSchoolDistrictHouse", "schoolDistrict", "2,3"));
        // Three houses fit on the default first page, so page 2 is empty; row 1 makes each page
        // one row long, which puts ES0002 on page 2.
        assertEquals("", numbers(me, all, "page", "2"));
        assertEquals("ES0002", numbers(me, all, "page", "2", "row", "1"));
    }

    @Test
    public void searchOffersHotWordsSuggestionsAndAHistoryAndFindsByScope() throws Exception {
        Map<String, String> me = member("13900000421", "");
        publish(me, "DistrictName", "黄龙体育中心");
        // The deletion with cause 3 fills the recycle bin, and the keyword post supplies the hot
        // word the search screen is expected to show.
        Map<String, String> gone = publish(me, "DistrictName", "黄龙雅苑");
        post(me, "SecondHandHouse/DeleteSecondHandHouse", "id", gone.get("Id"), "deleteCause", "3");
        post(me, "SecondHandHouse/GetGetMySecondHandHouse", "keywords", "黄龙");
        signIn("13900000421");
        phone.tap("toOldHouseSearch");
        assertNotNull("a hot word", phone.find("黄龙"));
        // Typing a fragment brings up a suggestion holding the full district name.
        phone.type("etSearch", "体育");
        assertEquals("黄龙体育中心", text("text"));
        phone.type("etSearch", "黄龙").tap("tvRight");
        assertScreen("OldHouseSearchResultActivity");
        // The deleted ES0002 matches the query but is left out of the ordinary result.
        assertEquals("[ES0001]", shown().toString());
        phone.back();
        // Going back shows the query just run as a history record, and txtDelete removes it.
        assertEquals("黄龙", text("txtRecord"));
        phone.tap("txtDelete");
        assertNull(phone.find("txtRecord"));

        // Type 3 opens the same search screen over the recycle bin, where only the deleted house
        // matches.
        start("old.OldHouseSearchActivity", "type", "3");
        phone.type("etSearch", "黄龙").tap("tvRight");
        assertEquals("the recycle bin", "[ES0002]", shown().toString());
        phone.tap("还原").tap("确定");
        // The restore is read from the house map itself, whose Deleted flag is expected back at 0.
        assertEquals("0", gone.get("Deleted"));
    }

    @Test
    public void theBossSeesTheStockCountsAndUsesTheRowActions() throws Exception {
        Map<String, String> boss = member("13900000431", "");
        // The boss position is set before sign-in, so the stock screen counts both company houses
        // while My houses counts only the boss's one.
        boss.put("Positions", "老板");
        Map<String, String> colleague = member("13900000432", "");
        Map<String, String> theirs = publish(colleague);
        Map<String, String> mine = publish(boss);
        signIn("13900000431");
        phone.tap("toGongSiHome");
        assertScreen("GongSiHomeActivity");
        assertEquals("公司房源 2", text("rbGongsi"));
        assertEquals("我的房源 1", text("rbMine"));
        assertEquals("2", text("txtNum"));

        phone.tap("txtGuiShu");
        assertScreen("AllYuanGongInfoActivity");
        // The first row is the boss's newer house, so the reassignment shows on mine, whose
        // HouseUserId becomes the colleague's ID.
        phone.tap("经纪人32").tap("确定");
        assertEquals(colleague.get("ID"), mine.get("HouseUserId"));

        phone.tap("txtJing").tap("7天").tap("确定");
        // IsFine 1 selects promoted houses, and exactly one is expected after the 7-day promotion.
        assertEquals("1", json(post(boss, "SecondHandHouse/GetGetMySecondHandHouse", "IsFine", "1")).get("total").getAsString());

        phone.tap("txtDelete").tap("已成交").type("etPrice", "290").tap("确定");
        // Either house may be the one that row acted on, so both are accepted; the record's
        // Describe must end with the typed price of 290.
        assertTrue(theirs.get("Deleted").equals("1") || mine.get("Deleted").equals("1"));
        assertTrue(server.store().table("records").get(0).get("Describe").endsWith("成交价290万"));
    }

    @Test
    public void aDeletedHouseIsCountedInTheRecycleBinAndRestored() throws Exception {
        Map<String, String> me = member("13900000441", "");
        Map<String, String> house = publish(me);
        post(me, "SecondHandHouse/DeleteSecondHandHouse", "id", house.get("Id"), "deleteCause", "3");
        signIn("13900000441");
        // txtNum counts the deleted houses; once the one house is restored, the bin list is empty
        // and shown returns [].
        phone.tap("toHuiShouZhan");
        assertEquals("1", text("txtNum"));
        assertEquals("[ES0001]", shown().toString());
        phone.tap("还原").tap("确定");
        assertEquals("0", house.get("Deleted"));
        assertEquals("[]", shown().toString());
    }

    @Test
    public void restoringAndDeletingOthersHousesNeedsRightThreeOrTheBoss() throws Exception {
        Map<String, String> owner = member("13900000451", "");
        Map<String, String> plain = member("13900000452", "2");
        Map<String, String> keeper = member("13900000453", "3");
        Map<String, String> house = publish(owner);
        // Right 2 alone can neither delete nor restore someone else's house, right 3 can delete
        // it, and the owner can restore their own.
        assertEquals("您没有删除该房源的权限", json(post(plain, "SecondHandHouse/DeleteSecondHandHouse", "id", house.get("Id"), "deleteCause", "3")).get("message").getAsString());
        assertTrue(json(post(keeper, "SecondHandHouse/DeleteSecondHandHouse", "id", house.get("Id"), "deleteCause", "3")).get("success").getAsBoolean());
        assertEquals("您没有还原该房源的权限", json(post(plain, "SecondHandHouse/Condition", "id", house.get("Id"))).get("message").getAsString());
        assertTrue(json(post(owner, "SecondHandHouse/Condition", "id", house.get("Id"))).get("success").getAsBoolean());

        signIn("13900000452");
        phone.tap("toGongSiHome");
        // The stock screen shows each row action only with its right: 4 for reassigning, 3 for
        // deleting, 2 for editing.
        assertNull("no 归属 without right 4", phone.find("txtGuiShu"));
        assertNull("no delete without right 3", phone.find("txtDelete"));
        assertNotNull("edit with right 2", phone.find("txtBianji"));
        phone.tap("txtBianji");
        assertScreen("WriteHouseInfoOneActivity");
    }

    @Test
    public void aPromotionNeedsCreditAndOtherwiseExplainsWhy() throws Exception {
        Map<String, String> me = member("13900000461", "");
        // A score of 40 is too low to promote; raising it on the map while the screen stays open
        // lets the next attempt succeed.
        me.put("CreditScore", "40");
        publish(me);
        signIn("13900000461");
        phone.tap("toGongSiHome").tap("我的房源 1");
        phone.tap("txtJing").tap("1天").tap("确定");
        assertEquals("您的信用分不够此操作", text("您的信用分不够此操作"));
        phone.tap("知道了");
        me.put("CreditScore", "100");
        phone.tap("txtJing").tap("3天").tap("确定");
        assertEquals("房源精推成功", phone.lastToast());
        // IsRecommend 1 selects promoted houses, and only the one from the 3-day attempt should
        // count.
        assertEquals("1", json(post(me, "SecondHandHouse/GetGetMySecondHandHouse", "IsRecommend", "1")).get("total").getAsString());
    }

    @Test
    public void favouritesAreListedByTheHouseAndCancelled() throws Exception {
        Map<String, String> me = member("13900000471", "");
        publish(me);
        Map<String, String> house = publish(user("13900000472", "", ""));
        // The favourite is added through the endpoint, so the list holds only the other account's
        // ES0002, not the member's own ES0001.
        post(me, "SecondHandHouse/Favorite", "id", house.get("Id"));
        signIn("13900000471");
        phone.tap("toShouCang");
        assertEquals("[ES0002]", shown().toString());
        phone.row(0);
        assertEquals(house.get("Id"), phone.current().getIntent().getStringExtra("id"));
        // Searching within favourites by house number must open the same house as the list row
        // did.
        phone.back().tap("toSearch").type("etSearch", "ES0002").tap("tvRight");
        assertEquals("[ES0002]", shown().toString());
        phone.row(0);
        assertEquals("a found favourite opens its house", house.get("Id"), phone.current().getIntent().getStringExtra("id"));
        phone.back().tap("取消收藏").tap("确定");
        // Cancelling removes the favorites row from the store, and the list redraws empty.
        assertTrue(server.store().table("favorites").isEmpty());
        assertEquals("[]", shown().toString());
    }

    @Test
    public void followConditionsAreAddedLookedAtAndDeleted() throws Exception {
        Map<String, String> me = member("13900000481", "");
        publish(me, "DistrictName", "黄龙体育中心", "Total", "90");
        publish(me, "DistrictName", "黄龙雅苑", "Total", "300");
        publish(me, "DistrictName", "滨江宝龙城", "Total", "95");
        signIn("13900000481");
        phone.tap("toGuanZhu").tap("tv_moreData").tap("btnAdd");
        // The condition combines a word with a maximum price of 100; only ES0001 matches both,
        // since ES0002 is at 300 and ES0003's district lacks the word.
        phone.type("etText", "黄龙").type("maxPrice", "100").tap("submit");
        assertEquals("添加关注条件成功", phone.lastToast());
        assertScreen("GuanZhuListActivity");
        assertNotNull(phone.find("黄龙"));
        phone.tap("look");
        assertScreen("MineGuanZhuActivity");
        assertEquals("[ES0001]", shown().toString());
        assertEquals(1, server.store().table("follows").size());
        // The user info's SecondHandHouseMyFollow must read 1 once the condition is added.
        assertEquals("1", json(post(me, "Login/GetUserInfo", "UserId", me.get("ID"))).getAsJsonObject("message").get("SecondHandHouseMyFollow").getAsString());
        phone.tap("tv_moreData").tap("delete");
        assertTrue(server.store().table("follows").isEmpty());
    }

    @Test
    public void dealsShowInTheTickerAndTheHistory() throws Exception {
        Map<String, String> me = member("13900000491", "");
        Map<String, String> house = publish(me, "DistrictName", "黄龙体育中心");
        // Delete cause 2 with a lowPrice records a deal, and the ticker and history lines join the
        // district, the published layout and area, and that price.
        post(me, "SecondHandHouse/DeleteSecondHandHouse", "id", house.get("Id"), "deleteCause", "2", "lowPrice", "288");
        signIn("13900000491");
        assertEquals("the ticker", "黄龙体育中心 3室2厅 100㎡ 成交价288万", text("guanggao1"));
        phone.tap("toHistory");
        assertEquals("黄龙体育中心 3室2厅 100㎡ 成交价288万", text("content"));
    }

    @Test
    public void newListingsAndTheirAlertSwitch() throws Exception {
        Map<String, String> me = member("13900000501", "");
        Map<String, String> old = publish(me);
        // Back-dating CreateTime on the returned map makes ES0001 old, so both the new-listing
        // count and the list hold only ES0002.
        old.put("CreateTime", "2020-01-01T08:00:00");
        publish(me);
        signIn("13900000501");
        assertEquals("1", text("newNum"));
        phone.tap("toNewHome");
        assertEquals("[ES0002]", shown().toString());
        phone.tap("toggle");
        // The toggle writes newHandHouse on the user, and its checked state must survive leaving
        // and reopening the screen.
        assertEquals("1", me.get("newHandHouse"));
        phone.back().tap("toNewHome");
        assertTrue(((android.widget.ToggleButton) phone.find("toggle")).isChecked());
    }

    @Test
    public void theDatabaseFindsByWordsDatesAndPricesIncludingDeletedHouses() throws Exception {
        Map<String, String> me = member("13900000511", "");
        // Eauthority 1 opens the database screen; theDatabaseNeedsItsRight shows that without it
        // the app stays on MainActivity.
        me.put("Eauthority", "1");
        Map<String, String> sold = publish(me, "DistrictName", "黄龙体育中心", "Total", "120");
        // Unlike the other lists, the database keeps the house deleted with cause 1.
        post(me, "SecondHandHouse/DeleteSecondHandHouse", "id", sold.get("Id"), "deleteCause", "1", "lowPrice", "118");
        publish(me, "DistrictName", "黄龙雅苑", "Total", "320");
        Map<String, String> older = publish(me, "DistrictName", "黄龙花园", "Total", "100");
        older.put("CreateTime", "2020-01-01T08:00:00");
        signIn("13900000511");
        phone.tap("toShuJuKu");
        assertEquals("[ES0003, ES0002, ES0001]", shown().toString());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        phone.tap("toShaiXuan").type("etName", "黄龙").type("maxPrice", "200");
        // The picker takes the year, month and day without leading zeros, hence parseInt; a month
        // of 03 is passed as 3.
        choose("minTime", today.substring(0, 4), String.valueOf(Integer.parseInt(today.substring(5, 7))), String.valueOf(Integer.parseInt(today.substring(8))));
        phone.tap("submit");
        // From today on, with the word and a limit of 200, the back-dated ES0003 at 100 and ES0002
        // at 320 drop out, leaving the sold ES0001 at 120.
        assertEquals("[ES0001]", shown().toString());
    }

    @Test
    public void theDatabaseNeedsItsRight() {
        Map<String, String> me = member("13900000521", "");
        signIn("13900000521");
        phone.tap("toShuJuKu");
        // No Eauthority is set on this account, so tapping the entry leaves the main screen in
        // place.
        assertScreen("MainActivity");
    }

    @Test
    public void housesBySchoolAndTheSchoolDocuments() throws Exception {
        Map<String, String> me = member("13900000531", "");
        // Two houses carry school-district fields and a third does not; the school list shows only
        // those two, and choosing a single school keeps ES0001 alone.
        publish(me, "IsSchoolDistrict", "1", "BelongSchoolDistrict", "11,2");
        publish(me, "IsSchoolDistrict", "1", "BelongSchoolDistrict", "0,1");
        publish(me);
        signIn("13900000531");
        phone.tap("toXueQu");
        assertEquals("[ES0002, ES0001]", shown().toString());
        phone.tap("toQuYu").tap("小学").tap("学军小学").tap("确定");
        assertEquals("[ES0001]", shown().toString());
        phone.tap("学区资讯");
        assertEquals("2024年西湖区小学学区划分", text("title"));
        // Row 1 of the documents opens the preview screen for that file's title.
        phone.row(1);
        assertScreen("WenJianYuLanActivity");
        assertEquals("2024年西湖区初中学区划分.docx", text("txtTitle"));
    }

    @Test
    public void aBrokersPageListsTheirHousesOnSale() throws Exception {
        Map<String, String> broker = member("13900000541", "");
        publish(broker);
        Map<String, String> gone = publish(broker);
        post(broker, "SecondHandHouse/DeleteSecondHandHouse", "id", gone.get("Id"), "deleteCause", "3");
        publish(member("13900000542", ""));
        signIn("13900000543");
        phone.tap("submit");
        // The broker page lists only that broker's houses on sale, so the deleted ES0002 and the
        // other member's ES0003 are absent.
        start("old.YeWuYuanInfoActivity", "userId", broker.get("ID"));
        assertEquals("[ES0001]", shown().toString());
    }

    @Test
    public void loadingMoreAfterAFilterContinuesFromItsFirstPage() throws Exception {
        Map<String, String> me = member("13900000551", "");
        // Twelve houses with ten per page: the first load shows ten, and a pull for more brings
        // the count to twelve.
        for (int i = 0; i < 12; i++) {
            publish(me);
        }
        signIn("13900000551");
        phone.tap("toAllHome").pull(false);
        assertEquals(12, shown().size());
        // All twelve houses match this district, so the filter restarts at page 1 with ten rows,
        // and the next pull must add the filtered page 2 to reach twelve again, neither skipping
        // nor repeating rows.
        phone.tap("toQuYu").row(1);
        assertEquals(10, shown().size());
        phone.pull(false);
        assertEquals(12, shown().size());
    }
}
