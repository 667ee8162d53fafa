/*
 * Tests a rental's details screen and the screens it leads to, starting from rentals published
 * through the endpoint by rental and from accounts made with account. A test usually publishes as
 * one account and signs in as another. The owner, their company and the rights held decide what
 * the screen allows. Screens open through the tabs or directly by the stored Id, and results are
 * checked on screen, in toasts and in tables such as calls, shares, replies, reports and media.
 */
package com.velnono.zcsk;

import android.Manifest;

import com.velnono.zcsk.activity.rent.MineShouCangRentActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rental's details: labels, favourite, comments, owner details, timeline, agent, call, photos and share. */
public class RentDetailsTest extends RentCase {

    @Test
    public void theDetailsShowTheRentalWithItsLabelsAndCountTheView() throws Exception {
        Map<String, String> agent = account("13900000401", "1", "");
        // Each override moves a coded field off its default, so every label below checks one
        // mapping, such as RentalMode 5 reading 客厅.
        Map<String, String> house = rental(agent, "RentalMode", "5", "DecorationState", "2", "HousingType", "3", "ShortTenancy", "1",
                "ModeOfPayment", "1", "Remarks", "近地铁");
        signedIn(account("13900000402", "2", ""), true);
        phone.tap("租房").tap("全部租房").row(0);
        // Pairs of view id name and expected text; the id name is the assertion message, so a
        // failure names its view. tihu joins the default LadderDoor 2,4.
        String[][] shown = {{"xiaoqu", "西溪花园"}, {"money", "3000元/月"}, {"dianji", "1次点击"}, {"bianhao", "编号:CZ000001"},
                {"chuzufangshi", "客厅"}, {"zhuangxiu", "简装修"}, {"leixing", "商铺"}, {"zuqi", "一个月"}, {"fukuanfangshi", "押一付一"},
                {"tihu", "2梯4户"}, {"quyu", "西湖区"}, {"niandai", "2010年"}, {"beizhu", "备注:近地铁"}, {"userName", "经纪人01"}};
        for (String[] view : shown) {
            assertEquals(view[0], view[1], text(view[0]));
        }
        // The one visit raises the stored click count to 1, and once the list is refreshed with
        // pull(true) its row shows it.
        assertEquals("1", house.get("OnclickNum"));
        phone.back().pull(true);
        assertEquals("1人点击", text("dianNum"));
    }

