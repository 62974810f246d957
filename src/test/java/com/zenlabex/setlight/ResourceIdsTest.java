package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;

import app.view.ids.ViewIds;
import java.lang.reflect.Field;
import org.junit.Test;

/** The build pins R.id to the app's own id table, so code using either finds the same views. */
public class ResourceIdsTest {

    @Test
    public void everyViewIdIsTheResourceId() throws Exception {
        Field[] ids = ViewIds.class.getFields();
        for (Field id : ids) {
            assertEquals(id.getName(), id.getInt(null), R.id.class.getField(id.getName()).getInt(null));
        }
        // Pins the table size: adding or removing a ViewIds field fails here until 660 changes.
        assertEquals(660, ids.length);
    }
}
