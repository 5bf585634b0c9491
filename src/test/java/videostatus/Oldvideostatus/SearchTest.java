/*
 * Drives SearchDataActivity under Robolectric, against the shared test server and a
 * ScriptedServer, to check how a typed keyword reaches the result list. Each test builds the
 * activity, sets the search box text, and polls with waitFor until both the keyword stored under
 * preference "a" and the adapter count match. Only then does it assert on titles or counts, so
 * network answers have time to arrive.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import videostatus.Oldvideostatus.Activity.SearchDataActivity;
import videostatus.Oldvideostatus.support.MainAppAds;

/** The search screen against the stub server's search. */
public class SearchTest extends AppTestBase {

    /**
     * Reads the product_name text of the row at that position through the base class's rowText.
     */
    private static String title(RecyclerView list, int position) {
        return rowText(list, position, R.id.product_name);
    }

    @Test
    public void opensWithARandomKeywordThenSearchesWhatIsTyped() {
        SearchDataActivity search = Robolectric.buildActivity(SearchDataActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Preference "a" holds the keyword the screen searched with on opening. Each title is
        // lowercased before it is checked for that keyword.
        String keyword = MainAppAds.prefs.getString("a", "");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(title(list, i).toLowerCase(Locale.ROOT).contains(keyword));
        }

        ((EditText) search.findViewById(R.id.edittext)).setText("pyar");
        // Waiting on the stored keyword and the count together stops the test from passing on the
        // opening keyword's results. The server is expected to answer pyar with two titles.
        waitFor(() -> "pyar".equals(MainAppAds.prefs.getString("a", "")) && list.getAdapter().getItemCount() == 2);
        assertEquals("Pyar Hua Iqrar Hua", title(list, 0));
        assertEquals("Ek Pyar Ka Nagma Hai", title(list, 1));

        click(search.findViewById(R.id.back));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNewTermEmptiesTheShownListBeforeItsAnswer() throws Exception {
        ScriptedServer scripted = new ScriptedServer();
        try {
            // All of these keywords are scripted, so whichever one the screen opens with gets a
            // single record.
            for (String keyword : new String[]{"lo", "ol", "att", "me", "dil", "te", "pyar"}) {
                scripted.answer("/search?term=" + keyword, "{\"Current Page\": \"1\", \"Total Records\": \"1\", "
                        + "\"Records/page\": \"10\", \"Data\": [{\"vimageID\": \"1\", \"videoThumb\": \"thumbs/Song 1.jpg\"}]}");
            }
            // Points the search address at the scripted server. It is committed before the
            // activity is built, so the first search already uses it.
            MainAppAds.prefs.edit().putString("old_search", scripted.url() + "/search?term=").commit();
            SearchDataActivity search = Robolectric.buildActivity(SearchDataActivity.class).setup().get();
            RecyclerView list = search.findViewById(R.id.search_recycler_view);
            waitFor(() -> list.getChildCount() == 1);
            ((EditText) search.findViewById(R.id.edittext)).setText("zzz");
            waitFor(() -> "zzz".equals(MainAppAds.prefs.getString("a", "")));
            // zzz is not scripted, so its request gets a 404. The list still has to drop to zero
            // children, which shows the old row is cleared instead of kept until the new answer
            // arrives.
            waitFor(() -> list.getChildCount() == 0);
        } finally {
            // Stopping in finally frees the port even when a wait fails.
            scripted.stop();
        }
    }

    @Test
    public void scrollingPagesWhileRecordsRemainAndNoMatchShowsNoResult() {
        SearchDataActivity search = Robolectric.buildActivity(SearchDataActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        EditText box = search.findViewById(R.id.edittext);
        box.setText("a");
        waitFor(() -> "a".equals(MainAppAds.prefs.getString("a", "")) && list.getAdapter().getItemCount() == 10);
        // Each scroll to the last row is expected to load one more page, taking the count from 10
        // to 20 and then 25. A third scroll stays at 25 because no records remain.
        for (int expected : new int[]{20, 25, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 10);
            // The 500 ms floor keeps the wait going long enough for an extra, unwanted page load
            // to show up in the count.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> list.getAdapter().getItemCount() == expected && System.currentTimeMillis() > end);
            assertEquals(expected, list.getAdapter().getItemCount());
        }

        box.setText("zzz");
        // A term with no match shows the noresult view and leaves the adapter empty.
        waitFor(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
