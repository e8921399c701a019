package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the Play Games submission callback, written for this project.
 */
public interface OnScoreSubmittedListener {

	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
