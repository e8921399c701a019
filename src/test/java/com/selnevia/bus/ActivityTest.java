/*
 * Drives the whole activity on the host through Device, which sets the surface size, runs frames,
 * and sends taps and back presses. The tests check the window, the back-key dialog, score
 * submission, the leaderboard and the timing of the full-screen ad. Each test starts from a fresh
 * launch on an 800x480 surface with one frame drawn, so the start screen exists before any tap.
 * Private state is read through Device.field by the field's name, so these strings must follow any
 * rename.
 */
package com.selnevia.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.games.GamesClient;
import com.selnevia.bus.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The jobs that run through the activity, from a launch on the host, on an 800x480 surface where
 * surface pixels are the game's own coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	private Device device;

	@Before
	public void launch() {
		device = new Device();
		device.surface(800, 480);
		// One frame builds the start screen, and the first test shows that a tap made earlier is
		// dropped.
		device.frames(1);
	}

	/**
	 * Taps Play and never jumps, so the first wall ends the run and the score screen follows.
	 */
	private void gameOver() {
		device.tap(400, 230);
		device.framesUntilScoreScreen();
		assertEquals("score", device.screen());
	}

	private Object scoreScreen(String field) {
		return Device.field(device.renderer.scoreScreen, field);
	}

	/**
	 * True when any line logged under the tag starts with the given text. The tests read what the
	 * games client and the ad logged.
	 */
	private boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}

	@Test
	public void launchIsFullScreenWithTheStartScreen() {
		Window window = device.activity.getWindow();
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(AudioManager.STREAM_MUSIC, device.activity.getVolumeControlStream());
		assertNotNull(device.activity.findViewById(R.id.adView));
		assertEquals("start", device.screen());

		// A touch before the first surface and frame finds no screen and is dropped.
		Device early = new Device();
		early.tap(400, 230);
		early.surface(800, 480);
		early.frames(1);
		assertEquals("start", early.screen());
	}

	@Test
	public void bannerEndsUpVisible() {
		assertEquals(View.VISIBLE, device.activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void tapsLandOnButtonsOfAScaledSurface() {
		// 1280x720: scale 1.5 with a 40 pixel bar on the left; Play's place is 225 to 575, 210.
		device.surface(1280, 720);
		// The tap is 400, 345 on the surface, which maps back to 240, 230 in game space, inside
		// Play.
		device.tap(40 + 240 * 1.5f, 230 * 1.5f);
		device.frames(1);
		assertEquals("play", device.screen());

		// A narrower surface after a wider one keeps no left bar.
		Device narrow = new Device();
		narrow.surface(1280, 720);
		narrow.surface(800, 600);
		narrow.frames(1);
		// The tap is given unshifted, so a bar left over from the 1280x720 surface would move it
		// off Play.
		narrow.tap(240, 230);
		narrow.frames(1);
		assertEquals("play", narrow.screen());
	}

	@Test
	public void backKeyDialogButtons() {
		device.back();
		AlertDialog dialog = device.dialog();
		assertTrue(dialog.isShowing());
		// The "more" button starts an activity. Cancel closes the dialog and leaves the start
		// screen. Quit finishes the activity only once a frame is drawn.
		device.dialog("more");
		assertEquals("market://search?q=pub:examplestudio",
				shadowOf(device.activity).getNextStartedActivity().getData().toString());

		device.back();
		device.dialog("cancel");
		assertFalse(device.dialog().isShowing());
		device.frames(1);
		assertEquals("start", device.screen());
		assertFalse(device.activity.isFinishing());

		device.back();
		device.dialog("quit");
		device.frames(1);
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void submitScoreSignsInAndSubmitsTheHigherDistance() {
		// The stored 500 is higher than this run's distance, so 500 is what gets submitted.
		// Without a jump the wall has to travel about 582 pixels, which is about 29 m.
		device.activity.getSharedPreferences(device.activity.getString(R.string.scorePrefFileName),
				Context.MODE_PRIVATE).edit().putInt("bestScore", 500).commit();
		gameOver();
		assertFalse(device.activity.mHelper.isSignedIn());
		// 600, 270 is the submit tap. One drawn frame starts the sign-in and shows the spinner.
		device.tap(600, 270);
		device.renderer.onDrawFrame(device.gl);
		assertNotNull(scoreScreen("progressAnimation"));

		// After idle the sign-in has finished and the submission has answered. The next frame
		// drops the spinner.
		device.idle();
		assertTrue(device.activity.mHelper.isSignedIn());
		assertTrue(logged("GamesClient", "submitted 500 "));
		assertEquals(false, scoreScreen("scoreSubmitting"));
		assertEquals("Score submitted!\nPlease check scoreboard.", scoreScreen("scoreSubmitMessage"));
		device.frames(1);
		assertNull(scoreScreen("progressAnimation"));

		// The tap falls inside the message panel, 190 to 610 by 160 to 350, and the message is
		// gone after a frame.
		device.tap(400, 300);
		device.frames(1);
		assertEquals("", scoreScreen("scoreSubmitMessage"));

		// Quit while the answer is on its way: the quitting frame drops the score screen first.
		device.tap(600, 270);
		device.renderer.onDrawFrame(device.gl);
		device.view.destroy();
		device.renderer.onDrawFrame(device.gl);
		device.idle();
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void statusCodesAndFailedSignIn() {
		gameOver();
		// Each status code given to onScoreSubmitted sets the message shown, and code 3 leaves it
		// empty.
		String[][] messages = { { "1", "Some error happend!" }, { "5", "Connection problem!\nScore saved locally." },
				{ "7", "Some error happend!" }, { "0", "Score submitted!\nPlease check scoreboard." }, { "3", "" } };
		for (String[] codeAndMessage : messages) {
			device.activity.onScoreSubmitted(Integer.parseInt(codeAndMessage[0]), null);
			assertEquals(codeAndMessage[1], scoreScreen("scoreSubmitMessage"));
		}

		device.activity.onScoreSubmitted(2, null);
		assertTrue(device.activity.mHelper.isSignedIn());

		// With the message cleared, a failed sign-in after a submit tap ends submitting and leaves
		// no message.
		device.renderer.scoreScreen.scoreSubmitted("");
		device.tap(600, 270);
		device.renderer.onDrawFrame(device.gl);
		device.activity.onSignInFailed();
		assertEquals(false, scoreScreen("scoreSubmitting"));
		assertEquals("", scoreScreen("scoreSubmitMessage"));
	}

	@Test
	public void highScoreOpensTheLeaderboard() {
		// The loop runs twice, so the leaderboard opens the same way before and after the helper
		// is signed in.
		for (int i = 0; i < 2; i++) {
			device.tap(400, 350);
			device.frames(1);
			assertTrue(device.activity.mHelper.isSignedIn());
			Intent leaderboard = shadowOf(device.activity).getNextStartedActivity();
			assertEquals(GamesClient.ACTION_VIEW_LEADERBOARD, leaderboard.getAction());
			assertEquals(device.activity.getString(R.string.leaderboard_high_scores),
					leaderboard.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		}
	}

	@Test
	public void leaderboardResultClearsTheScoreScreensMessage() {
		gameOver();
		// 600, 320 opens the leaderboard and 600, 270 then leaves a message. The leaderboard's
		// result clears that message and stops submitting.
		device.tap(600, 320);
		device.frames(1);
		Intent leaderboard = shadowOf(device.activity).getNextStartedActivity();
		device.tap(600, 270);
		device.frames(1);
		assertFalse(scoreScreen("scoreSubmitMessage").equals(""));

		shadowOf(device.activity).receiveResult(leaderboard, Activity.RESULT_CANCELED, null);
		assertEquals("", scoreScreen("scoreSubmitMessage"));
		assertEquals(false, scoreScreen("scoreSubmitting"));
	}

	@Test
	public void interstitialAtMostOncePer45Seconds() throws ReflectiveOperationException {
		// The first game over shows no ad.
		gameOver();
		assertFalse(logged("InterstitialAd", "shown"));

		Field lastAd = GameSurfaceRenderer.class.getDeclaredField("lastTimeOfFullScreenAd");
		lastAd.setAccessible(true);
		// Setting the last ad 46 seconds back passes the 45-second limit, so the next game over
		// shows one.
		lastAd.set(device.renderer, System.currentTimeMillis() - 46000);
		device.tap(600, 215);
		device.frames(1);
		gameOver();
		assertTrue(logged("InterstitialAd", "shown"));
		assertEquals(3, ShadowLog.getLogsForTag("InterstitialAd").size());
		// The last logged line is a load, so a new ad is loaded after the one shown.
		assertEquals("loaded", ShadowLog.getLogsForTag("InterstitialAd").get(2).msg.split(" ")[0]);
	}
}
