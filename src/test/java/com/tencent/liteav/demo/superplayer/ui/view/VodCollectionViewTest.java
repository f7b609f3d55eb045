/*
 * Robolectric tests of VodCollectionView's episode grid. show puts a fresh view with three
 * episodes into a new activity, records every callback into selected, and sets the default
 * selection. assertHighlighted runs pending main-looper work and checks that only the given row
 * shows its name as selected and its indicator as visible. tap clicks a row as a user would.
 */
package com.tencent.liteav.demo.superplayer.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.model.entity.VideoEpisode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodCollectionViewTest {
    private final List<VideoEpisode> episodes =
            List.of(new VideoEpisode("EP1", 0, null), new VideoEpisode("EP2", 1, null), new VideoEpisode("EP3", 2, null));
    /**
     * show does not reset this list, so it collects every callback made within one test.
     */
    private final List<VideoEpisode> selected = new ArrayList<>();
    private GridView grid;

    private void show(int defaultSelected) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VodCollectionView view = new VodCollectionView(activity);
        activity.setContentView(view);
        view.setVideoEpisodeList(episodes);
        view.setCallback(selected::add);
        view.setDefaultSelectedEpisode(defaultSelected);
        grid = view.findViewById(R.id.superplayer_gv_collection);
    }

    private void assertHighlighted(int pos) {
        // Runs the work queued on the main looper before the grid's rows are read, so the checks
        // see the laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(episodes.size(), grid.getChildCount());
        for (int i = 0; i < episodes.size(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.superplayer_tv_episode_name);
            // Name and selected flag are joined so that one check covers both: for pos 2 the third
            // row must read "EP3true" and the others "EP1false" and "EP2false".
            assertEquals(episodes.get(i).name + (i == pos), name.getText() + "" + name.isSelected());
            assertEquals(i == pos ? View.VISIBLE : View.GONE,
                    grid.getChildAt(i).findViewById(R.id.superplayer_iv_episode_indicator).getVisibility());
        }
    }

    private void tap(int pos) {
        // The position doubles as the row id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    @Test
    public void defaultSelectionHighlightsOneItemAndNegativeMeansTheFirst() {
        show(2);
        assertHighlighted(2);
        // A negative default falls back to the first episode, as the expected highlight shows.
        show(-1);
        assertHighlighted(0);
    }

    @Test
    public void tapOnAnotherEpisodeCallsBackAndTheHighlightFollows() {
        show(0);
        tap(0);
        tap(1);
        tap(1);
        // Only the tap on EP2 while EP1 was selected calls back; the tap on the already selected
        // EP1 and the repeat tap on EP2 add nothing.
        assertEquals(List.of(episodes.get(1)), selected);
        assertHighlighted(1);
    }
}
