/*
 * Covers the rating dialog behind the rate button, the paid-app button, and the schedule and
 * opt-out of the RateThisApp prompt. Store links are checked by their data string, which is the
 * STORE prefix followed by a package name.
 */
package music.equalizer.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends AppTest {
	static final String STORE = "https://play.google.com/store/apps/details?id=";

	@Test
	public void rateDialogButtons() throws Exception {
		start();
		click(R.id.rate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rate).performClick();
		// Each button is tried in turn on the same dialog; only the feedback button dismisses it
		// and shows the thanks toast.
		assertEquals(STORE + "music.equalizer.bassbooster", nextStarted().getDataString());
		dialog.findViewById(R.id.addfree).performClick();
		assertEquals(STORE + "com.musicequal.bassboost", nextStarted().getDataString());
		dialog.findViewById(R.id.needwork).performClick();
		assertEquals("Thanks For Your Feedback", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void paidAppButtonOpensItsStorePage() throws Exception {
		start();
		click(R.id.paidapp);
		assertEquals(STORE + "com.musicequal.bassboost", nextStarted().getDataString());
	}

	@Test
	public void ratePromptOnTenthLaunchUntilDeclined() throws Exception {
		// Nine counted launches are one short of the threshold, so the first check shows nothing.
		for (int launch = 1; launch < 10; launch++) {
			RateThisApp.onStart(app);
		}
		assertFalse(RateThisApp.showRateDialogIfNeeded(app, false));
		// Launching the activity is expected to count the tenth launch and show a prompt that
		// cannot be cancelled.
		launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertFalse(shadowOf(prompt).isCancelable());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(STORE + "music.equalizer.bassbooster", nextStarted().getDataString());
		// Rate now set the opt-out flag, so the prompt is no longer due.
		assertFalse(RateThisApp.showRateDialogIfNeeded(app, false));
	}

	@Test
	public void ratePromptAfterAWeekAgainAfterLaterNeverAfterNoThanks() throws Exception {
		RateThisApp.onStart(app);
		app.getSharedPreferences("RateThisApp", 0).edit()
				.putLong("install_date", System.currentTimeMillis() - 8 * 86400000L).commit();
		launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(100);
		// Later sets no opt-out, so the prompt is still due.
		assertTrue(RateThisApp.showRateDialogIfNeeded(app, false));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		idle(100);
		// Clearing the recorded dialogs makes the null check below mean that no prompt appeared on
		// this launch.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
