/*
 * Part of the server stand-in: the owners' replies to comments on houses of both kinds, rows of
 * the table "replies" {Id, HouseType (1 second-hand, 2 rent), CommentId, ReplyUserId,
 * ReplyRealName, ReplyTime, Contents}; their ids are unique across sale and rent, so
 * SecondHandHouse/DelComment removes one by id alone.
 */
package standin.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReplyApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/DelComment", ReplyApi::delComment);
    }

    static void add(Store store, String houseType, String commentId, Map<String, String> user, String contents) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("Id", store.nextId("reply"));
        reply.put("HouseType", houseType);
        reply.put("CommentId", commentId);
        reply.put("ReplyUserId", user.get("ID"));
        reply.put("ReplyRealName", TenementApi.userName(user));
        reply.put("ReplyTime", Store.now());
        reply.put("Contents", contents);
        store.table("replies").add(reply);
    }

    /** The comment's replies, as the comment lists carry them. */
    static List<Map<String, String>> of(Store store, String houseType, String commentId) {
        List<Map<String, String>> replies = new ArrayList<>();
        for (Map<String, String> reply : store.table("replies")) {
            if (reply.get("HouseType").equals(houseType) && reply.get("CommentId").equals(commentId)) {
                replies.add(reply);
            }
        }
        return replies;
    }

    /** The replies as the JSON text of CommentList. */
    static String json(List<Map<String, String>> replies) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> reply : replies) {
            Map<String, String> item = new LinkedHashMap<>(reply);
            item.remove("HouseType");
            item.remove("CommentId");
            list.add(item);
        }
        return new Gson().toJson(list);
    }

    /** Only the reply's author deletes it. */
    static Object delComment(Call call) {
        Map<String, String> reply = Store.find(call.store().table("replies"), "Id", call.param("id"));
        if (reply == null) {
            return Reply.fail("回复不存在");
        }
        if (!reply.get("ReplyUserId").equals(call.user().get("ID"))) {
            return Reply.fail("只能删除自己的回复");
        }
        call.store().table("replies").remove(reply);
        return Reply.ok("删除成功");
    }
}
