/*
 * Shows the .mp4 files found in the statuses directory on external storage, named by
 * MainActivity.WHATSAPP_STATUSES_LOCATION, as a grid, newest first. onCreateView inflates the
 * layout and hands off to init, which finds the views, scans the directory with
 * listFilesNewestFirst and attaches a CustomVideoAdapter. A pull-to-refresh repeats the same scan
 * and swaps in a fresh adapter. videos_arraylist and customAdapter are shared between init and the
 * refresh listener and are replaced, not updated, on each scan. The no_data view is shown when the
 * directory is missing or holds no .mp4 file.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Videos extends Fragment {
    private RecyclerView recyclerViewMedia;
    /**
     * Backing list for the adapter; a scan assigns a new list object, so any adapter built before
     * the scan keeps the old one.
     */
    ArrayList<File> videos_arraylist;
    CustomVideoAdapter customAdapter;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout no_data;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        this.view = inflater.inflate(R.layout.fragment_video, container, false);
        // Must run after inflation, since init looks up every child view through this.view.
        init();
        return this.view;
    }

    private void init() {
        this.recyclerViewMedia = this.view.findViewById(R.id.recyclerViewMedia);
        this.mSwipeRefreshLayout = this.view.findViewById(R.id.swipeToRefresh);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the directory no longer exists, this emptied list is what the new adapter
                // receives below, so stale items disappear from the grid.
                Videos.this.videos_arraylist.clear();

                try {
                    if (new File(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION).exists()) {
                        Videos.this.videos_arraylist = Videos.listFilesNewestFirst(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION);
                        if (Videos.listFilesNewestFirst(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION).size() == 0) {
                            Videos.this.no_data.setVisibility(View.VISIBLE);
                        } else {
                            Videos.this.no_data.setVisibility(View.GONE);
                        }
                    } else {
                        Videos.this.no_data.setVisibility(View.VISIBLE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A new adapter is built every refresh because videos_arraylist may now be a
                // different list; setRefreshing(false) then hides the refresh spinner.
                Videos.this.customAdapter = new CustomVideoAdapter(Videos.this.videos_arraylist, Videos.this.getActivity());
                Videos.this.recyclerViewMedia.setAdapter(Videos.this.customAdapter);
                Videos.this.mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Overrides smooth scrolling so that scrolling to a position uses the slower scroller
        // defined below.
        this.layoutManager = new WrapContentLinearLayoutManager(getActivity(), 3) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(Videos.this.getActivity()) {
                    private static final float SPEED = 300.0f;

                    // Slows the smooth scroll down relative to screen density
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Result is milliseconds per pixel: at 480 dpi it is 300 / 480 = 0.625 ms,
                        // so a 1000-pixel scroll takes about 625 ms.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        this.recyclerViewMedia.setLayoutManager(this.layoutManager);
        this.no_data = this.view.findViewById(R.id.no_data);
        this.videos_arraylist = new ArrayList<>();
        // Creating an adapter over the empty list first means the RecyclerView still gets an
        // adapter when the directory is missing or the scan throws.
        this.customAdapter = new CustomVideoAdapter(this.videos_arraylist, getActivity());

        try {
            if (new File(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION).exists()) {
                this.videos_arraylist = listFilesNewestFirst(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION);
                this.customAdapter = new CustomVideoAdapter(this.videos_arraylist, getActivity());
                // With zero matching files the placeholder is shown over an empty grid instead.
                if (listFilesNewestFirst(Environment.getExternalStorageDirectory() + MainActivity.WHATSAPP_STATUSES_LOCATION).size() == 0) {
                    this.no_data.setVisibility(View.VISIBLE);
                } else {
                    this.no_data.setVisibility(View.GONE);
                }
            } else {
                this.no_data.setVisibility(View.VISIBLE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set last, so the grid receives the adapter that was built over the scanned list when the
        // scan succeeded.
        this.recyclerViewMedia.setAdapter(this.customAdapter);
    }

    /**
     * Returns the directory's entries whose names end in .mp4, sorted newest first; a missing or
     * unreadable directory gives an empty list.
     */
    private static ArrayList<File> listFilesNewestFirst(String directoryName) throws IOException {
        ArrayList<File> videos = new ArrayList<>();
        ArrayList<File> fileList = new ArrayList<>();
        // listFiles returns null for an unreadable directory; that case yields an empty list.
        File[] files = new File(directoryName).listFiles();
        if (files != null) {
            fileList.addAll(Arrays.asList(files));
        }
        Iterator<File> it = fileList.iterator();
        while (it.hasNext()) {
            File file = it.next();
            // endsWith is case-sensitive, so a name ending in .MP4 is skipped; the contains check
            // keeps each file at most once.
            if (file.getName().endsWith(".mp4") && !videos.contains(file)) {
                videos.add(file);
            }
        }
        // Each file's time is read once and cached, so the comparator works on fixed values;
        // File.lastModified returns 0 for a file that has vanished, which sorts it last.
        final Map<File, Long> lastModifiedTimes = new HashMap<>();
        Iterator<File> it2 = videos.iterator();
        while (it2.hasNext()) {
            File f = it2.next();
            lastModifiedTimes.put(f, f.lastModified());
        }
        // Sorts by last-modified time, most recent first
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing f2 against f1 reverses the natural order: times 200 and 100 put the
                // 200 file first.
                return lastModifiedTimes.get(f2).compareTo(lastModifiedTimes.get(f1));
            }
        });
        return videos;
    }

    /**
     * Applies the same .mp4 filter to a given directory but keeps listFiles order without sorting;
     * an unreadable directory yields an empty list.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4") && !inFiles.contains(file)) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }
}
