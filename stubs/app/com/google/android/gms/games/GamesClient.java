package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games client, written for this project: the leaderboards live in memory, and
 * a submission is answered on the main thread afterwards, as the real service answers.
 */
public class GamesClient {

	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	public static final int STATUS_OK = 0;

	private static final String TAG = "GamesClient";

	private final Map<String, Long> bestScores = new HashMap<String, Long>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public void submitScoreImmediate(final OnScoreSubmittedListener listener, String leaderboardId, long score) {
		// A leaderboard keeps each player's best score.
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best)
			bestScores.put(leaderboardId, score);
		Log.i(TAG, "submitted " + score + " to " + leaderboardId + ", best " + bestScores.get(leaderboardId));
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult());
			}
		});
	}
}
