package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the Play Games submission result, written for this project: the game reads nothing
 * from it.
 */
public final class SubmitScoreResult {
}
