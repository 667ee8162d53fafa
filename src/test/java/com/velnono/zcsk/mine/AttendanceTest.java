/*
 * Exercises attendance from the Mine tab: a boss sets up work places and times, and members see
 * them, punch in and out, and read their records. Rules and punches are either put straight into
 * the server's tables with row or made through the boss's screens after switchTo. The system
 * property zcsk.location chooses where the phone reports itself. Punches are then checked against
 * the work places, and their times against the rule's on- and off-duty times. The record tests
 * seed punches over several dates and count the rows the records list shows.
 */
package com.velnono.zcsk.mine;

import android.view.View;

import com.velnono.zcsk.R;

import org.junit.Assume;
import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Attendance: the boss's rules (work places and times), punching in and out, the records. */
public class AttendanceTest extends MineCase {

    /** 浙江大学西溪校区, one of the location stand-in's places. */
    private static final String PLACE = "30.2751,120.1462";

    /** A work place and a work time of company 1 every day, put by test code. */
    private void rules(String onDuty, String offDuty) {
        // The work place has the same coordinates as PLACE, so a punch with PLACE set is in range.
        row("workplaces", "Id", "1", "CompanyId", "1", "Address", "浙江大学西溪校区", "Long", "120.1462", "Lat", "30.2751");
        // SundayDay lists the working days; all seven make every day a work day.
        row("worktimes", "Id", "1", "CompanyId", "1", "SundayDay", "1,2,3,4,5,6,7", "OnDutyTime", onDuty, "OutDutyTime", offDuty);
    }

    private Map<String, String> staff(String number) {
        // Makes the user a member of company 1 with no rights, then opens the Mine tab.
        Map<String, String> user = member(server.store().addUser(number, "secret1"), "1", "");
        openMine(number);
        return user;
    }

    @Test
    public void theBossAddsAWorkPlaceAndATimeSeesThemAndDeletesThem() {
        System.setProperty("zcsk.location", PLACE);
        openMine("13800000301");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toKaoQin").tap("bianji").tap("addLocation");
        assertEquals("浙江大学西溪校区", text("txtAddress"));
        phone.tap("saveLocation");
        assertScreen("AddKaoQinActivity");
        assertEquals("浙江大学西溪校区", text("address"));
        // Picks Monday and Wednesday, then the on-duty time on topView and the off-duty time on
        // bottomView.
        phone.tap("addTime").tap("星期一").tap("星期三").tap("topView");
        pick(8, 30);
        phone.tap("bottomView");
        pick(17, 0);
        phone.tap("baocun");
        assertEquals("上班08:30——下班17:00", text("time"));
        // Each chosen day is listed followed by a space.
        assertEquals("星期一 星期三 ", text("week"));
        phone.tap("baocun");
        assertScreen("KaoQinSetActivity");
        assertEquals("浙江大学西溪校区", text("address"));
        assertEquals("上班08:30——下班17:00", text("time"));
        Map<String, String> time = server.store().table("worktimes").get(0);
        // Monday and Wednesday are stored as day numbers 1 and 3.
        assertEquals("1,3", time.get("SundayDay"));
        assertEquals("08:30", time.get("OnDutyTime"));
        // Deleting the place removes it from the server at once, and saving the rule without one
        // is then refused.
        phone.tap("bianji").tap("删除");
        assertTrue(server.store().table("workplaces").isEmpty());
        phone.tap("baocun");
        assertEquals("请添加打卡地点", phone.lastToast());
        // Deleting the whole rule removes the work time and clears it from the screen.
        phone.back().tap("delete");
        assertEquals("删除考勤规则成功", phone.lastToast());
        assertTrue(server.store().table("worktimes").isEmpty());
        assertNull(phone.find("time"));
    }

    @Test
    public void aWorkTimeTurnedOnTheWheelsShowsOnTheRules() {
        openMine("13800000307");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        // Turns the hour and minute wheels directly instead of using pick, confirming each time.
        phone.tap("toKaoQin").tap("bianji").tap("addTime").tap("星期二").tap("topView").wheel(0, "08").wheel(1, "45").tap("确定");
        phone.tap("bottomView").wheel(0, "17").wheel(1, "30").tap("确定").tap("baocun");
        assertEquals("上班08:45——下班17:30", text("time"));
    }

    @Test
    public void aMemberSeesTheRulesButMayNotChangeThem() {
        rules("09:00", "18:00");
        staff("13800000302");
        phone.tap("toKaoQin");
        assertEquals("浙江大学西溪校区", text("address"));
        // The boss-only controls are hidden for a member.
        assertEquals(View.GONE, phone.current().findViewById(R.id.bossQuan).getVisibility());
        // Opening the edit screen directly still refuses the delete, and the place stays in the
        // table.
        phone.start(new android.content.Intent(phone.current(), com.velnono.zcsk.activity.mine.AddKaoQinActivity.class));
        phone.tap("删除");
        assertEquals("您没有相关权限", phone.lastToast());
        assertEquals(1, server.store().table("workplaces").size());
    }

