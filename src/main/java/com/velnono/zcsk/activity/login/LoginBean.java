package com.velnono.zcsk.activity.login;

/**
 * The sign-in reply as Gson reads it: the user's id sits at the top level under "ID".
 */
public class LoginBean {
    private String ID;

    public String getID() {
        return ID;
    }
}
