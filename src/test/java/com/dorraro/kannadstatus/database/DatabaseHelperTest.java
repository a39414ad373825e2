/*
 * Robolectric tests of DatabaseHelper against the copied bundled database. They check that
 * categories split the statuses without overlap and that an unknown category yields nothing. They
 * also check that a like is written, read back by later helpers and removed.
 */
package com.dorraro.kannadstatus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.model.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A new helper, as each screen makes one, on the copied database. */
    private DatabaseHelper open() throws IOException {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        return helper;
    }

    @Test
    public void eachCategoryGivesItsOwnStatusesOnly() throws IOException {
        DatabaseHelper helper = open();
        // Set.add returns false for an id already seen, so a status listed under two categories
        // fails the assertion.
        Set<Integer> seen = new HashSet<>();
        for (DataModel category : helper.getCategories()) {
            ArrayList<DataModel> statuses = helper.getStatus("quotes", category.getId());
            assertFalse(statuses.isEmpty());
            for (DataModel status : statuses) {
                assertTrue("status " + status.getId() + " in two categories", seen.add(status.getId()));
            }
        }
        // No category has id 99, so the query matches no row and returns an empty list.
        assertTrue(helper.getStatus("quotes", 99).isEmpty());
    }

    @Test
    public void likesAreStoredAndSurviveANewHelperAndASecondCopy() throws IOException {
        DatabaseHelper helper = open();
        // This is the second status of category 2; the next two assertions require that no like is
        // present when the test starts.
        DataModel status = helper.getStatus("quotes", 2).get(1);
        assertEquals(Const.unLiked, status.getIsLiked());
        assertTrue(helper.getFavoriteStatus("quotes").isEmpty());

        helper.addToFavorite(status.getId(), "quotes");
        // open calls createDataBase again, which finds the file and leaves it alone, so the like
        // written through the first helper is still there.
        DatabaseHelper again = open();
        ArrayList<DataModel> favourites = again.getFavoriteStatus("quotes");
        assertEquals(1, favourites.size());
        assertEquals(status.getId(), favourites.get(0).getId());
        assertEquals(status.getName(), favourites.get(0).getName());
        assertEquals(Const.liked, again.getStatus("quotes", 2).get(1).getIsLiked());

        again.removeFromFavorite(status.getId(), "quotes");
        // Each open() call builds a fresh helper, so the cleared like is read back from the file,
        // not from any state held in again.
        assertTrue(open().getFavoriteStatus("quotes").isEmpty());
        assertEquals(Const.unLiked, open().getStatus("quotes", 2).get(1).getIsLiked());
    }
}
