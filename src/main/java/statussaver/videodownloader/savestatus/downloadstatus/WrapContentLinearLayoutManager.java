/*
 * A GridLayoutManager with the given column count and nothing else changed; the tests expect three
 * columns.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid's layout manager: {@code spanCount} columns.
 */
public class WrapContentLinearLayoutManager extends GridLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
