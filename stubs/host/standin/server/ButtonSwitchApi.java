/*
 * Part of the server stand-in: the new-listing alert switch of the newest-houses screens
 * (SecondHandHouse/ButtonSwitch: ButtonSwitchType 1 on, 0 off; type 1 second-hand, kept as the
 * user's newHandHouse, 2 rent, kept as newTenementHouse).
 */
package standin.server;

class ButtonSwitchApi {

    static void register(HouseServer server) {
        server.add("SecondHandHouse/ButtonSwitch", ButtonSwitchApi::buttonSwitch);
    }

    static Object buttonSwitch(Call call) {
        String state = call.param("ButtonSwitchType");
        if (!state.matches("[01]") || !call.param("type").matches("[12]")) {
            return Reply.fail("参数错误");
        }
        call.user().put(call.param("type").equals("2") ? "newTenementHouse" : "newHandHouse", state);
        return Reply.ok(state.equals("1") ? "已开启提醒" : "已关闭提醒");
    }
}
