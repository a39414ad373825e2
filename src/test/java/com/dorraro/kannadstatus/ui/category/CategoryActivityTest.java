/*
 * Drives CategoryActivity under Robolectric: reads the ListView it sets as content, checks the row
 * labels, and taps rows to inspect the intents they start.
 */
package com.dorraro.kannadstatus.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorraro.kannadstatus.ui.statuslist.StatusListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void listsFavouriteThenTheCategoriesAndOpensTheTappedOne() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // setContentView places the list as the only child of android.R.id.content.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals("Kannada Status", activity.getSupportActionBar().getTitle());
        // Five rows: the favourites entry plus the four categories of the bundled database.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Favourite", list.getAdapter().getItem(0));
        assertEquals("ಸ್ನೇಹ", list.getAdapter().getItem(2));

        // Position 2 maps to categories[1], whose id is 2.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(Intent.EXTRA_TEXT, 0));
        assertEquals("ಸ್ನೇಹ", started.getStringExtra(Intent.EXTRA_TITLE));

        list.performItemClick(null, 0, 0);
        started = shadowOf(activity).getNextStartedActivity();
        // The default of 0 keeps an absent extra from passing as -1.
        assertEquals(-1, started.getIntExtra(Intent.EXTRA_TEXT, 0));
        assertNull(started.getStringExtra(Intent.EXTRA_TITLE));
    }
}
