package com.velnono.zcsk.activity.rent.entity;

import android.content.Context;

import com.velnono.zcsk.activity.old.entity.RecordsDao;

/** The rent screens' search history. */
public class RecordsDaoRent extends RecordsDao {
    public RecordsDaoRent(Context context) {
        super(context, "records_rent");
    }
}
