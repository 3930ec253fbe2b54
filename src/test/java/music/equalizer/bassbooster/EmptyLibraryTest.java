/*
 * Runs the app against an empty media library. There, play and next create no player, and the song
 * list opens with no adapter.
 */
package music.equalizer.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;

public class EmptyLibraryTest extends AppTest {

	@Override
	String[] songs() {
		return new String[0];
	}

	@Test
	public void withNoSongsPlayAndStepsDoNothingAndTheListIsEmpty() throws Exception {
		start();
		click(R.id.play);
		click(R.id.next);
		assertNull(activity.mService.mp);
		click(R.id.musiclist);
		assertEquals(View.VISIBLE, activity.lay_list.getVisibility());
		assertNull(activity.songs_list.getAdapter());
	}
}
