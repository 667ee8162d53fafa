package com.velnono.zcsk.util;

import com.velnono.zcsk.entity.ActionResult;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply format that every screen reads and the server stand-in writes. */
public class ToolUtilTest {

    @Test
    public void singleReplyCarriesItsObjectInMessage() {
        ActionResult result = ToolUtil.parseResult("{\"success\":true,\"message\":{\"ID\":\"7\",\"Jurisdiction\":\"1,3\",\"Company\":null}}");
        assertTrue(result.isSuccess());
        assertEquals("7", result.getMapList().get("ID"));
        assertEquals("", result.getMapList().get("Company"));
        assertEquals("1,3", ToolUtil.jsonToMap(result.getMessage()).get("Jurisdiction"));
    }

    @Test
    public void pageReplyGivesRowsAsTextAndTheTotal() {
        ActionResult result = ToolUtil.parseResultForPage("{\"success\":true,\"message\":\"\",\"total\":12,"
                + "\"rows\":[{\"ID\":3,\"CommentList\":[{\"ReplyRealName\":\"王\"}]}]}");
        assertEquals(12, result.getTotal());
        assertEquals("3", result.getResultList().get(0).get("ID"));
        List<Map<String, String>> replies = ToolUtil.jsonToList(result.getResultList().get(0).get("CommentList"));
        assertEquals("王", replies.get(0).get("ReplyRealName"));
    }

    @Test
    public void bodyThatIsNoJsonIsAFailureWithThatText() {
        ActionResult single = ToolUtil.parseResult("error:500");
        assertFalse(single.isSuccess());
        assertEquals("error:500", single.getMessage());
        assertTrue(single.getMapList().isEmpty());
        ActionResult page = ToolUtil.parseResultForPage("网络连接异常，请检查手机网络！");
        assertTrue(page.getResultList().isEmpty());
        assertNull(ToolUtil.jsonToMap("error"));
    }

    @Test
    public void failureReadsAsTextForTheSignInCheck() {
        Map<String, String> map = ToolUtil.jsonToMap("{\"success\":false,\"message\":\"请先登录\"}");
        assertEquals("false", map.get("success"));
        assertEquals("请先登录", map.get("message"));
    }

    @Test
    public void serverTimesAreFormatted() {
        assertEquals("2024-05-01 08:30:00", ToolUtil.timeToStr("2024-05-01T08:30:00.123", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-05-01", ToolUtil.timeToStr("2024-05-01T08:30:00", "yyyy-MM-dd"));
        assertEquals("", ToolUtil.timeToStr(null, "yyyy-MM-dd"));
    }
}
