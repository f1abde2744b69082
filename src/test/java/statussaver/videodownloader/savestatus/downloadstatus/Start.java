/*
 * Prints one name per line for the files the grid holds, in the order shown, then whether the
 * no_data panel is visible.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start on Robolectric, the Android host here: {@code mvn -q test -Dtest=Start -Dstorage=DIR}
 * launches MainActivity with DIR as shared storage and prints what the grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The storage property is required: without it getProperty returns null and Paths.get
        // throws. A relative DIR is resolved against the working directory, and the statuses
        // folder is looked up beneath it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        // setup drives the activity through create, start and resume, so the grid is already
        // filled when get returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewMedia);
        for (File file : ((CustomVideoAdapter) grid.getAdapter()).files) {
            System.out.println(file.getName());
        }
        System.out.println("no_data panel " + (activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE ? "shows" : "is gone"));
    }
}
