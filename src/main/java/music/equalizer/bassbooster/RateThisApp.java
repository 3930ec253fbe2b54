/*
 * Keeps a launch count, the first launch time and an opt-out flag in private shared preferences.
 * onStart must run on every launch to update them. showRateDialogIfNeeded reads them to decide
 * whether the prompt is due. Rate now and No, thanks both set the opt-out flag. Later only closes
 * the dialog, so the prompt is due again at the next check.
 */
package music.equalizer.bassbooster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Asks to rate the app once it has been launched LAUNCH_TIMES times or first launched
 * INSTALL_DAYS days ago, until the user rates it or declines.
 */
public class RateThisApp {
	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_INSTALL_DATE = "install_date";
	private static final String KEY_LAUNCH_TIMES = "launch_times";
	private static final String KEY_OPT_OUT = "opt_out";
	private static final int INSTALL_DAYS = 7;
	private static final int LAUNCH_TIMES = 10;

	/**
	 * Counts a launch, and keeps the time of the first.
	 */
	public static void onStart(Context context) {
		SharedPreferences pref = preferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Only the first call records a time, so later launches never move the install date
		// forward.
		if (!pref.contains(KEY_INSTALL_DATE)) {
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	/**
	 * Shows the prompt when it is due; cancelable lets Back or a touch outside dismiss it.
	 */
	public static boolean showRateDialogIfNeeded(final Context context,
			boolean cancelable) {
		SharedPreferences pref = preferences(context);
		// With no stored install date the default is now, which gives 0 days. Integer division
		// rounds down, so 6.9 days counts as 6.
		long days = (System.currentTimeMillis() - pref.getLong(
				KEY_INSTALL_DATE, System.currentTimeMillis())) / DateUtils.DAY_IN_MILLIS;
		// Example: 9 launches on day 3 returns false. A tenth launch, or reaching day 7, shows the
		// prompt unless the user has opted out.
		if (pref.getBoolean(KEY_OPT_OUT, false)
				|| (pref.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES && days < INSTALL_DAYS)) {
			return false;
		}
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setCancelable(cancelable)
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the store page opens, so the prompt never comes
						// back after a rating.
						optOut(context);
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						optOut(context);
					}
				}).show();
		return true;
	}

	private static void optOut(Context context) {
		preferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
