/*
 * Checks the favourites table round trip under Robolectric. A row added with AddtoFavorite comes
 * back from getFavRow with its fields intact. RemoveFav deletes by name without touching other
 * rows. Each test gets a fresh database file, so the first lookup is empty.
 */
package com.calravan.gravity.util;

import com.calravan.gravity.entity.ContentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void favouritesAreFoundAndRemovedByName() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The apostrophe in the name checks that a quote survives lookup, insert and delete.
        assertTrue(db.getFavRow("Newton's apple").isEmpty());

        db.AddtoFavorite(new ContentEntity("Newton's apple", "pages/a.html", "Physics",
                Constant.CONTENTTYPE_MP3, "audio/a.mp3", 7, "http://example.org/a.png"));
        // A second row, with a null MP3 path and image, shows that removal stops at the matching
        // name.
        db.AddtoFavorite(new ContentEntity("Orbit", "pages/b.html", "Physics", "html", null, 0, null));
        List<ContentEntity> rows = db.getFavRow("Newton's apple");
        assertEquals(1, rows.size());
        ContentEntity row = rows.get(0);
        assertEquals("pages/a.html", row.getPath());
        assertEquals("audio/a.mp3", row.getPathMp3());
        assertEquals(7, row.getResIcon());
        assertEquals("http://example.org/a.png", row.getContentImange());

        db.RemoveFav("Newton's apple");
        assertTrue(db.getFavRow("Newton's apple").isEmpty());
        assertEquals(1, db.getFavRow("Orbit").size());
        db.close();
    }
}
