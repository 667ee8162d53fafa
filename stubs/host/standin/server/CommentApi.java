/*
 * Part of the server stand-in: comments on houses and the owner's replies. Comments ("comments"
 * {Id, HouseType 1 second-hand / 2 rent, HouseId, HouseUserId (its owner), HouseNo (its number),
 * CreatUserId, CreatUserName, HeadIcon, Phone, CreatUserTime, Contents, Reason, Price,
 * HousingSourceNo (the duplicate's)}) and replies ("replies" {Id, CommentId,
 * ReplyUserId, ReplyRealName, ReplyTime, Contents}) take their ids from one series each, so the
 * rent endpoints share these methods with their type.
 */
package standin.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves comments and owner replies from the store tables "comments" and "replies", and adds rows
 * to "reports". list and write take the house type, so they work for both listing kinds; register
 * here wires them with type "1". write checks that the house exists and that the commenter is not
 * its owner. For reason 4, it also checks that the duplicate number exists in the rent or
 * secondhand table. Reasons 3 and 4 add a report row for the owner. The house owner may post one
 * reply per comment. delete removes a comment along with its replies, and each author may remove
 * only their own. list inserts each match at the front, so the newest comes first, and attaches
 * the comment's replies as JSON text.
 */
public class CommentApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/GetCommentList", call -> list(call, "1"));
        server.add("SecondHandHouse/PublicPossessorComment", call -> write(call, "1"));
        server.add("SecondHandHouse/ReplyComment", CommentApi::reply);
        server.add("SecondHandHouse/DeleteComment", CommentApi::delete);
        server.add("SecondHandHouse/DelComment", CommentApi::deleteReply);
    }

    /** The comments on a house (fyId), newest first, each with its replies as JSON text. */
    public static Object list(Call call, String houseType) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> comment : call.store().table("comments")) {
            if (comment.get("HouseType").equals(houseType) && comment.get("HouseId").equals(call.param("fyId"))) {
                Map<String, String> row = new LinkedHashMap<>(comment);
                row.put("CommentList", new Gson().toJson(replies(call.store(), comment.get("Id"))));
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call, 10);
    }

    private static List<Map<String, String>> replies(Store store, String commentId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> reply : store.table("replies")) {
            if (reply.get("CommentId").equals(commentId)) {
                found.add(reply);
            }
        }
        return found;
    }

    /**
     * A comment with a reason (1 sold, 2 dealt with a price, 3 false, 4 a duplicate of another
     * number); a false or duplicate listing is reported to its owner.
     */
    public static Object write(Call call, String houseType) {
        Store store = call.store();
        Map<String, String> user = call.user();
        Map<String, String> house = ListingApi.house(store, houseType, call.param("houseId"));
        if (house == null) {
            return Reply.fail("房源不存在");
        }
        if (user.get("ID").equals(house.get("HouseUserId"))) {
            return Reply.fail("不能评论自己发布的房源");
        }
        String reason = call.param("reason").isEmpty() ? "0" : call.param("reason");
        if (reason.equals("4") && call.param("housingSourceNo").trim().isEmpty()) {
            return Reply.fail("请输入重复房源编号");
        }
        if (reason.equals("4") && Store.find(store.table(houseType.equals("2") ? "rent" : "secondhand"),
                "HousingSourceNo", call.param("housingSourceNo").trim()) == null) {
            return Reply.fail("重复的房源编号不存在");
        }
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("Id", store.nextId("comment"));
        comment.put("HouseType", houseType);
        comment.put("HouseId", house.get("Id"));
        comment.put("HouseUserId", house.get("HouseUserId"));
        comment.put("HouseNo", house.get("HousingSourceNo"));
        comment.put("CreatUserId", user.get("ID"));
        comment.put("CreatUserName", SecondHandApi.name(user));
        comment.put("HeadIcon", user.get("HeadIcon"));
        comment.put("Phone", user.get("Phone"));
        comment.put("CreatUserTime", Store.now());
        comment.put("Contents", call.param("contents"));
        comment.put("Reason", reason);
        comment.put("Price", call.param("price"));
        comment.put("HousingSourceNo", call.param("housingSourceNo").trim());
        store.table("comments").add(comment);
        if (reason.equals("3") || reason.equals("4")) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("UserId", house.get("HouseUserId"));
            report.put("HouseType", houseType);
            report.put("HouseID", house.get("Id"));
            report.put("HousingSourceNo", house.get("HousingSourceNo"));
            report.put("ReportTime", Store.now());
            store.table("reports").add(report);
        }
        SecondHandApi.log(store, houseType, house.get("Id"), SecondHandApi.name(user) + "评论了房源");
        return Reply.ok("发布评论成功");
    }

    /** The house owner's one reply to a comment (zid). */
    public static Object reply(Call call) {
        Store store = call.store();
        Map<String, String> comment = Store.find(store.table("comments"), "Id", call.param("zid"));
        if (comment == null) {
            return Reply.fail("评论不存在");
        }
        Map<String, String> house = ListingApi.house(store, comment.get("HouseType"), comment.get("HouseId"));
        if (house == null || !call.user().get("ID").equals(house.get("HouseUserId"))) {
            return Reply.fail("只有房源发布人可以回复");
        }
        if (!replies(store, comment.get("Id")).isEmpty()) {
            return Reply.fail("该评论已回复");
        }
        if (call.param("contents").trim().isEmpty()) {
            return Reply.fail("请填写回复内容");
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("Id", store.nextId("reply"));
        reply.put("CommentId", comment.get("Id"));
        reply.put("ReplyUserId", call.user().get("ID"));
        reply.put("ReplyRealName", SecondHandApi.name(call.user()));
        reply.put("ReplyTime", Store.now());
        reply.put("Contents", call.param("contents"));
        store.table("replies").add(reply);
        SecondHandApi.log(store, comment.get("HouseType"), comment.get("HouseId"), SecondHandApi.name(call.user()) + "回复了评论");
        return Reply.ok("回复评论成功");
    }

    /** Its author deletes a comment (zId) with its replies. */
    public static Object delete(Call call) {
        Store store = call.store();
        Map<String, String> comment = Store.find(store.table("comments"), "Id", call.param("zId"));
        if (comment == null || !comment.get("CreatUserId").equals(call.user().get("ID"))) {
            return Reply.fail("只能删除自己的评论");
        }
        store.table("comments").remove(comment);
        store.table("replies").removeAll(replies(store, comment.get("Id")));
        return Reply.ok("删除成功");
    }

    /** Its author deletes a reply (id). */
    public static Object deleteReply(Call call) {
        Map<String, String> reply = Store.find(call.store().table("replies"), "Id", call.param("id"));
        if (reply == null || !reply.get("ReplyUserId").equals(call.user().get("ID"))) {
            return Reply.fail("只能删除自己的回复");
        }
        call.store().table("replies").remove(reply);
        return Reply.ok("删除成功");
    }
}
