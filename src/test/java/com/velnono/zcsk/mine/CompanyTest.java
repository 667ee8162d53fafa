/*
 * Tests company membership through the profile's company list and the boss's staff screens. A
 * user's Auditing value moves between 0 none, 1 pending, 2 member and 3 rejected, with CompanyId
 * set on acceptance, and the assertions read these straight from the user's row. switchTo signs in
 * as the boss of company 1 to accept, reject, remove and set rights. member puts a user directly
 * into a company with a rights list. Rights are comma-separated numbers in Jurisdiction: a
 * colleague's track needs right 5, and only the boss may save rights.
 */
package com.velnono.zcsk.mine;

import android.content.Intent;
import android.view.View;

import com.velnono.zcsk.activity.mine.EmployeeInfoActivity;
import com.velnono.zcsk.activity.mine.QuanXianActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Joining and leaving a company, the boss's staff and applications, an employee's page, rights. */
public class CompanyTest extends MineCase {

    /** From the Mine tab: chooses the company in the profile's company list and comes back. */
    private void applyTo(String company) {
        // One tap on the company name applies, and a toast confirms it.
        phone.tap("toMineInfo").tap("toGongSi").tap(company);
        assertEquals("申请提交成功，请等待审核", phone.lastToast());
        phone.back();
    }

    @Test
    public void iApplyToACompanyOfMyCitySeeItPendingAndLeaveOnceAMember() {
        Map<String, String> user = openMine("13800000201");
        phone.tap("toMineInfo");
        assertEquals("请选择", text("gongsi"));
        phone.tap("toGongSi");
        assertScreen("CompanyChooseActivity");
        // The list holds only companies of the user's city.
        assertNotNull(phone.find("杭州安居房产"));
        assertNull("another city's company", phone.find("甬城地产"));
        phone.tap("西湖置业");
        assertScreen("MineInfoActivity");
        assertEquals("审核中", text("gongsi"));
        assertEquals("1", user.get("Auditing"));
        // Acceptance is simulated by making the user a member of company 2, 西湖置业.
        member(user, "2", "");
        phone.back().tap("toMineInfo");
        assertEquals("西湖置业", text("gongsi"));
        // Leaving resets Auditing to 0 and clears CompanyId, and the leave button is hidden.
        phone.tap("outTopLogin").tap("btnRight");
        assertEquals("退出公司成功", phone.lastToast());
        assertEquals("请选择", text("gongsi"));
        assertEquals(View.GONE, phone.current().findViewById(com.velnono.zcsk.R.id.outCompany).getVisibility());
        assertEquals("0", user.get("Auditing"));
        assertEquals("", user.get("CompanyId"));
    }

    @Test
    public void aNewApplicationReplacesThePendingOneAndAMemberMustLeaveFirst() {
        Map<String, String> user = openMine("13800000202");
        applyTo("西湖置业");
        phone.tap("toMineInfo").tap("toGongSi");
        // A pending application asks before switching; confirming replaces it.
        assertEquals("您的申请还未通过，确定更换申请公司？", text("txtContent"));
        phone.tap("btnRight").tap("杭州安居房产");
        assertEquals("审核中", text("gongsi"));
        // The application to company 2 is no longer pending, and one is now pending for company 1.
        assertEquals(0, pending("2"));
        assertEquals(1, pending("1"));
        member(user, "1", "");
        phone.back().tap("toMineInfo").tap("toGongSi");
        // A member is told to leave the current company before applying elsewhere.
        assertEquals("您已经加入公司，请先退出公司后再申请加入新公司", text("txtContent"));
    }

    private long pending(String companyId) {
        // Counts applications to the company still in State 0.
        return server.store().table("applications").stream()
                .filter(a -> a.get("CompanyId").equals(companyId) && a.get("State").equals("0")).count();
    }

    @Test
    public void theBossAcceptsAnApplicantAndRemovesTheMember() {
        Map<String, String> user = openMine("13800000203");
        applyTo("杭州安居房产");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toYuanGong");
        assertScreen("EmployeeActivity");
        assertEquals("王安居", text("name"));
        // The boss's own row has no rights button.
        assertNull("no rights for the boss himself", phone.find("setQuan"));
        // One applicant is waiting.
        assertEquals("1", text("txtNum"));
        phone.tap("待审核员工");
        assertEquals("13800000203", text("name"));
        phone.tap("join");
        assertEquals("允许13800000203加入公司？", text("txtContent"));
        phone.tap("btnRight");
        assertEquals("加入公司成功", phone.lastToast());
        // Acceptance sets Auditing 2 and CompanyId 1.
        assertEquals("2", user.get("Auditing"));
        assertEquals("1", user.get("CompanyId"));
        phone.tap("公司员工");
        assertNotNull(phone.find("13800000203"));
        phone.tap("tiOut").tap("btnRight");
        assertEquals("踢出公司成功", phone.lastToast());
        assertNull(phone.find("13800000203"));
        // Removal sets Auditing back to 0.
        assertEquals("0", user.get("Auditing"));
    }

    @Test
    public void aRejectedApplicantIsToldAndMayChooseAgain() {
        Map<String, String> user = openMine("13800000204");
        applyTo("杭州安居房产");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toYuanGong").tap("待审核员工").tap("juJue").tap("btnRight");
        assertEquals("已拒绝加入公司", phone.lastToast());
        // Rejection sets Auditing 3, which the profile shows as a prompt to choose again.
        assertEquals("3", user.get("Auditing"));
        phone.back();
        switchTo("13800000204", "secret1");
        phone.tap("toMineInfo");
        assertEquals("审核未通过，请重新选择公司", text("gongsi"));
        phone.tap("toGongSi");
        assertScreen("CompanyChooseActivity");
    }