    @Test
    public void aFavouriteIsListedAndCancelled() throws Exception {
        Map<String, String> house = rental(account("13900000403", "1", ""));
        // A second rental under another community name checks that the favourites list holds only
        // the favoured one.
        rental(account("13900000404", "1", ""), "DistrictName", "滨江宝龙城");
        signedIn(account("13900000405", "2", ""), false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        phone.tap("toShouCang");
        assertEquals("房源收藏成功", phone.lastToast());
        phone.back();
        start(MineShouCangRentActivity.class);
        assertEquals(Collections.singletonList("西溪花园"), names());
        phone.row(0);
        assertEquals(house.get("Id"), phone.current().getIntent().getStringExtra("id"));
        phone.back().tap("取消收藏").tap("btnRight");
        assertEquals("取消收藏成功", phone.lastToast());
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void theOwnerAnswersACommentOnceAndCannotCommentOnHisOwnRental() throws Exception {
        Map<String, String> owner = account("13900000406", "1", "");
        Map<String, String> house = rental(owner);
        // The comment is posted straight to the endpoint as an account of another company; reason
        // 2 makes the details show the rental as let.
        post(account("13900000407", "2", ""), "TenementHouse/PublicPossessorComment", "houseId", house.get("Id"), "reason", "2",
                "contents", "上周已经租掉了");
        signedIn(owner, false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        assertEquals("已租", text("txtStatus"));
        // The owner may open the comment form, but publishing is refused.
        phone.tap("写评论").tap("fabuPing");
        assertEquals("不能评论自己发布的房源", phone.lastToast());
        phone.back().tap("pingMore");
        assertScreen("TotalPingLunActivity");
        phone.tap("回复").type("etContent", "还在招租").tap("submit");
        assertEquals("回复评论成功", phone.lastToast());
        assertEquals("还在招租", text("huiTxt"));
        // Once answered the reply label is gone, so a comment takes a single reply.
        assertNull(phone.find("回复"));
        phone.tap("删除回复").tap("btnRight");
        assertTrue(server.store().table("replies").isEmpty());
    }

    @Test
    public void aCommentOnMyRentalIsAnEvaluationOfMineWithItsNumber() throws Exception {
        Map<String, String> owner = account("13900000411", "1", "");
        Map<String, String> house = rental(owner);
        post(account("13900000412", "2", ""), "TenementHouse/PublicPossessorComment", "houseId", house.get("Id"), "reason", "0",
                "contents", "采光很好");
        signedIn(owner, false);
        phone.tap("我的").tap("toPing").tap("评价我的");
        assertEquals("采光很好", text("txtContent"));
        assertEquals(house.get("HousingSourceNo"), text("houseNum"));
    }

    @Test
    public void aDuplicateCommentNeedsTheNumberReportsTheRentalAndItsAuthorDeletesIt() throws Exception {
        Map<String, String> owner = account("13900000408", "1", "");
        Map<String, String> house = rental(owner);
        // The second rental differs only by room number, giving another source number to cite as
        // the duplicate.
        Map<String, String> other = rental(owner, "RoomNumber", "902");
        signedIn(account("13900000409", "2", ""), false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        phone.tap("写评论").tap("rbChong").tap("fabuPing");
        assertEquals("请输入重复房源编号", phone.lastToast());
        // With a number and a remark the comment goes through, the status turns to duplicate, and
        // a report row is stored under the owner's user id.
        phone.type("bianhao", other.get("HousingSourceNo")).type("remark", "和另一套重复").tap("fabuPing");
        assertScreen("RentHouseDetailsActivity");
        assertEquals("房源重复", text("txtStatus"));
        assertEquals(owner.get("ID"), server.store().table("reports").get(0).get("UserId"));
        phone.tap("删除").tap("btnRight");
        assertEquals("删除评论成功", phone.lastToast());
        assertNull(phone.find("txtStatus"));
    }

    @Test
    public void theOwnerDetailsOpenForTheCompanyWithRightOneAndTheirViewsAreListed() throws Exception {
        Map<String, String> house = rental(account("13900000410", "1", ""), "OwnerName", "赵先生", "OwnerPhone", "13700000000",
                "BuildingNumber", "7", "UnitNumber", "2", "RoomNumber", "1101", "LowPrice", "2500");
        Map<String, String> colleague = account("13900000411", "1", "");
        signedIn(colleague, false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        phone.tap("toJiMiInfo");
        assertEquals("您没有相关权限", phone.lastToast());
        // The right is set on the stored account and read again only after the app relaunches, so
        // the second attempt opens the owner details.
        colleague.put("Jurisdiction", "1");
        phone.back();
        phone.launch();
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        phone.tap("toJiMiInfo");
        assertScreen("JiMiInfoActivity");
        assertEquals("7号楼 - 2单元 - 1101室", text("huhao"));
        assertEquals("2500元/月", text("money"));
        assertEquals("赵先生-业主", text("name"));
        // Each viewing is logged, and reopening lists the viewer's name and phone.
        phone.back().tap("toJiMiInfo");
        assertTrue(phone.screen().contains("经纪人11-13900000411"));
        phone.back().back();
        // Id 0 matches no rental, so tapping the button leaves the details screen in place.
        start(RentHouseDetailsActivity.class, "id", "0");
        phone.tap("toJiMiInfo");
        assertScreen("RentHouseDetailsActivity");
    }

    @Test
    public void theTimelineTheAgentAndACallOfARental() throws Exception {
        Map<String, String> boss = account("13900000412", "1", "老板");
        Map<String, String> agent = account("13900000413", "1", "");
        Map<String, String> house = rental(agent);
        signedIn(account("13900000414", "2", ""), false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // btnRight confirms the dial dialog; the rental's call row stores house type 2.
        phone.tap("callPhone").tap("btnRight");
        assertEquals("2", server.store().table("calls").get(0).get("HouseType"));
        phone.tap("toFangYuanZhou");
        // The timeline names the publisher and the caller by the RealName account builds from
        // their numbers' last two digits.
        assertTrue(phone.screen().contains("经纪人13发布了房源"));
        assertTrue(phone.screen().contains("经纪人14拨打了电话"));
        phone.back().tap("imageHead");
        assertScreen("YeWuYuanInfoActivity");
        // The agent page finds the company's account with the 老板 position and shows its name and
        // phone.
        assertEquals("老板经纪人12:  " + boss.get("Phone"), text("bossPhone"));
        phone.tap("rbZuFang");
        assertEquals(Collections.singletonList("西溪花园"), names());
    }

    @Test
    public void aPosterOfTheRentalIsSharedAndRecorded() throws Exception {
        Map<String, String> house = rental(account("13900000415", "1", ""));
        signedIn(account("13900000416", "1", ""), false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        phone.tap("toShare").tap("submit").tap("shareWx");
        // Sharing finishes off the main looper, so the store is polled; waitFor gives up without
        // failing, leaving the asserts below to report it.
        waitFor(() -> !server.store().table("shares").isEmpty());
        Map<String, String> share = server.store().table("shares").get(0);
        assertEquals("2", share.get("HouseType"));
        assertEquals(house.get("Id"), share.get("HouseId"));
        assertEquals("微信", share.get("Platform"));
    }

    @Test
    public void aPersonalRentalTakesSupplementaryPicturesFromOneAgent() throws Exception {
        // An empty company id makes the owner a personal account, and the signed-in company agent
        // is offered upImg on its rental.
        Map<String, String> house = rental(account("13900000417", "", ""));
        Map<String, String> me = signedIn(account("13900000418", "1", ""), false);
        start(RentHouseDetailsActivity.class, "id", house.get("Id"));
        phone.tap("upImg");
        assertScreen("AddPhotoActivity");
        addPicture("recyclerViewPic");
        phone.tap("toCommit");
        // ImgRecordId records which agent supplied the pictures, and the uploaded media row
        // carries house type 2.
        assertEquals(me.get("ID"), house.get("ImgRecordId"));
        assertEquals("2", server.store().table("media").get(0).get("HouseType"));
    }
}
