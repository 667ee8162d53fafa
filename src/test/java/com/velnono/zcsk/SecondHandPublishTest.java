/*
 * Drives the second-hand house publishing flow through the simulated phone and checks what lands
 * in the test server's store. The publishing tests sign in, tap past the first dialog, and start
 * old.AddHomeActivity with type old. They then take a place, fill the form with fillForm and
 * owner, and go on to the media screen to publish. Results are read back from the store's
 * secondhand and media tables, which the media helper filters by house id. The editing tests
 * publish a house first through the inherited publish helper and reopen it with
 * WriteHouseInfoOneActivity.
 */
package com.velnono.zcsk;

import android.widget.CheckBox;

import com.velnono.zcsk.util.DataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Publishing a second-hand house (place, form, media, draft, duplicates) and editing one. */
public class SecondHandPublishTest extends HouseCase {

    /** The form's fields for a flat of 3 floors in a building of 6, one stair and two households. */
    private void fillForm() {
        // Price 300 and area 89 yield the unit price 33708 asserted in the first test.
        phone.type("baojia", "300").type("mianji", "89").type("louceng", "3").type("zonglc", "6");
        choose("huxing", "3室", "2厅", "1卫");
        choose("niandai", "2008");
        choose("zhuangxiu", "精装");
        choose("chaoxiang", "南北通透");
        choose("zhengling", "满五唯一");
        choose("leixing", "住宅");
        // One stair and two households are stored as 1,2 in ElevatorHouseholds; building 3 is
        // registered with 2梯4户, so tests using that building choose again.
        choose("tihu", "1梯", "2户");
        // Ticks the elevator box, which publishes as its label followed by a comma.
        phone.tap("cb_dianti");
        choose("xiaoxue", "学军小学");
    }

    /**
     * Sets every owner field together, because the form accepts them all filled or all empty;
     * building, unit and room also feed the building checks and the duplicate match.
     */
    private void owner(String building, String unit, String room) {
        phone.type("name", "王业主").type("phone", "13700000000").type("louhao", building)
                .type("danyuanhao", unit).type("fanghao", room).type("dijia", "280");
    }

    /**
     * Collects the Kind of each media row of the house in table order, so assertions on the list
     * also check the order rows were added in.
     */
    private List<String> media(String houseId) {
        List<String> kinds = new ArrayList<>();
        for (Map<String, String> item : server.store().table("media")) {
            if (item.get("HouseId").equals(houseId)) {
                kinds.add(item.get("Kind"));
            }
        }
        return kinds;
    }

    @Test
    public void aHouseIsPublishedAtASearchedPlaceWithPhotosTheBuildingsFloorPlanAndAVideo() throws Exception {
        allowAll();
        Map<String, String> me = signIn("13700000001");
        // Dismisses the dialog shown after sign-in so the tabs take taps.
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        // Searching 黄龙 and taking the first result fills the community and district from that
        // place.
        phone.tap("toFabuHome").type("addressName", "黄龙").row(0).tap("upLocation");
        assertEquals("黄龙体育中心", text("xiaoqu"));
        assertEquals("西湖区", text("quyu"));
        fillForm();
        owner("1", "2", "301");
        phone.tap("next");
        // The floor-plan list already holds two items before anything is picked; no plan is added
        // here, so the hx row published below comes from this list.
        assertEquals("the building's floor plan is offered", 2, ((android.support.v7.widget.RecyclerView)
                phone.current().findViewById(R.id.recyclerViewHu)).getAdapter().getItemCount());
        tapIn(R.id.recyclerViewPic, "grid_add");
        phone.pick(file("project1.png", "room1.png"), file("project2.png", "room2.png"));
        tapIn(R.id.recyclerView, "grid_add");
        phone.pick(file("housing.apk", "tour.mp4"));
        phone.tap("fabu");
        // Publishing is refused until the promise box txtCb is ticked.
        assertEquals("请先勾选承诺", phone.lastToast());
        phone.tap("txtCb").tap("fabu");

        assertScreen("FabuHomeSuccessActivity");
        Map<String, String> house = server.store().table("secondhand").get(0);
        assertEquals("黄龙体育中心", house.get("DistrictName"));
        // The latitude comes from the searched place, not from the form.
        assertEquals("30.2689", house.get("Lat"));
        // Unit price is total 300 × 10000 / area 89 = 33707.9, stored rounded as 33708.
        assertEquals("33708", house.get("Monovalent"));
        assertEquals("1,2", house.get("ElevatorHouseholds"));
        assertEquals("4", house.get("Decorate"));
        assertEquals("5", house.get("ProveAge"));
        // The chosen school is stored as the pair 0,2; unticking the school box gives 0,0 instead.
        assertEquals("0,2", house.get("BelongSchoolDistrict"));
        assertEquals("电梯,", house.get("Installation"));
        assertEquals("王业主", house.get("ProprietorName"));
        // The house belongs to the signed-in user's ID.
        assertEquals(me.get("ID"), house.get("HouseUserId"));
        assertEquals("0", house.get("SecondHandHouseType"));
        // Two pictures, the building's floor plan offered on the media screen, then the video.
        assertEquals("[img, img, hx, video]", media(house.get("Id")).toString());
        // A successful publish clears the draft kept under fabuOldInfoJSON.
        assertEquals("", DataUtil.getString(RuntimeEnvironment.getApplication(), "fabuOldInfoJSON"));
    }