    @Test
    public void aMemberSeesTheStaffWithoutTheBossesButtons() {
        member(server.store().addUser("13800000205", "secret1"), "1", "");
        openMine("13800000205");
        phone.tap("toYuanGong");
        assertScreen("Employee2Activity");
        assertEquals("王安居", text("name"));
        assertNotNull(phone.find("13800000205"));
        // A member's staff screen has neither the rights button nor the removal button.
        assertNull(phone.find("setQuan"));
        assertNull(phone.find("tiOut"));
    }

    @Test
    public void anEmployeesPageShowsTheirTrackAndTheirPunches() {
        Map<String, String> user = member(server.store().addUser("13800000206", "secret1"), "1", "");
        // This house row lets the track entry with FyId 7 open a house.
        row("secondhand", "Id", "7", "HousingSourceNo", "ES0007", "HouseUserId", user.get("ID"), "Deleted", "0", "CreateTime", "2026-12-01T09:00:00");
        row("track", "UserId", user.get("ID"), "CreateTime", "2026-12-01T10:00:00", "Describe", "发布房源 编号ES0007",
                "HouseType", "1", "FyId", "7");
        row("punches", "Id", "1", "UserId", user.get("ID"), "AttenDate", "2026-12-01T00:00:00", "PunchStartDate", "08:55",
                "PunchEndDate", "18:05", "Result_1", "正常", "Result_2", "正常");
        // Another user opens the app first, then switches to the boss.
        openMine("13800000207");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toYuanGong").tap("13800000206");
        assertScreen("EmployeeInfoActivity");
        assertEquals("电话:  13800000206", text("emPhone"));
        // The track entry's time is shown to the minute.
        assertEquals("2026-12-01 10:00", text("time"));
        phone.tap("打卡记录");
        assertScreen("DaKaRecordActivity");
        assertEquals("2026-12-01 08:55", text("time1"));
        // Tapping the track entry opens the house named by its FyId.
        phone.back().tap("发布房源 编号ES0007");
        assertScreen("HomeDetailsActivity");
        assertEquals("7", phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void aColleaguesTrackNeedsRightFive() {
        Map<String, String> other = member(server.store().addUser("13800000208", "secret1"), "1", "");
        row("track", "UserId", other.get("ID"), "CreateTime", "2026-12-01T10:00:00", "Describe", "拨打电话", "HouseType", "1", "FyId", "7");
        Map<String, String> user = member(server.store().addUser("13800000209", "secret1"), "1", "");
        openMine("13800000209");
        phone.tap("toYuanGong").tap("13800000208");
        // Without right 5 the colleague's track shows the empty view.
        assertEquals(View.VISIBLE, phone.current().findViewById(com.velnono.zcsk.R.id.noDataView).getVisibility());
        // Starting the page directly with type 1 is refused the same way.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), EmployeeInfoActivity.class)
                .putExtra("type", "1").putExtra("id", other.get("ID"));
        phone.back().back().start(page);
        assertEquals(View.VISIBLE, phone.current().findViewById(com.velnono.zcsk.R.id.noDataView).getVisibility());
        // The change to the user's row is read when the page is opened again.
        user.put("Jurisdiction", "5");
        phone.back().start(page);
        assertEquals("拨打电话", text("content"));
    }

    @Test
    public void theBossSetsAnEmployeesRightsAndSavingUntouchedKeepsThem() {
        Map<String, String> user = member(server.store().addUser("13800000210", "secret1"), "1", "1,3");
        openMine("13800000211");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toYuanGong").tap("setQuan");
        assertScreen("QuanXianActivity");
        // Rights 1,3 tick 查看房源机密信息 and leave 编辑他人房源 clear.
        assertEquals("[x]", checked("查看房源机密信息"));
        assertEquals("[ ]", checked("编辑他人房源"));
        // Saving without changes keeps 1,3.
        phone.tap("saveQuanXian");
        assertEquals("权限保存成功", phone.lastToast());
        assertEquals("1,3", user.get("Jurisdiction"));
        // Unticking 查看房源机密信息 drops 1 and ticking 查看员工轨迹 adds 5, giving 3,5.
        phone.tap("查看员工轨迹").tap("查看房源机密信息").tap("saveQuanXian");
        assertEquals("3,5", user.get("Jurisdiction"));
    }

    private String checked(String label) {
        // Finds the label's row and reads that row's check box.
        android.view.ViewGroup row = (android.view.ViewGroup) phone.find(label).getParent();
        return ((android.widget.CheckBox) row.findViewById(com.velnono.zcsk.R.id.cbBox)).isChecked() ? "[x]" : "[ ]";
    }

    @Test
    public void onlyTheBossMaySetRights() {
        Map<String, String> other = member(server.store().addUser("13800000212", "secret1"), "1", "1");
        // The opener is a plain member of company 1 with no rights.
        member(openMine("13800000213"), "1", "");
        // The rights screen is opened directly on a colleague.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), QuanXianActivity.class).putExtra("id", other.get("ID")));
        phone.tap("编辑他人房源").tap("saveQuanXian");
        // Only the boss may save, so the colleague's rights stay 1.
        assertEquals("您没有相关权限", phone.lastToast());
        assertEquals("1", other.get("Jurisdiction"));
    }
}
