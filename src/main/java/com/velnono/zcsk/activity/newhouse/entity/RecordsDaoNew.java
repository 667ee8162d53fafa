package com.velnono.zcsk.activity.newhouse.entity;

import android.content.Context;

import com.velnono.zcsk.activity.old.entity.RecordsDao;

/** The new-house screens' search history. */
public class RecordsDaoNew extends RecordsDao {
    public RecordsDaoNew(Context context) {
        super(context, "records_new");
    }
}