    @Test
    public void aDraftIsKeptAndResumed() {
        signIn("13700000002");
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        // Taking the place without a search gives 浙江大学西溪校区, which the resumed draft shows again.
        phone.tap("toFabuHome").tap("upLocation");
        phone.type("baojia", "250").type("mianji", "90");
        choose("huxing", "2室", "1厅", "1卫");
        // baocun keeps the partly filled form as a draft instead of publishing it.
        phone.tap("cb_dianti").tap("baocun");
        assertEquals("保存成功", phone.lastToast());
        // Leaves both the form and the add screen, so the next start has to read the draft back.
        phone.back().back();

        start("old.AddHomeActivity", "type", "old");
        phone.tap("toFabuHome");
        // A kept draft makes toFabuHome ask before reopening; 确定 resumes it.
        assertEquals("是否继续上次未完成的添加", text("txtContent"));
        phone.tap("确定");
        assertScreen("FabuHomeInfoActivity");
        assertEquals("浙江大学西溪校区", text("xiaoqu"));
        assertEquals("250", text("baojia"));
        // The three layout values come back joined, and the elevator tick survives the round trip.
        assertEquals("2室1厅1卫", text("huxing"));
        assertTrue(((CheckBox) phone.find("cb_dianti")).isChecked());
    }

    @Test
    public void aHouseLikeAnActiveOneIsShownAsADuplicateThatOpens() throws Exception {
        // A user of another company owns the active house the new one will match.
        Map<String, String> other = user("13900000009", "杭州安居房产", "1");
        Map<String, String> first = publish(other, "BuildingNo", "3", "UnitNo", "1", "RoomNo", "501",
                "ProprietorName", "李业主", "ProprietorPhone", "13600000000", "LowPrice", "280");
        signIn("13700000003");
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        phone.tap("toFabuHome").tap("upLocation");
        fillForm();
        // Building 3 is registered with 18 floors and 2梯4户, so these overrides pass the building
        // checks and only the duplicate check fires.
        phone.type("zonglc", "18");
        choose("tihu", "2梯", "4户");
        owner("3", "1", "501");
        phone.tap("next").tap("txtCb").tap("fabu");
        // The notice names the matched house's number.
        assertEquals("疑似为重复房源，与编号: " + first.get("HousingSourceNo") + "\n高度相似\n请先审核", text("text"));
        // Its button opens the matched house instead of saving, so the table still holds only the
        // first house.
        phone.tap("submit");
        assertScreen("HomeDetailsActivity");
        assertEquals(first.get("Id"), phone.current().getIntent().getStringExtra("id"));
        assertEquals(1, server.store().table("secondhand").size());
    }

    @Test
    public void theFormWantsItsFieldsAllOrNoneOfTheOwnersAndASchoolWhenTicked() {
        signIn("13700000004");
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        // An empty form stops at the required-fields check first.
        phone.tap("toFabuHome").tap("upLocation").tap("next");
        assertEquals("请完善必填信息", phone.lastToast());
        // One owner field alone breaks the all-or-none rule for the owner's confidential fields.
        phone.type("name", "王业主").tap("next");
        assertEquals("机密信息可不录；如录，必须录完整", phone.lastToast());
        // With the name cleared again, ticking the school box without a school stops at the school
        // check.
        phone.type("name", "").tap("cb_xuequ").tap("next");
        assertEquals("请选择学区", phone.lastToast());
        phone.tap("cb_xuequ");
        fillForm();
        phone.tap("cb_xuequ");
        // A shop, stored as HouseType 3; the owner fields stay empty, which the all-or-none rule
        // allows.
        choose("leixing", "商铺");
        phone.tap("next");
        assertScreen("FabuHomeUpdataActivity");
        phone.tap("txtCb").tap("fabu");
        assertEquals("a shop", "3", server.store().table("secondhand").get(0).get("HouseType"));
    }

