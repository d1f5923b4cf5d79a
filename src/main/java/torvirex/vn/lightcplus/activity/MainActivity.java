/*
 * Starts the app on the light screen by putting a CameraFragment into the window's content area on
 * the first launch only.
 */
package torvirex.vn.lightcplus.activity;

import android.app.Activity;
import android.os.Bundle;

import torvirex.vn.lightcplus.fragment.CameraFragment;

/**
 * The launcher Activity: it shows the light screen, CameraFragment, over the whole content area.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            // Adding it again after a re-creation would stack a second light screen over the
            // restored one.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CameraFragment())
                    .commit();
        }
    }
}