    @Test
    public void iPunchInAndOutAtTheWorkPlace() {
        System.setProperty("zcsk.location", PLACE);
        // On duty 24:00 and off duty 00:00 put any punch-in before and any punch-out after the
        // limits, so both results are 正常 whenever the test runs.
        rules("24:00", "00:00");
        Map<String, String> user = staff("13800000303");
        phone.tap("toDaka");
        assertEquals("上班打卡", text("text"));
        phone.tap("toDaKa");
        assertEquals("上班打卡成功", text("text"));
        // After a punch the button stays disabled until the screen is opened again.
        assertFalse(phone.find("toDaKa").isEnabled());
        phone.back().tap("toDaka");
        assertEquals("下班打卡", text("text"));
        phone.tap("toDaKa");
        assertEquals("今日打卡完成", text("text"));
        phone.back().tap("toDaka");
        // Once both punches are made the day is complete and the button stays disabled.
        assertEquals("今日打卡完成", text("text"));
        assertFalse(phone.find("toDaKa").isEnabled());
        // Both punches land in one row for the day, with one result per punch.
        Map<String, String> punch = server.store().table("punches").get(0);
        assertEquals(user.get("ID"), punch.get("UserId"));
        assertEquals("正常", punch.get("Result_1"));
        assertEquals("正常", punch.get("Result_2"));
    }

    @Test
    public void aPlaceSavedWhereThePhoneStandsAllowsThePunch() {
        // No zcsk.location is set, so the place is saved wherever the phone reports itself and the
        // punch there matches it.
        row("worktimes", "Id", "1", "CompanyId", "1", "SundayDay", "1,2,3,4,5,6,7", "OnDutyTime", "24:00", "OutDutyTime", "00:00");
        openMine("13800000307");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toKaoQin").tap("bianji").tap("addLocation").tap("saveLocation").tap("baocun");
        phone.back().tap("toDaka").tap("toDaKa");
        assertEquals("上班打卡成功", text("text"));
    }

    @Test
    public void aPunchAwayFromTheWorkPlacesIsRefused() {
        // A position away from the work place.
        System.setProperty("zcsk.location", "30.2906,120.2126");
        rules("24:00", "00:00");
        staff("13800000304");
        phone.tap("toDaka").tap("toDaKa");
        assertEquals("不在打卡范围内", phone.lastToast());
        assertTrue(server.store().table("punches").isEmpty());
    }

    @Test
    public void aPunchInAfterTheOnDutyTimeIsLateAndAPunchOutBeforeTheOffDutyTimeEarly() {
        LocalTime now = LocalTime.now();
        // Skipped at 00:00 and 00:01; at 00:00, for example, one minute earlier is 23:59 of the
        // day before.
        Assume.assumeTrue("the on-duty time a minute ago is today", now.getHour() > 0 || now.getMinute() > 1);
        System.setProperty("zcsk.location", PLACE);
        // On duty one minute ago makes the punch-in late, and off duty 24:00 makes the punch-out
        // early; at 14:07 the on-duty time is 14:06.
        rules(String.format("%02d:%02d", now.minusMinutes(1).getHour(), now.minusMinutes(1).getMinute()), "24:00");
        staff("13800000305");
        phone.tap("toDaka").tap("toDaKa").back().tap("toDaka").tap("toDaKa").back().tap("toDaka").tap("record");
        assertEquals("迟到", text("content1"));
        assertEquals("早退", text("content"));
        assertEquals("0", text("zhengNum"));
        assertEquals("1", text("chiNum"));
        assertEquals("1", text("zaoNum"));
        // Every day is a work day, so the days due equal today's day of the month, 15 on the 15th.
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), text("yingNum"));
    }

    @Test
    public void myRecordsBetweenTwoDatesBothIncluded() {
        Map<String, String> user = member(server.store().addUser("13800000306", "secret1"), "1", "");
        // Two days on each side of a month end, so the range below crosses it.
        for (String day : new String[]{"2025-11-29", "2025-11-30", "2025-12-01", "2025-12-02"}) {
            row("punches", "Id", day, "UserId", user.get("ID"), "AttenDate", day + "T00:00:00", "PunchStartDate", "09:00",
                    "PunchEndDate", "18:00", "Result_1", "正常", "Result_2", "正常");
        }
        openMine("13800000306");
        phone.tap("toDaka").tap("record");
        assertEquals(4, shownDays());
        phone.tap("startTime");
        // From 2025-11-30 to 2025-12-01 both ends count, so 2 of the 4 days show.
        pick(2025, 11, 30);
        phone.tap("endTime");
        pick(2025, 12, 1);
        assertEquals(2, shownDays());
        assertEquals("2025-12-01 09:00", text("time1"));
        // Clearing the range shows all four again.
        phone.tap("clear");
        assertEquals(4, shownDays());
    }

    @Test
    public void aDateChosenAfterScrollingPagesFromTheStartAgain() {
        Map<String, String> user = member(server.store().addUser("13800000308", "secret1"), "1", "");
        LocalDate day = LocalDate.of(2025, 10, 1);
        // Sixty consecutive days from 2025-10-01, enough that pulling loads a further page.
        for (int i = 0; i < 60; i++, day = day.plusDays(1)) {
            row("punches", "Id", day.toString(), "UserId", user.get("ID"), "AttenDate", day + "T00:00:00", "PunchStartDate", "09:00",
                    "PunchEndDate", "18:00", "Result_1", "正常", "Result_2", "正常");
        }
        openMine("13800000308");
        phone.tap("toDaka").tap("record");
        phone.pull(false);
        assertEquals(60, shownDays());
        phone.tap("startTime");
        // A start of 2025-10-01 includes every seeded day, and the list restarts at the first
        // page, so pulling for the next page again gives 60.
        pick(2025, 10, 1);
        phone.pull(false);
        assertEquals("the second page follows the first again", 60, shownDays());
    }

    private int shownDays() {
        // Counts the adapter's items, one per shown day.
        android.support.v7.widget.RecyclerView list = phone.current().findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }
}
