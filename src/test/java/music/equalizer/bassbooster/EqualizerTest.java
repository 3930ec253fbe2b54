/*
 * Drives the equalizer face of the player activity: the flip between faces, the ten bars, built-in
 * and saved presets, the power button and the four arcs. Results are read back from
 * Equali.equalizer, the service's effects and player, and the activity's views. Several assertions
 * fix the mapping from control positions to audio values, so changing a range or offset in the
 * activity shows up here.
 */
package music.equalizer.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.EqualizerShadow;

public class EqualizerTest extends AppTest {

	/** Starts the app and flips to the equalizer. */
	private void openEqualizer() throws Exception {
		start();
		click(R.id.opn_equ);
	}

	/** Starts the app, plays the first song and flips to the equalizer. */
	private void playThenOpenEqualizer() throws Exception {
		start();
		click(R.id.play);
		click(R.id.opn_equ);
	}

	/** Opens the preset list and taps the named entry. */
	private void pickPreset(String name) {
		click(R.id.presetname);
		// Positions follow presets_name, so the tap reaches the row that holds that name. No row
		// view is passed.
		int position = activity.presets_name.indexOf(name);
		activity.presetlist.performItemClick(null, position, position);
		idle(100);
	}

	private void savePreset(String name) {
		pickPreset("Save Preset");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.preset_name)).setText(name);
		dialog.findViewById(R.id.save).performClick();
	}

	private void longPress(String name) {
		click(R.id.presetname);
		int position = activity.presets_name.indexOf(name);
		activity.presetlist.getOnItemLongClickListener().onItemLongClick(activity.presetlist,
				null, position, position);
	}

	/** Drags an arc from its lower left end to the point at that fraction of its sweep. */
	private void drag(int arcId, float... fractions) {
		SeekArc arc = (SeekArc) activity.findViewById(arcId);
		// r is half the width. It serves as the center x and also places every touch at half that
		// radius from the center.
		float r = arc.getWidth() / 2f, cy = arc.getHeight() / 2f;
		int action = MotionEvent.ACTION_DOWN;
		for (float fraction : fractions) {
			// Fraction 0 is 135 degrees, down and to the left, because screen y grows downward.
			// Fraction 0.5 is 270 degrees, straight up, and fraction 1 is 405 degrees, down and to
			// the right.
			double angle = Math.toRadians(135 + 270 * fraction);
			arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
					(float) (r + r / 2 * Math.cos(angle)), (float) (cy + r / 2 * Math.sin(angle)), 0));
			// Only the first point is a down event; each later fraction moves the same touch.
			action = MotionEvent.ACTION_MOVE;
		}
	}

	private void release(int arcId) {
		activity.findViewById(arcId).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void flipSwapsFacesBothWays() throws Exception {
		openEqualizer();
		assertEquals(View.GONE, activity.music_layout.getVisibility());
		assertEquals(View.VISIBLE, activity.equ_layout.getVisibility());
		click(R.id.opn_player);
		assertEquals(View.VISIBLE, activity.music_layout.getVisibility());
		assertEquals(View.GONE, activity.equ_layout.getVisibility());
		click(R.id.opn_equ);
		assertEquals(View.VISIBLE, activity.equ_layout.getVisibility());
	}

	@Test
	public void eachBarSetsTheBandHoldingItsFrequency() throws Exception {
		openEqualizer();
		activity.bar3.setProgress(2000);
		// Progress 2000 is 500 above the 1500 offset, so the band gets a level of 500 millibels.
		// 125000 mHz, that is 125 Hz, falls in band 1.
		assertEquals(500, Equali.equalizer.getBandLevel(Equali.equalizer.getBand(125000)));
		assertEquals(1, Equali.equalizer.getBand(125000));
		activity.bar10.setProgress(100);
		// Progress 100 gives 100 - 1500 = -1400 on the top band, index 4.
		assertEquals(-1400, Equali.equalizer.getBandLevel((short) 4));
	}

	@Test
	public void builtInPresetAppliesAndBarsFollow() throws Exception {
		openEqualizer();
		pickPreset("Rock");
		assertEquals("Rock", activity.showpreset.getText().toString());
		short[] rock = EqualizerShadow.PRESETS[9];
		// Each bar shows its band level plus 1500. bar6 is expected to repeat band 0's level, as
		// bar1 does.
		assertEquals(rock[0] + 1500, activity.bar1.getProgress());
		assertEquals(rock[4] + 1500, activity.bar5.getProgress());
		assertEquals(rock[0] + 1500, activity.bar6.getProgress());
		assertEquals(11, activity.presetlist.getAdapter().getCount());
	}

	@Test
	public void savedPresetIsListedAndRestoresItsBars() throws Exception {
		openEqualizer();
		activity.bar1.setProgress(100);
		activity.bar10.setProgress(2900);
		savePreset("Mine");
		activity.bar1.setProgress(1500);
		activity.bar10.setProgress(1500);
		pickPreset("Mine");
		assertEquals(12, activity.presets_name.size());
		assertEquals(100, activity.bar1.getProgress());
		assertEquals(2900, activity.bar10.getProgress());
		// bar10 at 2900 restores band 4 to 2900 - 1500 = 1400.
		assertEquals(1400, Equali.equalizer.getBandLevel((short) 4));
	}

	@Test
	public void emptyOrListedNameSavesNothing() throws Exception {
		openEqualizer();
		pickPreset("Save Preset");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.save).performClick();
		// An empty name saves nothing, and the dialog stays open.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		savePreset("Rock");
		// A name that is already listed is refused with this toast, and the list stays at its 11
		// entries.
		assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
		pickPreset("Normal");
		assertEquals(11, activity.presets_name.size());
	}

	@Test
	public void longPressDeletesOnlySavedPresets() throws Exception {
		openEqualizer();
		savePreset("Mine");
		longPress("Jazz");
		longPress("Mine");
		click(R.id.presetname);
		// Long-pressing the built-in Jazz removes nothing, while the saved Mine is deleted, which
		// brings the list back to 11.
		assertEquals(11, activity.presets_name.size());
		assertTrue(activity.presets_name.contains("Jazz"));
	}

	@Test
	public void powerButtonTurnsEffectsOffAndOn() throws Exception {
		openEqualizer();
		click(R.id.on_off);
		assertFalse(Equali.equalizer.getEnabled());
		assertFalse(activity.bar4.isEnabled());
		assertEquals(Color.GRAY, activity.showpreset.getCurrentTextColor());
		// With effects off the label has no click listener, so performClick returns false.
		assertFalse(activity.showpreset.performClick());
		click(R.id.on_off);
		assertTrue(Equali.equalizer.getEnabled());
		assertTrue(activity.bar4.isEnabled());
		assertTrue(activity.showpreset.hasOnClickListeners());
	}

	@Test
	public void bassArcSetsBassBoostAndTurnsItsKnob() throws Exception {
		playThenOpenEqualizer();
		drag(R.id.bass_bar, 0.1f, 0.5f);
		assertEquals(View.VISIBLE, activity.bassimg.getVisibility());
		// Half the sweep gives a strength near 500 of 1000. The knob turns about 150 degrees,
		// which is 300 times the fraction.
		assertEquals(500, activity.mService.bassBoost.getRoundedStrength(), 10);
		assertEquals(150, activity.bass_knob.getRotation(), 3);
		release(R.id.bass_bar);
		// The image is shown only while the arc is being touched.
		assertEquals(View.GONE, activity.bassimg.getVisibility());
	}

	@Test
	public void virtualizerArcSetsItsStrength() throws Exception {
		playThenOpenEqualizer();
		drag(R.id.virtu_bar, 0.1f, 0.8f);
		assertEquals(800, activity.mService.virtualizer.getRoundedStrength(), 10);
		// At 0.8 of the sweep the strength is 800 and the knob turns 0.8 × 300 = 240 degrees.
		assertEquals(240, activity.virtu_knob.getRotation(), 3);
	}

	@Test
	public void trebleArcSetsUpperBands() throws Exception {
		openEqualizer();
		drag(R.id.treble_bar, 2 / 3f);
		// Two thirds of the sweep lifts band 4 to about 500, leaves band 3 near 0 and turns the
		// knob to 200 degrees.
		assertEquals(500, Equali.equalizer.getBandLevel((short) 4), 10);
		assertEquals(0, Equali.equalizer.getBandLevel((short) 3), 10);
		assertEquals(200, activity.treble_knob.getRotation(), 1);
	}

	@Test
	public void balanceArcFadesOneChannel() throws Exception {
		playThenOpenEqualizer();
		drag(R.id.lr_bar, 0.25f);
		// A quarter of the sweep keeps the left channel at full volume and halves the right; three
		// quarters does the reverse.
		assertEquals(1f, shadowOf(activity.mService.mp).getLeftVolume(), 0.01);
		assertEquals(0.5f, shadowOf(activity.mService.mp).getRightVolume(), 0.01);
		drag(R.id.lr_bar, 0.75f);
		assertEquals(0.5f, shadowOf(activity.mService.mp).getLeftVolume(), 0.01);
		assertEquals(1f, shadowOf(activity.mService.mp).getRightVolume(), 0.01);
	}
}
