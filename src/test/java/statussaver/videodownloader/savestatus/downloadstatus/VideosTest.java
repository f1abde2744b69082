/*
 * Robolectric tests that pin down what the statuses grid shows. Each test makes files in the
 * statuses folder with fixed modification times, launches MainActivity, then checks the adapter's
 * list, the column count, the no_data panel, pull-to-refresh and smooth scrolling. Helpers find
 * the grid and panel by view id, and refresh fires the swipe listener directly, since no touch
 * gesture is simulated.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Built when each test instance is made, so it points into the shared storage the Android host
     * reports for that test.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION);

    /**
     * Creates the folder if needed and an empty file, then stamps its modification time; the tests
     * order files only by these times, so contents never matter.
     */
    private File file(String name, long modified) throws Exception {
        this.folder.mkdirs();
        File file = new File(this.folder, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<File> shown(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerViewMedia);
        return ((CustomVideoAdapter) grid.getAdapter()).files;
    }

    private static int noData(MainActivity activity) {
        return activity.findViewById(R.id.no_data).getVisibility();
    }

    private static void refresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToRefresh);
        // The listener is read from SwipeRefreshLayout's private field because the widget offers
        // no getter for it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first lets the check below prove that the refresh handler turns
        // it off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void gridShowsVideosNewestFirst() throws Exception {
        File older = file("older.mp4", 1000L);
        File newer = file("newer.mp4", 2000L);
        // The newest file of all, but not a video: it must be left out rather than sorted first.
        file("note.txt", 3000L);
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewMedia);
        assertEquals(Arrays.asList(newer, older), shown(activity));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 1 is the second cell; it must hold a drawable, so binding ran past the first cell.
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
        assertEquals(View.GONE, noData(activity));
    }

    @Test
    public void noDataShowsWithoutVideos() throws Exception {
        assertEquals(View.VISIBLE, noData(start()));
        file("note.txt", 1000L);
        MainActivity activity = start();
        assertEquals(Collections.emptyList(), shown(activity));
        assertEquals(View.VISIBLE, noData(activity));
        // A statuses path that exists but can't be listed (root reads any folder, so a file stands in).
        new File(this.folder, "note.txt").delete();
        this.folder.delete();
        this.folder.createNewFile();
        // The path exists but is a plain file with no listing; launching must still succeed and
        // show the panel.
        assertEquals(View.VISIBLE, noData(start()));
    }

    @Test
    public void refreshRescansTheFolder() throws Exception {
        File older = file("older.mp4", 1000L);
        MainActivity activity = start();
        // Made after launch, so only the rescan done on refresh can pick it up.
        File newer = file("newer.mp4", 2000L);
        refresh(activity);
        assertEquals(Arrays.asList(newer, older), shown(activity));
        assertEquals(View.GONE, noData(activity));
        older.delete();
        newer.delete();
        // With the folder gone too, a rescan must empty the grid rather than keep the old list.
        this.folder.delete();
        refresh(activity);
        assertEquals(Collections.emptyList(), shown(activity));
        assertEquals(View.VISIBLE, noData(activity));
    }

    @Test
    public void smoothScrollMovesAtDensitySpeed() throws Exception {
        for (int i = 0; i < 60; i++) {
            // Times fall by 1000 per index, so 0.mp4 is newest and first and 59.mp4 is last.
            file(i + ".mp4", 100000L - i * 1000L);
        }
        RecyclerView grid = start().findViewById(R.id.recyclerViewMedia);
        GridLayoutManager layoutManager = (GridLayoutManager) grid.getLayoutManager();
        grid.smoothScrollToPosition(59);
        Field scroller = RecyclerView.LayoutManager.class.getDeclaredField("mSmoothScroller");
        scroller.setAccessible(true);
        Method speed = LinearSmoothScroller.class.getDeclaredMethod("calculateSpeedPerPixel", DisplayMetrics.class);
        speed.setAccessible(true);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = 480;
        // The expected speed at 480 dpi is 0.625 ms per pixel, which at 480 pixels per inch is 300
        // ms per inch.
        assertEquals(0.625f, (float) speed.invoke(scroller.get(layoutManager), metrics), 0f);
        // Running the main looper's queued frames lets the scroll finish, after which the last
        // cell must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59, layoutManager.findLastVisibleItemPosition());
    }
}
