package com.velnono.zcsk.util;

import com.velnono.zcsk.entity.ActionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Lists kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void aStoredListOfObjectsComesBackAsThoseObjects() {
        ActionResult stored = new ActionResult();
        stored.setMessage("保存");
        DataUtil.setDataList(RuntimeEnvironment.getApplication(), "results", Collections.singletonList(stored));
        List<ActionResult> read = DataUtil.getDataList(RuntimeEnvironment.getApplication(), "results", ActionResult.class);
        assertEquals("保存", read.get(0).getMessage());
    }
}
