/*
 * Hosts the Videos fragment directly in the window's content root, so the grid and its no_data
 * panel sit in this activity's view tree.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's start: shows the {@link Videos} grid of the statuses folder.
 */
public class MainActivity extends FragmentActivity {
    /** The statuses folder, under shared storage. */
    public static final String WHATSAPP_STATUSES_LOCATION = "/WhatsApp/Media/.Statuses";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second grid; commitNow attaches it at once, so its views exist when
        // onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Videos()).commitNow();
        }
    }
}
