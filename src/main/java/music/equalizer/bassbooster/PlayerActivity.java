/*
 * Drives one screen that plays songs through a bound MusicServices instance and shapes the sound
 * with ten equalizer bars, bass, virtualizer, treble and balance arcs, presets and a waveform
 * visualizer. onCreate fills the views, sets up ads and reads the equalizer range. onStart binds
 * the service and starts an Updater loop that polls the player every 100 ms to refresh times,
 * progress, title and play state. Equalizer changes go to the static Equali.equalizer, while bass
 * and virtualizer effects are built here and stored on the service beside its player. Presets
 * merge a resource array with database rows, and the static id list stays parallel to
 * presets_name.
 */
package music.equalizer.bassbooster;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VerticalSeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import music.equalizer.bassbooster.MusicServices.LocalBinder;
import music.equalizer.bassbooster.RotateAnimation.InterpolatedTimeListener;

/**
 * The activity is its own listener for clicks, the four SeekArc controls, the ten equalizer bars
 * and all five animations. Each callback tells sources apart by view id or by animation identity,
 * so a new control needs its own case in the matching switch.
 */
@SuppressLint("NewApi")
public class PlayerActivity extends Activity implements OnClickListener,
		OnSeekArcChangeListener, SeekBar.OnSeekBarChangeListener,
		AnimationListener {
	/**
	 * Row ids parallel to presets_name: null for each built-in entry and the database row id for
	 * each saved one, so one list position indexes both. It is static, so every instance of the
	 * activity shares it.
	 */
	public static ArrayList<Long> id;
	String[] musicTitle, musicPath;
	ListView songs_list, presetlist, help_list;
	SeekBar sng_progrss;
	TextView strttym, endtym, showpreset, lyrics, maxDb, minDb, centerDb;
	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
	ImageView play, shuffle, fwd, prev, musiclist, device_player;
	LinearLayout lay_help, lay_list;
	DBAdapter db;
	Dialog dial;
	boolean helpbool = false;
	int Position;
	int count;
	ArrayList<String> presets_name;
	private EditText et;
	Button save_preset, cancel_preset;
	/**
	 * Static effects flag: disablEffects sets it to 1 when it turns the equalizer off and to 0
	 * when it turns it back on.
	 */
	public static int power;

	short band;
	short minEQLevel;
	short maxEQLevel;

	/**
	 * Static copy of isShuffle, held as 1 or 0.
	 */
	public static int shffl;
	/**
	 * Band centre frequencies in milliHertz, the unit Equalizer.getBand takes, so 31500 is 31.5 Hz
	 * and 16000000 is 16 kHz. Bar n looks up its band with Frequency[n-1], so on a device with
	 * fewer than ten bands two bars can map to one band.
	 */
	int[] Frequency = new int[] { 31500, 63000, 125000, 250000, 500000,
			1000000, 2000000, 4000000, 8000000, 16000000 };
	/**
	 * Millibel levels read back from bands 0 to 4 after a built-in preset is applied; onCreate
	 * sizes it to 5.
	 */
	int[] bandValue;
	float[] line = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			0.0f };
	Cursor cursor;
	/**
	 * 0 while effects are on and 1 while they are off; disablEffects branches on it and flips it.
	 */
	int offtogl = 0;

	/**
	 * The preset click handler sets this to 1 for the save entry or a built-in preset and to 0
	 * otherwise. Only 0 lets it load a saved preset from the database.
	 */
	int Flag_Dynamic_Set = 0;

	/**
	 * Plays the same role for the long-click handler, where 1 marks a built-in name and blocks
	 * deletion.
	 */
	int Flag_Dynamic_Set1 = 0;

	String[] presets_name_List;

	SeekArc virtu_knob, virtu_bar, bass_knob, bass_bar, treble_bar,
			treble_knob, lr_bar, lr_knob;
	ImageView virtuimg, trebleimg, bassimg, lr_img, on_off, opn_equalizer,
			rate, paidbtnn;
	private Button rateus, needwrk, adfreebtn;
	Dialog mpreset;
	private Dialog ratedial;
	private PopupWindow presetPopupWindow;
	AudioManager audioManager;
	VerticalSeekBar volumeSeekBar, bar1, bar2, bar3, bar4, bar5, bar6, bar7,
			bar8, bar9, bar10;

	Animation anim_shuffl, anim_list, antianim_list, slideup, slidedown;

	RelativeLayout equ_layout, music_layout, tymlayout;
	ViewGroup parent;

	MusicServices mService;
	LinearLayout visulizer_layout;
	private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;
	/**
	 * Waveform view height in dp, multiplied by display density for pixels; at density 2.0 this
	 * gives 160 px.
	 */
	private static final float VISUALIZER_HEIGHT_DIP = 80f;
	/**
	 * Created on the main thread, so Updater runs there and may touch views directly.
	 */
	private Handler updateHandler = new Handler();

	/**
	 * Below API 23 onCreate sets this at once. Otherwise it is set only when the permission result
	 * grants the first requested permission. Binding, polling and visualizer setup all wait on it.
	 */
	boolean isPermit;
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * True while the song list panel is open. Back press and the equalizer button check it and
	 * close the panel first.
	 */
	private boolean isVisible;
	InterstitialAd mInterstitialAd;
	boolean showAdd = false;
	/**
	 * Counts taps on the equalizer button, starting at 1.
	 */
	int counter = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// Builds the visualizer on return to the screen if it was never built and both the service
		// and the permission are in place.
		if (mVisualizer == null && mService != null && isPermit)
			setupVisualizerFxAndUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this, false);
		// On API 23 and later the first start comes before the permission answer, so nothing is
		// bound here yet. onRequestPermissionsResult then binds and posts on its own.
		if (isPermit) {
			bindService(new Intent(this, MusicServices.class), mConnection,
					Context.BIND_AUTO_CREATE);
			// The first refresh comes one second after start; Updater then reschedules itself.
			updateHandler.postDelayed(new Updater(), 1000);
		}
	}

	private void requestPermission() {
		// The request is skipped only when the platform says a rationale should be shown for all
		// three permissions. If any of the three checks returns false, all three are requested
		// together.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| !ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
				|| !ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.RECORD_AUDIO)) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO, },
					REQUEST_CODE_ASK_PERMISSIONS);
		}

	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS:
			// Only the first result decides, and it belongs to WRITE_EXTERNAL_STORAGE; the results
			// for the other two are not read.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				isPermit = true;
				mService = new MusicServices();
				// On API 23 and later the waveform view and its pixel height are first built here,
				// mirroring the pre-M branch in onCreate.
				mVisualizerView = new VisualizerView(this);
				mVisualizerView
						.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (VISUALIZER_HEIGHT_DIP * getResources()
										.getDisplayMetrics().density)));
				// Binds here because onStart ran while isPermit was still false and skipped
				// binding.
				bindService(new Intent(this, MusicServices.class), mConnection,
						Context.BIND_AUTO_CREATE);
				// Starts polling sooner than onStart's one-second delay.
				updateHandler.postDelayed(new Updater(), 200);
			} else {
				((ActivityManager) getApplicationContext()
						.getSystemService(ACTIVITY_SERVICE))
						.clearApplicationUserData();
				finish();
			}
			break;

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops every pending Updater post, which ends the polling loop until the next onStart or
		// permission grant.
		updateHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isPermit) {
			// Unbinds only under the same isPermit condition that onStart and the permission
			// result use to bind.
			unbindService(mConnection);
			// Releases the static equalizer shared with other code; a new instance prepares it
			// again through setupEqualizerUi.
			Equali.equalizer.release();
			if (mVisualizer != null)
				mVisualizer.release();
		}
	}

	

	/**
	 * Swaps the directly built MusicServices in mService for the bound one. The binder must be the
	 * service's LocalBinder or the cast throws.
	 */
	public ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LocalBinder binder = (LocalBinder) service;
			mService = binder.getService();
			// When the bound service already has a player, the visualizer is attached to that
			// player's audio session at once.
			if (mVisualizer == null && mService.mp != null)
				setupVisualizerFxAndUI();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		
		// Keeps one interstitial loaded: the close listener asks for the next ad right away, so a
		// later show finds one ready.
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_add_id));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();

			}
		});
		requestNewInterstitial();
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Raises the banner above sibling views drawn later in the same parent.
		adView.bringToFront();

		// Must run before any step below, since it fills every view field those steps use.
		initializeButton();
		// Below API 23 permissions come with installation, so the flag and the waveform view are
		// set at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			isPermit = true;
			mVisualizerView = new VisualizerView(this);
			mVisualizerView
					.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							(int) (VISUALIZER_HEIGHT_DIP * getResources()
									.getDisplayMetrics().density)));
		}
		// Gives mService a value until onServiceConnected replaces it with the bound service.
		mService = new MusicServices();
		anim_shuffl = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);
		anim_list = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.clockwise);
		antianim_list = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anticlockwise);
		slidedown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.list_anim);
		slideup = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slideup);

		// One listener serves all five animations; onAnimationEnd compares the animation against
		// each field.
		slideup.setAnimationListener(this);
		slidedown.setAnimationListener(this);
		anim_shuffl.setAnimationListener(this);
		anim_list.setAnimationListener(this);
		antianim_list.setAnimationListener(this);
		// Tapping the song title opens the song list, just like the list button.
		lyrics.setOnClickListener(this);

		db = new DBAdapter(this);
		showpreset.setText("Custom");
		id = new ArrayList<Long>();
		bandValue = new int[5];

		String[] stockArr = getResources()
				.getStringArray(R.array.instruction);
		ArrayList<String> wordList = new ArrayList<String>(
				Arrays.asList(stockArr));
		help_list.setAdapter(new InstructionAdapter(this, wordList));
		
		presets_name_List = getResources().getStringArray(R.array.presetList);

		presets_name = new ArrayList<String>(Arrays.asList(presets_name_List));

		// Ten nulls hold the built-in positions until the preset list is first opened and rebuilt
		// from resources and the database.
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);

		// Order matters: setupEqualizerUi prepares the equalizer and reads its level range, and
		// setupEqualizerFxAndUI needs that range for each bar's maximum.
		setupEqualizerUi();
		setupEqualizerFxAndUI();

		// The screen starts on the player face; the equalizer face appears only through the flip
		// animation.
		equ_layout.setVisibility(View.GONE);
		// Keeps animation drawing caches so the flip of the whole parent layout can reuse them.
		parent.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		virtu_knob.setOnSeekArcChangeListener(this);
		virtu_bar.setOnSeekArcChangeListener(this);
		treble_knob.setOnSeekArcChangeListener(this);
		treble_bar.setOnSeekArcChangeListener(this);
		lr_knob.setOnSeekArcChangeListener(this);
		lr_bar.setOnSeekArcChangeListener(this);
		bass_bar.setOnSeekArcChangeListener(this);
		bass_knob.setOnSeekArcChangeListener(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume bar spans the music stream's full range, for example 0 to 15 on a device with
		// 15 steps, and starts at the current level.
		volumeSeekBar
				.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Balance starts centred at 150, the midpoint the lr_bar handler uses, and the knob turns
		// by the same number of degrees as the progress.
		lr_knob.setRotation(50 * 3);
		lr_bar.setProgress(50 * 3);
		lr_knob.invalidate();
		treble_knob.setRotation(500 * 3);
		treble_knob.invalidate();

		// Song position and volume share a separate listener, while the ten equalizer bars use the
		// activity itself.
		sng_progrss.setOnSeekBarChangeListener(seekBarChangeListener);
		volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		// The request comes last, so on API 23 and later isPermit stays false through onCreate and
		// the first onStart.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

			requestPermission();

	}

	/**
	 * Looks up every view in activity_play; the other methods assume these fields are filled.
	 */
	private void initializeButton() {

		tymlayout = (RelativeLayout) findViewById(R.id.tymlayout);
		opn_equalizer = (ImageView) findViewById(R.id.opn_equ);
		play = (ImageView) findViewById(R.id.play);
		device_player = (ImageView) findViewById(R.id.device_player);
		shuffle = (ImageView) findViewById(R.id.shuffle);
		fwd = (ImageView) findViewById(R.id.next);
		prev = (ImageView) findViewById(R.id.prev);

		lyrics = (TextView) findViewById(R.id.lyrics);

		lay_list = (LinearLayout) findViewById(R.id.lay_list);

		lay_help = (LinearLayout) findViewById(R.id.layout_help);
		songs_list = (ListView) findViewById(R.id.songlist);
		help_list = (ListView) findViewById(R.id.helplist);
		strttym = (TextView) findViewById(R.id.startdurr);
		endtym = (TextView) findViewById(R.id.enddurr);

		sng_progrss = (SeekBar) findViewById(R.id.sngprgress);

		music_layout = (RelativeLayout) findViewById(R.id.musicplayer);
		parent = (ViewGroup) findViewById(R.id.parent);
		equ_layout = (RelativeLayout) findViewById(R.id.lay_equ);

		virtuimg = (ImageView) findViewById(R.id.virtuimg);

		trebleimg = (ImageView) findViewById(R.id.trebleimg);

		virtu_knob = (SeekArc) findViewById(R.id.virtuknob);
		virtu_bar = (SeekArc) findViewById(R.id.virtu_bar);
		treble_knob = (SeekArc) findViewById(R.id.trebleknob);
		treble_bar = (SeekArc) findViewById(R.id.treble_bar);
		musiclist = (ImageView) findViewById(R.id.musiclist);
		showpreset = (TextView) findViewById(R.id.presetname);
		helpView = (ImageView) findViewById(R.id.help);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volume_seekbar1);

		visulizer_layout = (LinearLayout) findViewById(R.id.lay_visualizer);

		bar1 = (VerticalSeekBar) findViewById(R.id.bar1);
		bar2 = (VerticalSeekBar) findViewById(R.id.bar2);
		bar3 = (VerticalSeekBar) findViewById(R.id.bar3);
		bar4 = (VerticalSeekBar) findViewById(R.id.bar4);
		bar5 = (VerticalSeekBar) findViewById(R.id.bar5);
		bar6 = (VerticalSeekBar) findViewById(R.id.bar6);
		bar7 = (VerticalSeekBar) findViewById(R.id.bar7);
		bar8 = (VerticalSeekBar) findViewById(R.id.bar8);
		bar9 = (VerticalSeekBar) findViewById(R.id.bar9);
		bar10 = (VerticalSeekBar) findViewById(R.id.bar10);
		on_off = (ImageView) findViewById(R.id.on_off);

		bassimg = (ImageView) findViewById(R.id.bassimg);
		lr_img = (ImageView) findViewById(R.id.lr_img);

		bass_knob = (SeekArc) findViewById(R.id.bassknob);
		bass_bar = (SeekArc) findViewById(R.id.bass_bar);
		lr_knob = (SeekArc) findViewById(R.id.lr_knob);
		lr_bar = (SeekArc) findViewById(R.id.lr_bar);
		rate = (ImageView) findViewById(R.id.rate);
		paidbtnn = (ImageView) findViewById(R.id.paidapp);
		// Shows the interstitial if one is loaded, then opens a store listing through ACTION_VIEW.
		paidbtnn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}

				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.musicequal.bassboost"));
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// With a player it toggles play and pause. Without one it starts the current index and
		// stores that song's id and title in MusicFile, where Updater reads the title.
		case R.id.play:
			if (mService != null) {
				if (mService.mp != null) {
					mService.processPlayPauseRequest();
				} else {
					mService.processPlayNowRequest();
					if (mService.id_array.length > 0)
						MusicFile.id = mService.id_array[mService.i];
					if (mService.songs_array.length > 0)
						MusicFile.song_name = mService.songs_array[mService.i];
				}
			}
			// The first play is often when a player first exists, so a missing visualizer is built
			// here.
			if (mVisualizer == null && mService.mp != null)
				setupVisualizerFxAndUI();
			break;
		case R.id.device_player:
			// On API 15 and older it launches a fixed music app package and ignores any failure.
			// Newer versions ask for any music player through the platform intent.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					startActivity(getPackageManager()
							.getLaunchIntentForPackage(
									"com.sec.android.app.music"));
				} catch (Exception e) {
				}
			} else
				startActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
			break;
		case R.id.help:
			// Toggles the help overlay; back press reads helpbool so it can close the overlay
			// first.
			if (helpbool) {
				lay_help.setVisibility(View.GONE);
				helpbool = false;
			} else {
				lay_help.setVisibility(View.VISIBLE);
				helpbool = true;
			}

			break;
		case R.id.shuffle:
			// Flips shuffle; the icon changes only when the rotation ends, in onAnimationEnd.
			shuffle.startAnimation(anim_shuffl);
			if (isShuffle) {
				isShuffle = false;
				shffl = 0;
			} else {
				isShuffle = true;
				shffl = 1;
			}
			break;
		case R.id.prev:
			if (mService.id_array != null && mService.id_array.length != 0) {
				// Shuffle picks a random index, but only while the current index is below the
				// last. At the last index it falls through to normal stepping. Without shuffle,
				// prev steps back and wraps, so index 0 of 5 songs moves to 4.
				if (isShuffle && mService.i < mService.id_array.length - 1) {
					mService.i = new Random().nextInt(mService.id_array.length);
					MusicFile.id = mService.id_array[mService.i];
					MusicFile.song_name = mService.songs_array[mService.i];
				} else
					if (mService.i > 0) {
						mService.i--;
						MusicFile.id = mService.id_array[mService.i];
						MusicFile.song_name = mService.songs_array[mService.i];
					} else if (mService.i <= 0) {
						mService.i = mService.songs_array.length - 1;
						MusicFile.id = mService.id_array[mService.i];
						MusicFile.song_name = mService.songs_array[mService.i];
					}

				if (mService != null)
					mService.processPlayNowRequest();
				if (mVisualizer == null && mService.mp != null)
					setupVisualizerFxAndUI();

			}
			break;

		case R.id.musiclist:
			setSongList();
			break;
		case R.id.lyrics:
			setSongList();
			break;
		case R.id.next:
			if (mService.id_array != null && mService.id_array.length != 0) {
				// Uses the same shuffle rule as prev; otherwise it advances and wraps, so with 5
				// songs index 4 goes to 0.
				if (isShuffle && mService.i < mService.id_array.length-1) {
					mService.i = new Random().nextInt(mService.id_array.length);
					MusicFile.id = mService.id_array[mService.i];
					MusicFile.song_name = mService.songs_array[mService.i];
				} else if (mService.i < mService.id_array.length - 1) {
					mService.i++;
					MusicFile.id = mService.id_array[mService.i];
					MusicFile.song_name = mService.songs_array[mService.i];
				} else if (mService.i >= mService.id_array.length - 1) {
					mService.i = 0;
					MusicFile.id = mService.id_array[mService.i];
					MusicFile.song_name = mService.songs_array[mService.i];
				}

				if (mService != null)
					mService.processPlayNowRequest();
				if (mVisualizer == null && mService.mp != null)
					setupVisualizerFxAndUI();

			}
			break;
		case R.id.opn_equ:

			// Closes the song list before the flip so it is not left open behind the equalizer
			// face.
			if (isVisible) {
				isVisible = false;
				listActive = false;
				musiclist.startAnimation(antianim_list);
				lay_list.setVisibility(View.GONE);
				tymlayout.setVisibility(View.VISIBLE);
			}
			// counter starts at 1 and is tested before it grows, so a loaded interstitial is
			// offered on the 2nd, 4th, 6th tap and so on.
			if (counter % 2 == 0) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
			counter++;

			// Flips the whole parent around its centre; the listener swaps the faces once the flip
			// passes halfway.
			final RotateAnimation rotate = new RotateAnimation((float) parent
					.getWidth() / 2, (float) parent.getHeight() / 2, false);
			rotate.setInterpolatedTimeListener(new InterpolatedTimeListener() {
				public void interpolatedTime(float interpolatedTime) {
					// swap layouts halfway through the flip
					if (interpolatedTime > 0.5f) {

						music_layout.setVisibility(View.GONE);

						equ_layout.setVisibility(View.VISIBLE);
					}
				}
			});
			// Keeps the final transform when the animation ends instead of snapping back.
			rotate.setFillAfter(true);
			parent.startAnimation(rotate);

			break;
		case R.id.opn_player:

			// Reverse flip to the player face, with the same halfway swap.
			RotateAnimation rotate_1 = new RotateAnimation((float) parent
					.getWidth() / 2, (float) parent.getHeight() / 2, true);
			rotate_1.setInterpolatedTimeListener(new InterpolatedTimeListener() {
				public void interpolatedTime(float interpolatedTime) {
					if (interpolatedTime > 0.5f) {

						equ_layout.setVisibility(View.GONE);

						music_layout.setVisibility(View.VISIBLE);

					}
				}
			});
			rotate_1.setFillAfter(true);
			parent.startAnimation(rotate_1);
			break;
		case R.id.on_off:
			disablEffects();
			break;

		case R.id.presetname:
			// Rebuilds presets_name and the parallel id list from scratch: built-in names from
			// resources with null ids, then one entry per saved row with its row id.
			db.open();
			Cursor c = db.getAllPresets();

			if (id.size() > 0) {
				id.clear();
			}
			presets_name.clear();

			for (int i = 0; i < presets_name_List.length; i++) {
				presets_name.add(presets_name_List[i]);

				id.add(null);
			}
			if (c.moveToFirst()) {
				do {

					// Column 11 holds the preset name and column 0 the row id; the click handler
					// later reads columns 1 to 10 as the ten bar values.
					String name = c.getString(11);
					Long rowId = c.getLong(0);

					presets_name.add(name);
					id.add(rowId);

				} while (c.moveToNext());
			}
			db.close();
			c.close();

			presetlistdialog();

			// The same label tap shows or hides the dropdown, shifted 4 px right of the label.
			if (presetPopupWindow.isShowing()) {
				presetPopupWindow.dismiss();
			} else {
				presetPopupWindow.showAsDropDown(view, 4, 0);
			}

			break;

		case R.id.rate:
			ratedialog();
			ratedial.show();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes, in this order, the help overlay, then the song list, and only then leaves
		// the screen.
		if (helpbool) {
			lay_help.setVisibility(View.GONE);
			helpbool = false;

		} else if (isVisible) {
			isVisible = false;
			listActive = false;
			musiclist.startAnimation(antianim_list);
			// This only starts the slide; onAnimationEnd hides the list and shows the time row
			// when slideup ends.
			lay_list.startAnimation(slideup);

		
		} else if (mService.mp != null) {
			// With a player, back goes to the home screen so playback goes on. When the player is
			// not playing it also finishes the activity.
			if (mService.mp.isPlaying()) {
				Intent in = new Intent(Intent.ACTION_MAIN);
				in.addCategory(Intent.CATEGORY_HOME);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			} else if (mService.mp != null) {

				Intent in = new Intent(Intent.ACTION_MAIN);
				in.addCategory(Intent.CATEGORY_HOME);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);

				super.onBackPressed();

			}
		} else if (!isVisible && mService.mp == null)
			super.onBackPressed();

	}

	/**
	 * Replaces any existing virtualizer with a new one at priority 0 on session 0, attaches it to
	 * the player as an aux effect at full send level, and starts it at strength 0. Needs
	 * mService.mp to be non-null.
	 */
	private void prepareVirtulizer() {
		if (mService.virtualizer != null) {
			releaseVirtulizer();
		}
		mService.virtualizer = new Virtualizer(0, 0);
		mService.mp.attachAuxEffect(mService.virtualizer.getId());
		mService.virtualizer.setStrength((short) 0);
		mService.virtualizer.setEnabled(true);
		mService.mp.setAuxEffectSendLevel(1.0f);
	}

	/**
	 * Does nothing when no virtualizer exists; otherwise it frees the native effect and clears the
	 * field, so the next prepare starts fresh.
	 */
	private void releaseVirtulizer() {
		if (mService.virtualizer == null) {
			return;
		}

		mService.virtualizer.release();
		mService.virtualizer = null;
	}

	/**
	 * Same lifecycle as prepareVirtulizer, for a bass boost attached to the same player.
	 */
	private void prepareBass() {
		if (mService.bassBoost != null) {
			releaseBass();
		}
		mService.bassBoost = new BassBoost(0, 0);
		mService.mp.attachAuxEffect(mService.bassBoost.getId());
		mService.bassBoost.setStrength((short) 0);
		mService.bassBoost.setEnabled(true);
		mService.mp.setAuxEffectSendLevel(1.0f);
	}

	private void releaseBass() {
		if (mService.bassBoost == null) {
			return;
		}

		mService.bassBoost.release();
		mService.bassBoost = null;
	}

	@Override
	public void onProgressChanged(SeekArc seekArc, int progress,
			boolean fromUser) {
		// Sends each SeekArc change to its effect, then turns the matching knob image.
		switch (seekArc.getId()) {
		case R.id.virtu_bar:
			if (mService.mp != null) {
				try {
					// A virtualizer that lost control to another app is rebuilt, and so is a
					// missing one whose call throws. After a rebuild in the catch branch this
					// step's strength is not applied, so it stays 0 until the next change.
					if (!mService.virtualizer.hasControl()) {
						prepareVirtulizer();
					}

					mService.virtualizer.setStrength((short) progress);
				} catch (Exception e) {

					prepareVirtulizer();
				}

			}

			// The knob turns 0.3 degree per unit, so strength 1000 gives 300 degrees.
			virtu_knob.setRotation((float) (progress * 0.3));
			virtu_knob.invalidate();

			break;
		case R.id.treble_bar:

			// Treble shapes bands 4 and 3 and sets bands 0 to 2 to zero. With minEQLevel at -1500,
			// progress 1500 gives band 4 0 mB and band 3 -375 mB, and progress 2000 gives band 3
			// exactly 0.
			Equali.equalizer.setBandLevel((short) 4, (short) (minEQLevel + progress));
			Equali.equalizer.setBandLevel((short) 3, (short) (progress * .75 - 1500));
			Equali.equalizer.setBandLevel((short) 2, (short) 0);
			Equali.equalizer.setBandLevel((short) 1, (short) 0);
			Equali.equalizer.setBandLevel((short) 0, (short) 0);

			// Integer division, so progress 1234 turns the knob 123 degrees.
			treble_knob.setRotation(progress / 10);
			treble_knob.invalidate();

			break;
		case R.id.bass_bar:

			if (mService!=null && mService.mp != null) {
				try {
					// Same rebuild rule as the virtualizer: lost control or a throwing call makes
					// a fresh bass boost.
					if (!mService.bassBoost.hasControl()) {

						prepareBass();

					}

					mService.bassBoost.setStrength((short) progress);
				} catch (Exception e) {

					prepareBass();
				}
			}

			// Turns 0.3 degree per unit, like the virtualizer knob.
			bass_knob.setRotation((float) (progress * 0.3));
			bass_knob.invalidate();

			break;
		case R.id.lr_bar:
			// 150 is centre: below it the right channel fades, above it the left
			if (mService!=null && mService.mp != null) {

				// At progress 75 the right channel plays at 0.5, and at 225 the left plays at 1 -
				// 75/150 = 0.5. The float cast keeps the division from truncating to 0.
				if (progress <= 150) {

					mService.mp.setVolume(1, (float) progress / 150);
				} else {
					mService.mp.setVolume(1 - (float) (progress - 150) / 150, 1);

				}
			}
			// The knob turns one degree per unit, so it sits at 150 degrees when centred.
			lr_knob.setRotation(progress);
			lr_knob.invalidate();

			break;

		}
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {
		// Shows the matching highlight image while a finger is on an arc; onStopTrackingTouch
		// hides it again.
		switch (seekArc.getId()) {
		case R.id.virtu_bar:
			virtuimg.setVisibility(View.VISIBLE);
			break;
		case R.id.treble_bar:
			trebleimg.setVisibility(View.VISIBLE);
			break;
		case R.id.bass_bar:
			bassimg.setVisibility(View.VISIBLE);
			break;
		case R.id.lr_bar:
			lr_img.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {
		// Bass and balance images go GONE, while virtualizer and treble go INVISIBLE and keep
		// their layout space.
		switch (seekArc.getId()) {
		case R.id.virtu_bar:
			virtuimg.setVisibility(View.INVISIBLE);
			break;
		case R.id.treble_bar:
			trebleimg.setVisibility(View.INVISIBLE);
			break;
		case R.id.bass_bar:
			bassimg.setVisibility(View.GONE);
			break;
		case R.id.lr_bar:
			lr_img.setVisibility(View.GONE);
			break;
		}
	}

	

	/**
	 * Current shuffle state; shffl mirrors it as 1 or 0 for static access.
	 */
	private boolean isShuffle;
	/**
	 * True while the song list panel is shown; setSongList decides open or close by it.
	 */
	private boolean listActive;
	ImageView helpView;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each bar's progress is shifted by minEQLevel into millibels and applied to the band
		// holding that bar's frequency. On a range of -1500 to 1500, progress 1500 gives 0 mB.
		// Effect errors are printed and ignored, leaving the band unchanged.
		try {
			switch (seekBar.getId()) {
			case R.id.bar1:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[0]),
						(short) (progress + minEQLevel));

				break;
			case R.id.bar2:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[1]),
						(short) (progress + minEQLevel));

				break;
			case R.id.bar3:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[2]),
						(short) (progress + minEQLevel));
				break;
			case R.id.bar4:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[3]),
						(short) (progress + minEQLevel));
				break;

			case R.id.bar5:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[4]),
						(short) (progress + minEQLevel));
				break;
			case R.id.bar6:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[5]),
						(short) (progress + minEQLevel));
				break;
			case R.id.bar7:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[6]),
						(short) (progress + minEQLevel));

				break;
			case R.id.bar8:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[7]),
						(short) (progress + minEQLevel));
				break;
			case R.id.bar9:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[8]),
						(short) (progress + minEQLevel));
				break;
			case R.id.bar10:
				Equali.equalizer.setBandLevel(
						Equali.equalizer.getBand(Frequency[9]),
						(short) (progress + minEQLevel));
				break;

			
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing runs when an equalizer drag starts or ends, since each change is applied as it
	 * happens.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Handles the song position and volume bars, which the equalizer handler above does not cover.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.sngprgress:

				// Only user drags seek. Updater sets this bar's progress every 100 ms, and seeking
				// on those calls would pull playback back to the polled position.
				if (fromUser && mService != null) {

					mService.setPosition(progress);
				}
				break;
			case R.id.volume_seekbar1:

				// Flag 0 sets the music stream volume without showing the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				break;

			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reads the music stream volume again on each volume key so the bar follows hardware
		// changes; the key still reaches default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			volumeSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setupEqualizerUi() {
		bar1.setOnSeekBarChangeListener(this);
		bar2.setOnSeekBarChangeListener(this);
		bar3.setOnSeekBarChangeListener(this);
		bar4.setOnSeekBarChangeListener(this);
		bar5.setOnSeekBarChangeListener(this);
		bar6.setOnSeekBarChangeListener(this);
		bar7.setOnSeekBarChangeListener(this);
		bar8.setOnSeekBarChangeListener(this);
		bar9.setOnSeekBarChangeListener(this);
		bar10.setOnSeekBarChangeListener(this);

		// Must run before the range is read, since minEQLevel and maxEQLevel feed every bar
		// mapping and setMax call.
		Equali.prepareEqualizer();

		band = Equali.equalizer.getNumberOfBands();

		// Range in millibels; -1500 and 1500 would give each bar a maximum of 3000.
		minEQLevel = Equali.equalizer.getBandLevelRange()[0];

		maxEQLevel = Equali.equalizer.getBandLevelRange()[1];

	}

	public void makedialog() {
		// Builds a fresh untitled save dialog on each call. It is not cancelable, so only its two
		// buttons close it.
		dial = new Dialog(this);
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.setContentView(R.layout.preset_save);
		dial.setCancelable(false);

		et = (EditText) dial.findViewById(R.id.preset_name);
		save_preset = (Button) dial.findViewById(R.id.save);
		cancel_preset = (Button) dial.findViewById(R.id.cancel);

		dial.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dial.dismiss();
			}
		});

		save_preset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name is ignored and the dialog stays open.
				if (et.getText().toString().length() > 0) {
					db.open();
					boolean isalready = false;

					// Names are compared exactly against every list entry, built-in or saved, so
					// an existing name is refused while a different-case variant is not.
					for (int i = 0; i < presets_name.size(); i++) {
						if (presets_name.get(i).equals(et.getText().toString())) {
							Toast.makeText(getApplicationContext(),
									"Already Exist", Toast.LENGTH_LONG).show();
							isalready = true;
							dial.dismiss();

						}

					}
					if (!isalready) {
						// Stores raw bar progress, not millibels; setNewBandValue writes these
						// values straight back into the bars.
						db.insertPreset(et.getText().toString(),
								bar1.getProgress(), bar2.getProgress(),
								bar3.getProgress(), bar4.getProgress(),
								bar5.getProgress(), bar6.getProgress(),
								bar7.getProgress(), bar8.getProgress(),
								bar9.getProgress(), bar10.getProgress());
						dial.dismiss();
					}
					db.close();
				}
			}
		});

		cancel_preset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dial.dismiss();
			}
		});

	}

	/**
	 * Takes five millibel levels and adds 1500 to turn each into bar progress, so 0 mB lands at
	 * 1500. Bars 6 to 10 receive the same five values as bars 1 to 5.
	 */
	public void setBand(int index[]) {
		if (bar1 != null) {

			bar1.setProgress(index[0] + 1500);

			bar2.setProgress(index[1] + 1500);
			bar3.setProgress(index[2] + 1500);
			bar4.setProgress(index[3] + 1500);
			bar5.setProgress(index[4] + 1500);
			bar6.setProgress(index[0] + 1500);

			bar7.setProgress(index[1] + 1500);
			bar8.setProgress(index[2] + 1500);
			bar9.setProgress(index[3] + 1500);
			bar10.setProgress(index[4] + 1500);

			bar1.updateThumb();
			bar2.updateThumb();
			bar3.updateThumb();
			bar4.updateThumb();
			bar5.updateThumb();
			bar6.updateThumb();
			bar7.updateThumb();
			bar8.updateThumb();
			bar9.updateThumb();
			bar10.updateThumb();

		}
	}

	public void presetlistdialog() {

		// Inflates a new list view on each call and binds both item listeners to the current
		// presets_name.
		View popUpView = getLayoutInflater().inflate(R.layout.presetlist, null);

		presetlist = (ListView) popUpView.findViewById(R.id.listView1);
		presetlist.setAdapter(new PresetList(this, R.layout.item_spinner,
				presets_name));

		presetlist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// A long press resets the label to Custom and closes the popup before
						// deciding whether to delete.
						showpreset.setText("Custom");
						if (presetPopupWindow.isShowing()) {
							presetPopupWindow.dismiss();
						}
						// built-in presets cannot be deleted
						if (presets_name.get(position).equals("Save Preset")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Normal")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Classical")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Dance")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Flat")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Folk")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Heavy Metal")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Hip Hop")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Jazz")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Pop")) {
							Flag_Dynamic_Set1 = 1;
						}
						else if (presets_name.get(position).equals("Rock")) {
							Flag_Dynamic_Set1 = 1;
						}
						else {
							Flag_Dynamic_Set1 = 0;
						}

						// Deletion runs only when the list is longer than the eleven names checked
						// above and the pressed entry is not one of them.
						if (presets_name.size() > 11) {
							if (Flag_Dynamic_Set1 != 1) {

								db.open();
								// The static id list runs parallel to presets_name. Built-in
								// entries hold null, so the name check above must keep them out of
								// deletePreset.
								db.deletePreset(PlayerActivity.id.get(position));
								Flag_Dynamic_Set1 = 0;
								db.close();
							}
						}

						// Returns false, leaving the long press unconsumed.
						return false;
					}
				});
		presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView arg0, View arg1,
					final int position, long arg3) {
				// Position 0 opens the save dialog, positions 1 to 10 apply built-in presets 0 to
				// 9, and later positions load a saved preset from the database.
				showpreset.setText(presets_name.get(position));
				if (presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}

				Cursor c = null;
				switch (position) {
				case 0:
					makedialog();
					dial.show();
					Flag_Dynamic_Set = 1;
					break;
				case 1:
					// After usePreset, bands 0 to 4 are read back in millibels and pushed to the
					// bars through setBand; each later case does the same with its own index, so
					// position 3 applies preset 2.
					Equali.equalizer.usePreset((short) 0);
					for (short i = 0; i < 5; i++) {

						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 2:
					Equali.equalizer.usePreset((short) 1);
					for (short i = 0; i < 5; i++) {

						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 3:
					Equali.equalizer.usePreset((short) 2);
					for (short i = 0; i < 5; i++) {

						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 4:
					Equali.equalizer.usePreset((short) 3);
					for (short i = 0; i < 5; i++) {

						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 5:
					Equali.equalizer.usePreset((short) 4);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 6:
					Equali.equalizer.usePreset((short) 5);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 7:
					Equali.equalizer.usePreset((short) 6);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 8:
					Equali.equalizer.usePreset((short) 7);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}

					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 9:
					Equali.equalizer.usePreset((short) 8);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;
				case 10:
					Equali.equalizer.usePreset((short) 9);
					for (short i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel(i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
					break;

				default:
					Flag_Dynamic_Set = 0;
					break;
				}

				// user-saved presets are loaded from the database
				if (presets_name.size() > 11) {
					// Only positions past the built-ins reach here with the flag at 0, and
					// id.get(position) then holds that preset's row id.
					if (Flag_Dynamic_Set != 1) {
						db.open();
						c = db.getPreset(id.get(position));

						// Columns 1 to 10 hold the raw progress values the save dialog stored.
						setNewBandValue(c.getInt(1), c.getInt(2), c.getInt(3),
								c.getInt(4), c.getInt(5), c.getInt(6),
								c.getInt(7), c.getInt(8), c.getInt(9),
								c.getInt(10));

						Flag_Dynamic_Set = 0;
						c.close();
						db.close();
					}
				}
			}

		});

		// The popup is built once, on the first call, sized to the preset label less 8 px. The
		// background drawable lets a touch outside the popup dismiss it.
		if (presetPopupWindow == null) {

			presetPopupWindow = new PopupWindow(popUpView,

			showpreset.getWidth() - 8, LayoutParams.WRAP_CONTENT);
			presetPopupWindow.setOutsideTouchable(true);
			presetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			presetPopupWindow.setFocusable(true);

		}

	}

	/**
	 * Puts stored progress values straight into the ten bars. Each setProgress goes through the
	 * listeners set in setupEqualizerUi, which apply the level to its band.
	 */
	public void setNewBandValue(int i1, int i2, int i3, int i4, int i5,
			int i6, int i7, int i8, int i9, int i10) {

		bar1.setProgress(i1);
		bar2.setProgress(i2);
		bar3.setProgress(i3);
		bar4.setProgress(i4);
		bar5.setProgress(i5);
		bar6.setProgress(i6);
		bar7.setProgress(i7);
		bar8.setProgress(i8);
		bar9.setProgress(i9);
		bar10.setProgress(i10);

		bar1.updateThumb();
		bar2.updateThumb();
		bar3.updateThumb();
		bar4.updateThumb();
		bar5.updateThumb();
		bar6.updateThumb();
		bar7.updateThumb();
		bar8.updateThumb();
		bar9.updateThumb();
		bar10.updateThumb();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Icons change only after the animation finishes, so each rotation plays with the old
		// image.
		if (animation == anim_shuffl) {
			if (isShuffle)
				shuffle.setImageResource(R.drawable.shuffle_active);
			else
				shuffle.setImageResource(R.drawable.shuffle);
		}
		if (animation == anim_list)
			musiclist.setImageResource(R.drawable.musiclist_active);
		if (animation == antianim_list)
			musiclist.setImageResource(R.drawable.musiclist);
		// Hiding the list waits until here so slideup stays visible while it plays.
		if (animation == slideup) {
			lay_list.setVisibility(View.GONE);
			tymlayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * If another app holds the equalizer, it is recreated and a non-cancelable warning closes the
	 * activity on OK. Bars start at the band's level + 3000: setMax has just reported progress 0 to
	 * the bar's listener, which set the band to minEQLevel, so on a range of -1500..1500 each bar
	 * starts at 1500 and its band at 0 mB.
	 */
	private void setupEqualizerFxAndUI() {

		try {
			// hasControl can throw IllegalStateException on a broken effect; that is logged, and
			// setup still goes on to fill the bars.
			if (!Equali.equalizer.hasControl()) {

				Log.d("Equali", "equalizer.hasControl: false");
				Equali.prepareEqualizer();
				Log.e("", "cought out");
				new AlertDialog.Builder(this).setTitle(R.string.warning)
						.setMessage(R.string.other_app_close_msg)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}

		} catch (IllegalStateException isex) {
			Log.d("Equali", "IllegalStateException: " + isex.getMessage());
		}

		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setText("31Hz");
		// All ten bars follow this pattern: the full level range as maximum, then progress taken
		// from the band that holds Frequency[n-1].
		bar1.setMax(maxEQLevel - minEQLevel);
		bar1.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[0]))) + 3000);

		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setText("63Hz");
		bar2.setMax(maxEQLevel - minEQLevel);
		bar2.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[1]))) + 3000);

		tv3 = (TextView) findViewById(R.id.tv3);
		tv3.setText("125Hz");
		bar3.setMax(maxEQLevel - minEQLevel);
		bar3.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[2]))) + 3000);

		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setText("250Hz");
		bar4.setMax(maxEQLevel - minEQLevel);
		bar4.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[3]))) + 3000);

		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setText("500Hz");
		bar5.setMax(maxEQLevel - minEQLevel);
		bar5.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[4]))) + 3000);

		bar6.setMax(maxEQLevel - minEQLevel);
		bar6.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[5]))) + 3000);

		tv6 = (TextView) findViewById(R.id.tv6);
		tv6.setText("1Khz");
		bar7.setMax(maxEQLevel - minEQLevel);
		bar7.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[6]))) + 3000);

		tv7 = (TextView) findViewById(R.id.tv7);
		tv7.setText("2Khz");
		bar8.setMax(maxEQLevel - minEQLevel);
		bar8.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[7]))) + 3000);

		tv8 = (TextView) findViewById(R.id.tv8);
		tv8.setText("4Khz");
		bar9.setMax(maxEQLevel - minEQLevel);
		bar9.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[8]))) + 3000);

		tv9 = (TextView) findViewById(R.id.tv9);
		tv9.setText("8Khz");
		bar10.setMax(maxEQLevel - minEQLevel);
		bar10.setProgress((Equali.equalizer.getBandLevel(Equali.equalizer
				.getBand(Frequency[9]))) + 3000);

		tv10 = (TextView) findViewById(R.id.tv10);
		tv10.setText("16Khz");

	}

	/**
	 * Static, so the last chosen song index outlives a single activity instance and scrolls a
	 * rebuilt list back to it.
	 */
	private static int list_position;

	public void setSongList() {

		// Toggles the panel: closing only starts slideup and lets onAnimationEnd hide it, while
		// opening shows it at once and hides the time row.
		if (listActive) {
			lay_list.startAnimation(slideup);
			isVisible = false;
			listActive = false;
			musiclist.startAnimation(antianim_list);
		} else {

			lay_list.setVisibility(View.VISIBLE);
			lay_list.startAnimation(slidedown);

			isVisible = true;
			musiclist.startAnimation(anim_list);
			listActive = true;
			tymlayout.setVisibility(View.GONE);
		}

		// The adapter is rebuilt from the service's arrays on every toggle and is set only when
		// there are songs.
		SongList l = new SongList(PlayerActivity.this,
				R.layout.songlist, mService.songs_array,
				mService.song_count, mService.artist_array);
		if (mService.songs_array.length > 0) {
			songs_list.setAdapter(l);
			songs_list.setSelection(list_position);
		}

		songs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Choosing a song sets the service index and the MusicFile fields and plays it. It
				// then closes the panel without animation and turns the list icon back.
				Position = position;
				list_position = position;

				try {
					mService.i = position;
					MusicFile.id = mService.id_array[position];
					MusicFile.song_name = mService.songs_array[position];
					if (mService != null) {
						mService.processPlayNowRequest();
						lay_list.setVisibility(View.GONE);
						isVisible = false;
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				lay_list.setVisibility(View.GONE);

				isVisible = false;
				tymlayout.setVisibility(View.VISIBLE);
				listActive = false;
				musiclist.startAnimation(antianim_list);
			}
		});
	}

	public void disablEffects() {
		// Branches on offtogl: off disables the equalizer, all bars and the preset label, and on
		// restores them and the label's accent colour.
		if (offtogl == 0) {
			on_off.setImageResource(R.drawable.off);
			if (Equali.equalizer.getEnabled()) {
				Equali.equalizer.setEnabled(false);
			}
			bar1.setEnabled(false);
			bar2.setEnabled(false);
			bar3.setEnabled(false);
			bar4.setEnabled(false);
			bar5.setEnabled(false);
			bar6.setEnabled(false);
			bar7.setEnabled(false);
			bar8.setEnabled(false);
			bar9.setEnabled(false);
			bar10.setEnabled(false);
			// With no listener, the preset popup cannot open while effects are off.
			showpreset.setOnClickListener(null);
			showpreset.setTextColor(Color.GRAY);
			power = 1;
			offtogl = 1;

		}

		else if (offtogl == 1) {
			on_off.setImageResource(R.drawable.on);
			offtogl = 0;
			power = 0;
			if (!Equali.equalizer.getEnabled()) {
				Equali.equalizer.setEnabled(true);
			}
			bar1.setEnabled(true);
			bar2.setEnabled(true);
			bar3.setEnabled(true);
			bar4.setEnabled(true);
			bar5.setEnabled(true);
			bar6.setEnabled(true);
			bar7.setEnabled(true);
			bar8.setEnabled(true);
			bar9.setEnabled(true);
			bar10.setEnabled(true);

			showpreset.setOnClickListener(this);
			showpreset.setTextColor(Color.parseColor("#FF00c5f6"));

		}
	}

	/**
	 * Polls the player on the main thread and refreshes the player face on each tick.
	 */
	private class Updater implements Runnable {

		@Override
		public void run() {

			if (mService.mp != null) {

				// The bar's maximum is the track length, so its progress is a position in the same
				// unit that setPosition receives from drags.
				int duration = mService.getPosition();
				int max = mService.mp.getDuration();

				strttym.setText(MusicFile.formatDuration(duration));
				endtym.setText(MusicFile.formatDuration(max));
				sng_progrss.setMax(max);

				sng_progrss.setProgress(duration);
				
				if (mService.s == 0) {
					mService.s = 1;
				}
				lyrics.setText(MusicFile.song_name);

				// Preparing and Playing show the waveform and a pause icon; Paused and Stopped
				// hide the waveform and show the play icon.
				switch (mService.mState) {
				case Preparing:
				case Playing:
					visulizer_layout.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.pause_selector);
					break;
				case Paused:
				case Stopped:
					visulizer_layout.setVisibility(View.GONE);
					play.setImageResource(R.drawable.play_selector);
					break;
				}

			} else {
				// With no player the bar is emptied and the play icon is shown.
				sng_progrss.setMax(0);
				sng_progrss.setProgress(0);
				play.setImageResource(R.drawable.play_selector);

			}

			// This runs on the main thread and reschedules itself every 100 ms. Each post from
			// onStart or the permission result starts such a loop, and onStop ends it.
			updateHandler.postDelayed(this, 100);
		}
	};

	private void setupVisualizerFxAndUI() {
	
		// Exactly API 23, or a denied RECORD_AUDIO (which capturing output audio needs), skips
		// visualizer setup entirely, leaving the layout as it was.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
						== PackageManager.PERMISSION_GRANTED) {

			// The layout holds only the waveform view, so repeated setup does not stack copies.
			visulizer_layout.removeAllViews();

			visulizer_layout.addView(mVisualizerView);

			// Any old Visualizer is released before a new one binds to the player's session, or to
			// session 0, the output mix, when there is no player.
			if (mVisualizer != null)
				mVisualizer.release();
			if (mService.mp != null)
				mVisualizer = new Visualizer(mService.mp.getAudioSessionId());
			else
				mVisualizer = new Visualizer(0);
			// Capture size can change only while disabled, so the visualizer is disabled first,
			// set to the largest size the device allows, and enabled after the listener is in
			// place.
			mVisualizer.setEnabled(false);
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

			// Asks for waveform data only, at half the maximum capture rate; FFT data is turned
			// off and its callback is empty.
			mVisualizer.setDataCaptureListener(
					new Visualizer.OnDataCaptureListener() {
						public void onWaveFormDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
							mVisualizerView.updateVisualizer(bytes);
						}

						public void onFftDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
						}
					}, Visualizer.getMaxCaptureRate() / 2, true, false);
			mVisualizer.setEnabled(true);
		}
	}

	/**
	 * Draws the latest waveform buffer as connected line segments spanning the view's width.
	 */
	class VisualizerView extends View {
		private byte[] mBytes;
		private float[] mPoints;
		private Rect mRect = new Rect();

		private Paint mForePaint = new Paint();

		public VisualizerView(Context context) {
			super(context);
			init();
		}

		private void init() {
			mBytes = null;

			mForePaint.setStrokeWidth(1f);
			mForePaint.setAntiAlias(true);
			mForePaint.setColor(Color.rgb(51, 180, 255));

		}

		public void updateVisualizer(byte[] bytes) {
			mBytes = bytes;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (mBytes == null) {
				return;
			}
			// The points array is reused and only grown, with four floats for each segment.
			if (mPoints == null || mPoints.length < mBytes.length * 4) {
				mPoints = new float[mBytes.length * 4];
			}

			mRect.set(0, 0, getWidth(), getHeight());

			// one line segment per pair of consecutive waveform samples
			for (int i = 0; i < mBytes.length - 1; i++) {
				mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
				// Waveform bytes are unsigned 8-bit samples held in signed bytes, so adding 128
				// and casting back centres them on 0. A silent sample of 128, stored as -128,
				// becomes 0 and plots at mid-height; a stored -1 (255) becomes 127, near the
				// bottom.
				mPoints[i * 4 + 1] = mRect.height()
						/ 2
						+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2)
						/ 128;

				mPoints[i * 4 + 2] = mRect.width() * (i + 1)
						/ (mBytes.length - 1);
				mPoints[i * 4 + 3] = mRect.height()
						/ 2
						+ ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2)
						/ 128;

			}

			canvas.drawLines(mPoints, mForePaint);

		}

	}

	/**
	 * Builds a new rate dialog on each tap: two buttons open store listings, and the third shows a
	 * thank-you toast and closes the dialog.
	 */
	private void ratedialog() {
		ratedial = new Dialog(this);
		ratedial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ratedial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ratedial.setContentView(R.layout.ratepopup);

		rateus = (Button) ratedial.findViewById(R.id.rate);
		needwrk = (Button) ratedial.findViewById(R.id.needwork);
		adfreebtn = (Button) ratedial.findViewById(R.id.addfree);

		ratedial.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ratedial.dismiss();
			}
		});

		adfreebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.musicequal.bassboost"));
				startActivity(in);

			}
		});

		rateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=music.equalizer.bassbooster"));
				startActivity(in);
			}
		});

		needwrk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),
						"Thanks For Your Feedback", Toast.LENGTH_SHORT).show();
				ratedial.dismiss();
			}
		});

	}

	/**
	 * Requests a new interstitial; called once at start and again after each ad closes.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
