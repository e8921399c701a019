package com.selnevia.bus;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the Play Games sign-in helper, written for this project. No account service is
 * reached: a sign-in the user starts takes the user's choice of an account and succeeds at once.
 * Nobody is signed in at launch.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";

	private GameHelperListener listener;
	private GamesClient gamesClient;
	private boolean signedIn = false;

	public GameHelper(Activity activity) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		this.gamesClient = new GamesClient();
	}

	// The real helper connects and disconnects here and takes the sign-in dialog's result; with no
	// account service there is nothing to do.
	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public void onActivityResult(int request, int response, Intent data) {
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		Log.i(TAG, "signed in");
		listener.onSignInSucceeded();
	}
}
