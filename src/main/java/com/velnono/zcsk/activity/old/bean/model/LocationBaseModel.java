/*
 * Base for the location models, holding the primary-key id and name.
 */
package com.velnono.zcsk.activity.old.bean.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: 创建表的基类
 */

public class LocationBaseModel extends BaseModel {

    public int id;

    public String name;
}
