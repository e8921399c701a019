/*
 * Hosts the full-screen game view, a banner ad, an interstitial ad and the leaderboard flow. Calls
 * from the game can arrive off the UI thread, so each one is posted to the UI thread. submitScore
 * and showScoreBoard act at once when signed in; otherwise they start a sign-in and leave behind
 * the score or the toShowScoreBoard flag, which onSignInSucceeded then completes. The score field
 * is the pending submission and stays set until onScoreSubmitted handles any answer other than the
 * re-sign-in case. Outcomes of submission, failed sign-in and returning activities reach the
 * renderer's score screen.
 */
package com.selnevia.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.selnevia.bus.screen.ScoreScreen;

public class BridgeTheWallActivity extends Activity implements GameHelper.GameHelperListener, OnScoreSubmittedListener {
	private static final String TAG = "BridgeTheWallActivity";
	protected GameHelper mHelper;
	final int RC_RESOLVE = 5000;
	final int RC_UNUSED = 5001;
	
	private GameSurfaceView gameSurfaceView;
	private AdView adView;
	/**
	 * Score waiting for submission; zero means nothing is pending, which onSignInSucceeded relies
	 * on to choose between resubmitting and opening the scoreboard.
	 */
	private int score = 0;
	/**
	 * Remembers a scoreboard request made while signed out, so the sign-in callbacks can open or
	 * drop it.
	 */
	private boolean toShowScoreBoard = false;

	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Volume keys then adjust the music stream, the same stream the renderer's SoundPool plays
		// the button sound on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mHelper = new GameHelper(this);
		mHelper.setup(this);
		
		setContentView(R.layout.main);
		
		this.gameSurfaceView = this.findViewById(R.id.gameScreen);

		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Both visibility changes are posted to the UI thread in order, so after every load the
		// banner ends up VISIBLE.
		adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            	showHideAdView(false);
            	showHideAdView(true);
            }
        });
		adView.loadAd(adRequest);
			
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		// The next interstitial is requested after each close and after a no-fill failure; any
		// other load error leaves it unloaded until something else requests one.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
			@Override
			public void onAdLoaded() {
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
					requestNewInterstitial();
				}
			}
		});
		requestNewInterstitial();
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Can be called from the renderer's GL thread, hence the post; if no interstitial has loaded
	 * yet, the call does nothing.
	 */
	public void showInterstitial() {
		Log.d(TAG, "showInterstitial");
		runOnUiThread(new Runnable() {
			public void run() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
		        }
			}
        });
	}

	public void showHideAdView(boolean toShow) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toShow) {
	                adView.setVisibility(View.VISIBLE);
	            } else {
	                adView.setVisibility(View.GONE);
	            }
			}
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Below ECLAIR the first back press is routed to onBackPressed by hand; on later levels
		// the base class handles the key, and repeats are left to it as well.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	public void submitScore(int score) {
		// Stored before posting, so that if a sign-in has to start, onSignInSucceeded finds the
		// score and submits it.
		this.score = score;
		runOnUiThread(new Runnable() {
			public void run() {
				if (mHelper.isSignedIn()) {
					submitScoreWithListener();
				} else {
					mHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	public void showScoreBoard() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mHelper.isSignedIn()) {
					startActivityForResult(mHelper.getGamesClient()
							.getLeaderboardIntent(
									getString(R.string.leaderboard_high_scores)),
							RC_UNUSED);
				} else {
					// Only set on the signed-out path; onSignInSucceeded or onSignInFailed clears
					// it.
					toShowScoreBoard = true;
					mHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	private void submitScoreWithListener() {
		mHelper.getGamesClient().submitScoreImmediate(this,
				getString(R.string.leaderboard_high_scores), score);
	}

	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
		// Codes not listed here pass an empty message.
		String msg = "";
		// Codes that match no case, including 1 and 7, fall through with their message and still
		// clear the score below.
		switch (statusCode) {
		case 1:
			msg = "Some error happend!";
			break;
		case 5:
			msg = "Connection problem!\nScore saved locally.";
			break;
		case 2:
			// The score is kept, so the sign-in's success submits it again.
			mHelper.beginUserInitiatedSignIn();
			return;
		case GamesClient.STATUS_OK:
			msg = "Score submitted!\nPlease check scoreboard.";
			break;
		case 7:
			msg = "Some error happend!";
			break;
		}
		// Cleared so a later sign-in success does not submit the same score again.
		score = 0;
		// A quit while the answer was on its way has dropped the score screen on the GL thread.
		ScoreScreen scoreScreen = gameSurfaceView.getRenderer().scoreScreen;
		if (scoreScreen != null)
			scoreScreen.scoreSubmitted(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		mHelper.onActivityResult(request, response, data);
		this.gameSurfaceView.getRenderer().onActivityResult();
	}
	
	/* GameHelper.GameHelperListener */
	
	public void onSignInFailed() {
		// Only a pending scoreboard request is dropped here; the pending score stays for a later
		// sign-in.
		if (toShowScoreBoard) {
			toShowScoreBoard = false;
		}
		this.gameSurfaceView.getRenderer().onSignInFailed();
	}

	public void onSignInSucceeded() {
		// A pending score takes priority; in that case toShowScoreBoard is left set until a later
		// sign-in without a pending score.
		if (score > 0) {
			submitScoreWithListener();
		} else {
			if (toShowScoreBoard) {
				toShowScoreBoard = false;
				startActivityForResult(mHelper.getGamesClient()
						.getLeaderboardIntent(
								getString(R.string.leaderboard_high_scores)),
						RC_UNUSED);
			}
		}
	}

	public void onBackPressed() {

		// Pauses only while the play state is active, so the game does not run behind the modal
		// dialog.
		this.gameSurfaceView.getRenderer().pauseGame();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getString(R.string.alert_message)).setCancelable(
				false).setNeutralButton(R.string.more_games,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						Uri uri = Uri.parse("market://search?q=pub:examplestudio");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(goToMarket);
					}
				}).setPositiveButton(R.string.quit,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// Quitting goes through the game view; the renderer's close flag makes the
						// next GL frame release resources and finish the activity.
						gameSurfaceView.destroy();
					}
				}).setNegativeButton(R.string.cancel,
				null);
		
		builder.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view is resumed and paused in step with the activity, as GLSurfaceView requires.
		this.gameSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.gameSurfaceView.onPause();
	}

}