    @Test
    public void untickingTheSchoolBoxPublishesNoSchool() {
        signIn("13700000011");
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        phone.tap("toFabuHome").tap("upLocation");
        fillForm();
        // fillForm leaves the school box ticked with a school, so this tap unticks it and the
        // stored pair becomes 0,0.
        phone.tap("cb_xuequ").tap("next");
        phone.tap("txtCb").tap("fabu");
        assertEquals("0,0", server.store().table("secondhand").get(0).get("BelongSchoolDistrict"));
    }

    @Test
    public void theBuildingsFloorsStairsAndUnitsAreChecked() {
        signIn("13900000005");
        phone.tap("submit");
        start("old.AddHomeActivity", "type", "old");
        phone.tap("toFabuHome").tap("upLocation");
        fillForm();
        owner("3", "1", "501");
        // The checks run in order: total floors, then stairs and households, then unit; each
        // dialog is closed with back before the next field is corrected.
        phone.type("zonglc", "20").tap("next");
        assertEquals("当前楼栋的总楼层为18层请检查输入的楼层信息是否有误？", text("txtContent"));
        phone.back().type("zonglc", "18").tap("next");
        assertEquals("当前楼栋的梯户为2梯4户请检查输入的梯户信息是否有误？", text("txtContent"));
        phone.back();
        choose("tihu", "2梯", "4户");
        phone.type("danyuanhao", "5").tap("next");
        // Building 3 has units 1 to 3, so unit 5 is refused and unit 2 passes.
        assertEquals("当前楼栋的单元号只有1,2,3单元请检查输入的单元号信息是否有误？", text("txtContent"));
        phone.back().type("danyuanhao", "2").tap("next");
        assertScreen("FabuHomeUpdataActivity");
    }

    @Test
    public void aHouseIsEditedFromItsDetailsAndSecretFieldsWithAPictureSwapped() throws Exception {
        allowAll();
        Map<String, String> me = user("13900000006", "杭州安居房产", "1");
        Map<String, String> house = publish(me, "BuildingNo", "3", "UnitNo", "1", "RoomNo", "501",
                "ProprietorName", "王业主", "ProprietorPhone", "13700000000", "LowPrice", "280");
        // Kept so the picture's removal can be checked after the swap.
        Map<String, String> old = picture(house, "img", "project1.png");
        picture(house, "hx", "plan_2room.png");
        signIn("13900000006");
        phone.tap("submit");
        // Type 1 opens the house with this id for editing.
        start("old.WriteHouseInfoOneActivity", "id", house.get("Id"), "type", "1");
        assertEquals("浙江大学西溪校区", text("addressName"));
        // Confirming the stored place moves on to the form filled from the record.
        phone.tap("upLocation");
        assertEquals("编辑房源", text("title"));
        assertEquals("3室2厅1卫", text("huxing"));
        assertEquals("精装", text("zhuangxiu"));
        assertEquals("王业主", text("name"));
        // The stored reserve price is shown as 280.0.
        assertEquals("280.0", text("dijia"));
        phone.type("baojia", "320").tap("next");
        // Deletes the one existing picture before a replacement is added.
        tapIn(R.id.recyclerViewPic, "grid_delete");
        tapIn(R.id.recyclerViewPic, "grid_add");
        phone.pick(file("project2.png", "room3.png"));
        tapIn(R.id.recyclerViewHu, "grid_add");
        phone.pick(file("plan_3room.png", "plan3.png"));
        phone.tap("txtCb").tap("fabu");

        assertEquals("编辑房源成功", phone.lastToast());
        // house is the store's own row, so the update shows on it directly; the unit price is
        // recomputed from the new total.
        assertEquals("320", house.get("Total"));
        assertEquals("32000", house.get("Monovalent"));
        assertEquals("西湖区", house.get("HouseDistrict"));
        assertEquals("王业主", house.get("ProprietorName"));
        // The deleted picture's media row is gone.
        assertNull(Store.find(server.store().table("media"), "Id", old.get("Id")));
        // The kept floor plan stays first; the new picture and plan follow in the order they were
        // added.
        assertEquals("[hx, img, hx]", media(house.get("Id")).toString());
    }

    @Test
    public void aFailedSaveIsShownAsSuch() throws Exception {
        Map<String, String> me = user("13900000007", "", "");
        Map<String, String> house = publish(me);
        signIn("13900000007");
        phone.tap("submit");
        start("old.WriteHouseInfoOneActivity", "id", house.get("Id"), "type", "1");
        phone.tap("upLocation").tap("next");
        // Marking the house deleted after the form loaded makes the server refuse the save.
        house.put("Deleted", "1");
        phone.tap("txtCb").tap("fabu");
        assertEquals("房源不存在", phone.lastToast());
        // A failed save leaves the media screen open.
        assertScreen("FabuHomeUpdataActivity");
    }
}
