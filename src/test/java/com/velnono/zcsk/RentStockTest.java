/*
 * Covers the company stock list, its row actions and the recycle bin, checking both the screen and
 * the stored rental maps. Accounts made with 老板 as the third argument act as bosses. Agents gain
 * rights when Jurisdiction is written into their map before a screen is restarted. Row actions are
 * tapped by label, and those needing input open a dialog whose submit or btnRight sends the
 * request, after which the rental map shows the change.
 */
package com.velnono.zcsk;

import android.view.View;

import com.velnono.zcsk.activity.rent.GongSiHomeRentActivity;
import com.velnono.zcsk.activity.rent.HuiShouZhanRentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company's and my rentals with their counts and row actions, and the recycle bin. */
public class RentStockTest extends RentCase {

    @Test
    public void theCompanyStockCountsAndListsTheCompanysAndMyRentals() throws Exception {
        Map<String, String> boss = account("13900000201", "1", "老板");
        Map<String, String> agent = account("13900000202", "1", "");
        rental(boss, "DistrictName", "老板的小区");
        rental(agent, "DistrictName", "员工的小区");
        // This account has a different second argument, so its rental is left out of both tabs.
        rental(account("13900000203", "2", "老板"), "DistrictName", "别家的小区");
        signedIn(boss, true);
        phone.tap("租房").tap("公司房源");
        // The company tab counts the boss's and the agent's rentals, the mine tab only the boss's,
        // while txtNum counts three.
        assertEquals("公司房源 2", text("rbGongsi"));
        assertEquals("我的房源 1", text("rbMine"));
        assertEquals("3", text("txtNum"));
        // The agent's rental was created later and comes first.
        assertEquals(Arrays.asList("员工的小区", "老板的小区"), names());
        phone.tap("rbMine");
        assertEquals(Collections.singletonList("老板的小区"), names());
    }

    @Test
    public void theBossHandsARentalToAnotherAgentOfTheCompany() throws Exception {
        Map<String, String> boss = account("13900000204", "1", "老板");
        Map<String, String> agent = account("13900000205", "1", "");
        Map<String, String> house = rental(boss);
        signedIn(boss, false);
        start(GongSiHomeRentActivity.class, "type", "2");
        phone.tap("归属");
        assertScreen("AllYuanGongInfoActivity");
        // The list shows the company's people with the boss first; row 2 is the agent the rental
        // is handed to, and btnRight confirms.
        assertEquals(Arrays.asList("王安居", "经纪人04", "经纪人05"), names());
        phone.row(2).tap("btnRight");
        assertEquals(agent.get("ID"), house.get("HouseUserId"));
        assertEquals("经纪人05", house.get("HouseUser"));
    }

    @Test
    public void deletingNeedsTheRentOrTheEndDateOfItsCauseAndTheRecycleBinRestores() throws Exception {
        Map<String, String> me = account("13900000206", "1", "");
        Map<String, String> house = rental(me);
        signedIn(me, true);
        // The first cause needs a rent and the second an end date; submit refuses with a toast
        // until the chosen cause's value is given.
        phone.tap("租房").tap("公司房源").tap("删除").tap("submit");
        assertEquals("请输入租金", phone.lastToast());
        phone.tap("rbTwo").tap("submit");
        assertEquals("请输入到期时间", phone.lastToast());
        phone.type("daoQiTime", "2025-12-31").tap("submit");
        assertEquals("房源删除成功", phone.lastToast());
        assertEquals("1", house.get("Deleted"));
        assertEquals("2", house.get("DeleteCause"));
        assertEquals("2025-12-31", house.get("ExpirationTime"));
        assertEquals(Collections.emptyList(), names());
        phone.back();
        // The fragment's static ttView must be null once its screen is closed, so it is read by
        // reflection.
        java.lang.reflect.Field title = com.velnono.zcsk.activity.rent.fragment.GongSiHomeRentFragment.class.getDeclaredField("ttView");
        title.setAccessible(true);
        assertNull("the closed list's title view is let go", title.get(null));
        phone.tap("回收站");
        // The bin counts and lists the deleted rental, and restoring empties it.
        assertEquals("1", text("txtNum"));
        assertEquals(Collections.singletonList("西溪花园"), names());
        phone.tap("还原").tap("btnRight");
        assertEquals("0", house.get("Deleted"));
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void rowActionsFollowTheUsersRights() throws Exception {
        Map<String, String> boss = account("13900000207", "1", "老板");
        Map<String, String> agent = account("13900000208", "1", "");
        rental(boss);
        signedIn(agent, false);
        phone.tap("租房");
        start(GongSiHomeRentActivity.class, "type", "2");
        // Without rights an agent sees only the promote action on a row.
        assertNull(phone.find("归属"));
        assertNull(phone.find("删除"));
        assertNull(phone.find("编辑"));
        assertNotNull(phone.find("精推"));
        // Rights 2, 3 and 4 add the handover and delete actions; the screen is restarted so the
        // rows pick up the change.
        agent.put("Jurisdiction", "2,3,4");
        phone.back();
        start(GongSiHomeRentActivity.class, "type", "2");
        assertNotNull(phone.find("归属"));
        phone.tap("删除").tap("rbThree").tap("submit");
        assertEquals("房源删除成功", phone.lastToast());
        start(HuiShouZhanRentActivity.class);
        phone.tap("还原").tap("btnRight");
        assertEquals("房源还原成功", phone.lastToast());
    }

    @Test
    public void promotingMarksTheRentalFineForTheChosenDaysOrAsksForCredit() throws Exception {
        Map<String, String> me = account("13900000209", "1", "");
        Map<String, String> house = rental(me);
        signedIn(me, false);
        start(GongSiHomeRentActivity.class, "type", "2");
        phone.tap("精推").tap("rbSeven").tap("submit");
        assertEquals("房源精推成功", phone.lastToast());
        // rbSeven promotes for seven days, so FineUntil, compared as text in Store.time's format,
        // lies beyond six days from now; 6 × 86400000 ms is six days.
        assertTrue(house.get("FineUntil").compareTo(standin.server.Store.time(new java.util.Date(System.currentTimeMillis() + 6 * 86400000L))) > 0);
        assertEquals(View.VISIBLE, phone.find("imgJian").getVisibility());
        // A credit score of 50 is too low, and the next promotion is refused with a message.
        me.put("CreditScore", "50");
        phone.tap("精推").tap("submit");
        assertEquals("您的信用分不够此操作", text("您的信用分不够此操作"));
    }
}
