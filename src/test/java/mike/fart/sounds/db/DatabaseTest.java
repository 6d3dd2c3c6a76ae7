/*
 * Exercises the favourites table and the rate-app counter on the Robolectric application context,
 * with each test starting from an empty store. Favourites are added, looked up, listed and removed
 * by name, and the rate counter is read, set and then marked as never.
 */
package mike.fart.sounds.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only the constructor's effects matter; the object is not kept.
        new DatabaseDataSource(context);
    }

    @Test
    public void favoritesAreStoredFoundListedInOrderAndDeleted() {
        Favorite.insertFavorite(context, "Wet Fart");
        Favorite.insertFavorite(context, "Bubble Fart");

        assertTrue(Favorite.doesFavoriteExist(context, "Wet Fart"));
        assertFalse(Favorite.doesFavoriteExist(context, "Windy Fart"));
        // Listed by name, not by insertion order: Bubble Fart comes first although it was added
        // second.
        assertArrayEquals(new String[] {"Bubble Fart", "Wet Fart"}, Favorite.getAllFavorites(context));

        Favorite.deleteFavorite(context, "Wet Fart");
        assertFalse(Favorite.doesFavoriteExist(context, "Wet Fart"));
        assertArrayEquals(new String[] {"Bubble Fart"}, Favorite.getAllFavorites(context));
    }

    @Test
    public void rateCounterStartsAtZeroIsUpdatedAndSetToNever() {
        assertEquals(0, RateApp.getRateAppvalue(context));
        RateApp.updateRateApp(context, 3);
        assertEquals(3, RateApp.getRateAppvalue(context));
        RateApp.updateNeverRateApp(context);
        // Marking never stores -1.
        assertEquals(-1, RateApp.getRateAppvalue(context));
    }
}
