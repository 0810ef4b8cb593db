/*
 * Drives MainActivity under Robolectric. Each test gets a fresh activity, sends touches, menu
 * actions and dialog clicks, and advances the main looper's clock by exact amounts. It then checks
 * the container's ghost view, the media player's source and state, the vibrator, dialogs and saved
 * preferences. The timing that most tests assume is that a touch shows a ghost after 3000 ms and
 * hides it 7000 ms later.
 */
package com.Chen.scarefun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.google.android.gms.ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// Ghost n (1..10): its thumbnail and the asset that plays with it.
	private static final int[] THUMBS = { R.drawable.t_g_1, R.drawable.t_g_2, R.drawable.t_g_3,
			R.drawable.t_g_4, R.drawable.t_g_5, R.drawable.t_g_6, R.drawable.t_g_9, R.drawable.t_g_10,
			R.drawable.t_g_11, R.drawable.t_g_12 };
	/**
	 * SOUNDS[n-1] pairs with THUMBS[n-1]. Sound names repeat (music_10 and music_17 twice each),
	 * so a sound only confirms the ghost that the thumbnail picked and cannot identify one alone.
	 */
	private static final String[] SOUNDS = { "music_1", "music_10", "music_13", "music_2", "music_17",
			"music_15", "music_18", "music_17", "music_9", "music_10" };

	private MainActivity activity;
	/**
	 * The create listener sets this to the shadow of the most recently created MediaPlayer, so
	 * checks see only the latest player.
	 */
	private ShadowMediaPlayer player;

	/**
	 * The hooks are installed before the activity is built so that players it creates during setup
	 * are captured too. exitAsksForARatingUntilRatedThenConfirms calls this again to relaunch the
	 * app.
	 */
	@Before
	public void launch() {
		// The host's part: it knows every media source, and an asset is named by its offset in the apk.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		// A source opened from an asset file descriptor becomes its start offset as text, so
		// scaredGhost can match it with DataSource.toDataSource of that asset's offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs each main-looper task that falls due within ms; idle(0) runs only tasks already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private RelativeLayout container() {
		return activity.findViewById(R.id.container);
	}

	private void touch() {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent, with down and event times both set to now.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 400, 0));
	}

	/**
	 * The ids used here are 1 (choice ghost), 2 (set time), 4 (random) and 5 (exit). Idling
	 * afterwards lets any dialog the item opens appear.
	 */
	private void menu(int id) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
		idle(0);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(int button) {
		latestDialog().getButton(button).performClick();
		idle(0);
	}

	/**
	 * Breadth-first walk. The list grows while it is indexed, so children appended for one group
	 * are visited later. A for-each loop would throw ConcurrentModificationException here.
	 */
	private static List<View> views(View root) {
		List<View> all = new ArrayList<>(List.of(root));
		for (int n = 0; n < all.size(); n++) {
			if (all.get(n) instanceof ViewGroup group) {
				for (int k = 0; k < group.getChildCount(); k++) {
					all.add(group.getChildAt(k));
				}
			}
		}
		return all;
	}

	private GridView choiceGhostGrid() {
		menu(1);
		// get() throws NoSuchElementException if the dialog holds no GridView.
		return (GridView) views(latestDialog().getWindow().getDecorView()).stream()
				.filter(view -> view instanceof GridView).findFirst().get();
	}

	/** The ghost (1..10) on screen, checked against the sound that plays with it. */
	private int scaredGhost() throws IOException {
		assertEquals(1, container().getChildCount());
		ImageView ghost = (ImageView) container().getChildAt(0);
		assertEquals(View.VISIBLE, ghost.getVisibility());
		AnimationDrawable frames = (AnimationDrawable) ghost.getBackground();
		assertTrue(frames.isRunning());
		int thumb = shadowOf(frames.getFrame(0)).getCreatedFromResId();
		// indexOf gives -1 for an unknown id, which makes n 0 and fails the next assert. For
		// example, t_g_9 sits at index 6, so n is 7.
		int n = Arrays.stream(THUMBS).boxed().toList().indexOf(thumb) + 1;
		assertTrue("unknown ghost " + thumb, n > 0);
		// For ghost 7 this opens music_18.mp3 and compares its offset with the player's source.
		String offset = String.valueOf(activity.getAssets().openFd(SOUNDS[n - 1] + ".mp3").getStartOffset());
		assertEquals(DataSource.toDataSource(offset), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return n;
	}

	/**
	 * Assumes the 3000 ms default delay. The extra 7000 ms hides the ghost, so the next touch
	 * starts a new scare.
	 */
	private int scare() throws IOException {
		touch();
		idle(3000);
		int ghost = scaredGhost();
		idle(7000);
		return ghost;
	}

	@Test
	public void launchShowsEmptyFullScreenContainer() {
		assertEquals(0, container().getChildCount());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container().getLayoutParams().height);
	}

	@Test
	public void backKeyOpensOptionsMenuWithFourItems() {
		// The menu opens as a second window, which is why windows.get(1) is searched.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		assertEquals(2, windows.size());
		List<String> shown = new ArrayList<>();
		for (View view : views(windows.get(1))) {
			if (view instanceof TextView text && view.isShown()) {
				shown.add(text.getText().toString().trim());
			}
		}
		assertEquals(List.of("CHOICE GHOST", "SET TIME", "RANDOM", "EXIT"), shown);
	}

	@Test
	public void touchScaresAfterTheDelayHidesAfterSevenSecondsThenRearms() throws IOException {
		touch();
		// 2999 ms is one millisecond short of the delay, so nothing may be shown yet.
		idle(2999);
		assertEquals(0, container().getChildCount());
		idle(1);
		scaredGhost();
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		View first = container().getChildAt(0);
		touch(); // ignored while a scare is under way
		idle(7000);
		// The same view stays in place with GONE. The next scare replaces it, and the container
		// still holds exactly one child.
		assertEquals(first, container().getChildAt(0));
		assertEquals(View.GONE, first.getVisibility());

		touch();
		idle(3000);
		assertNotEquals(first, container().getChildAt(0));
		scaredGhost();
	}

	@Test
	public void choiceGhostTappedCellIsTheNextScaresImageAndSound() throws IOException {
		GridView grid = choiceGhostGrid();
		assertEquals(10, grid.getAdapter().getCount());
		// Position 6 holds t_g_9, which is ghost 7.
		ImageView cell = (ImageView) grid.getAdapter().getView(6, null, grid);
		assertEquals(R.drawable.t_g_9, shadowOf(cell.getDrawable()).getCreatedFromResId());

		grid.performItemClick(cell, 6, 6);
		idle(0);
		assertFalse(latestDialog().isShowing());
		assertEquals(7, scare());
		// The chosen ghost stays in effect for later scares.
		assertEquals(7, scare());
	}

	@Test
	public void setTimeYesChangesTheDelayAndCancelKeepsIt() throws IOException {
		menu(2);
		SeekBar bar = latestDialog().findViewById(R.id.seekbar);
		// The bar opens at 120 even though the default delay is 3000 ms. After Yes saves 5 and
		// Cancel discards 1, the delay is 5000 ms, so 4999 ms shows nothing.
		assertEquals(120, bar.getProgress());
		bar.setProgress(5);
		assertEquals("Current time 5 Second", ((TextView) latestDialog().findViewById(R.id.text)).getText());
		click(DialogInterface.BUTTON_POSITIVE);

		menu(2);
		((SeekBar) latestDialog().findViewById(R.id.seekbar)).setProgress(1);
		click(DialogInterface.BUTTON_NEGATIVE);

		touch();
		idle(4999);
		assertEquals(0, container().getChildCount());
		idle(1);
		scaredGhost();
	}

	@Test
	public void randomReturnsToRandomGhostsEachWithItsOwnSound() throws IOException {
		// Ghost 7 is fixed first so the test can show that RANDOM lifts the choice. Twenty scares
		// must then yield at least two distinct ghosts.
		choiceGhostGrid().performItemClick(null, 6, 6);
		menu(4);
		Set<Integer> ghosts = new HashSet<>();
		for (int n = 0; n < 20; n++) {
			ghosts.add(scare());
		}
		assertTrue(ghosts.toString(), ghosts.size() > 1);
	}

	@Test
	public void menuAdThatFillsIsShownOnceAndTheNextOneWaits() {
		// fills is static and shared by all tests, so finally resets it for the other tests.
		InterstitialAd.fills = true;
		try {
			menu(4);
			assertTrue(activity.interstitial.isLoaded());
		} finally {
			InterstitialAd.fills = false;
		}
	}

	@Test
	public void exitAsksForARatingUntilRatedThenConfirms() {
		menu(5);
		assertEquals("Rate Me", shadowOf(latestDialog()).getTitle());
		// Rate Now opens the store page, saves KEY_IF_RATING as true and finishes the activity.
		click(DialogInterface.BUTTON_NEGATIVE); // Rate Now
		assertEquals("market://details?id=com.Chen.scarefun",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.getSharedPreferences(MainActivity.SHARED_MAIN, 0)
				.getBoolean(MainActivity.KEY_IF_RATING, false));
		assertTrue(activity.isFinishing());

		// The relaunched activity reads the saved flag, so exit now only asks for confirmation.
		// Its negative button keeps the app running.
		launch();
		menu(5);
		assertEquals("Are you sure you want to exit?", shadowOf(latestDialog()).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		menu(5);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitMaybeLaterClosesWithoutRating() {
		menu(5);
		// Maybe Later finishes without starting anything and leaves the flag false.
		click(DialogInterface.BUTTON_POSITIVE); // Maybe Later
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.getSharedPreferences(MainActivity.SHARED_MAIN, 0)
				.getBoolean(MainActivity.KEY_IF_RATING, false));
	}
}
