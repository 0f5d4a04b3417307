package com.ixriria.Activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriria.R;
import com.ixriria.Utilities.MyApp;

import org.junit.Test;

/**
 * The screen: start, modes, share, track info and the interstitial.
 */
public class MainActivityTest extends AppTestBase {

    private int imageOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsFromLauncherWithSongsAndStoredModes() throws Exception {
        prefs.saveShuffleMode(1);
        prefs.saveRepeatMode(1);
        launch();
        assertTrue(app instanceof MyApp);
        assertEquals(app.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.audio_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"Dawn", "Night", "Noon"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.song_title);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(R.drawable.ic_indicator_shuffle_on, imageOf(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_one, imageOf(R.id.indicator_repeat));
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }
}
