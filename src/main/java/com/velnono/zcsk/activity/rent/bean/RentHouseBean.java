package com.velnono.zcsk.activity.rent.bean;

/**
 * The publish reply as Gson reads it: the new house's id at the top level under "ID", and the
 * message (for a duplicate: 重复房源编号 followed by the existing house's number).
 */
public class RentHouseBean {
    private String ID;
    private String message;

    public String getID() {
        return ID;
    }

    public String getMessage() {
        return message;
    }
}
