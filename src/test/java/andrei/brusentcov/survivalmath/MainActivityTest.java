/*
 * Plays the game screen, seeding its saved state through MenuActivityTest.game() and advancing the
 * main looper to drive the countdown, clock and question changes. Helpers find the bubble holding
 * the current result by comparing texts with currentStringData, so a right or wrong answer can be
 * clicked on purpose. The tests check scoring, accuracy, level and unlock rules, the survival
 * clock, restarts through the lifecycle, banner calls logged under the tag Ads, and volume keys.
 */
package andrei.brusentcov.survivalmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.survivalmath.logic.CalculationString;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Parallel arrays: the mark at Marks[i] belongs to the bubble at Answers[i].
	 */
	static final int[] Answers = { R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4 };
	static final int[] Marks = { R.id.frameAnswer1, R.id.frameAnswer2, R.id.frameAnswer3, R.id.frameAnswer4 };

	/**
	 * Writes mode and starting points before setup, so the activity starts with them.
	 */
	static ActivityController<MainActivity> play(String type, int points) {
		MenuActivityTest.game().edit().putString("Type", type).putInt("points", points).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void idle(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Idles in 50 ms steps, at most 10 s, until the view's text changes: the clock drifts with frames. */
	static String next(MainActivity game, int id) {
		String before = text(game, id);
		// If the text never changes it comes back unchanged after 10 s, and the caller's assert
		// fails on it.
		for (int i = 0; i < 200 && text(game, id).equals(before); i++) {
			idle(50);
		}
		return text(game, id);
	}

	static void countdown(MainActivity game) {
		// Waits up to 10 s for the countdown frame to leave VISIBLE; callers then assert its final
		// state.
		for (int i = 0; i < 200 && visibility(game, R.id.frameCoundown) == View.VISIBLE; i++) {
			idle(50);
		}
	}

	static String text(MainActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static int visibility(MainActivity game, int id) {
		return game.findViewById(id).getVisibility();
	}

	/** Index of the bubble holding the result, checking that it is the only one and all differ. */
	static int rightIndex(MainActivity game) {
		int right = -1, count = 0;
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < Answers.length; i++) {
			String answer = text(game, Answers[i]);
			shown.add(answer);
			if (answer.equals(game.currentStringData.ResultString)) {
				right = i;
				count++;
			}
		}
		assertEquals(1, count);
		assertEquals(4, shown.size());
		return right;
	}

	static void answer(MainActivity game, boolean right) {
		int index = rightIndex(game);
		// A wrong answer clicks the next bubble round; rightIndex has already proved all four
		// texts differ, so it never holds the result too.
		game.findViewById(Answers[right ? index : (index + 1) % 4]).performClick();
	}

	static int points(MainActivity game) {
		return Integer.parseInt(text(game, R.id.txtPoints));
	}

	@Test
	public void playCountsDownThenScoresRightAndWrongAnswers() {
		ActivityController<MainActivity> controller = play("Easy", 100);
		MainActivity game = controller.get();
		// The countdown shows 3 as soon as setup returns, before any idling.
		assertEquals("3", text(game, R.id.txtCountdown));
		assertEquals("2", next(game, R.id.txtCountdown));
		assertEquals("1", next(game, R.id.txtCountdown));
		countdown(game);
		assertEquals(View.INVISIBLE, visibility(game, R.id.frameCoundown));
		// Once the countdown frame hides, the formula shown must be the one in currentStringData.
		assertEquals(game.currentStringData.CalculationString, text(game, R.id.txtFommula));
		assertEquals("EASY", text(game, R.id.txtMode));
		assertEquals(game.getColor(R.color.bgGreen),
				((ColorDrawable) game.findViewById(R.id.txtMode).getBackground()).getColor());

		// Difficulty is read before answering so it matches the question being answered.
		int difficulty = game.currentStringData.Difficulty;
		int right = rightIndex(game);
		answer(game, true);
		// A right answer adds the question's full Difficulty.
		assertEquals(100 + difficulty, points(game));
		assertEquals("100%", text(game, R.id.txtAccuracy));
		assertEquals(View.VISIBLE, visibility(game, Marks[right]));
		assertEquals(View.INVISIBLE, visibility(game, Marks[(right + 1) % 4]));
		assertEquals(View.INVISIBLE, visibility(game, R.id.frameWrondAnswerBG));

		// A pause before answering again; the tests keep about 400 ms between answers.
		idle(400);
		int before = points(game);
		difficulty = game.currentStringData.Difficulty;
		answer(game, false);
		// A wrong answer costs half the Difficulty by integer division: Difficulty 35 costs 17
		// points.
		assertEquals(before - difficulty / 2, points(game));
		// Accuracy is right answers over all answers: 1 of 2 is 50%.
		assertEquals("50%", text(game, R.id.txtAccuracy));
		assertEquals(View.VISIBLE, visibility(game, R.id.frameWrondAnswerBG));
		boolean played = false;
		// Any one of the wrong-answer sounds counts; which one is played is not fixed.
		for (int sound : game.wrongSounds) {
			played |= shadowOf(game.soundPool).wasResourcePlayed(sound);
		}
		assertTrue(played);
		// Targets for the next level at this score and accuracy.
		assertEquals("200", text(game, R.id.txtPointsToNextLevel));
		assertEquals("45", text(game, R.id.txtAccuracyToNextLevel));

		// Pausing writes points and the wrong count to preferences.
		controller.pause();
		assertEquals(points(game), MenuActivityTest.game().getInt("points", -1));
		assertEquals(1, MenuActivityTest.game().getInt("wrong", -1));
	}

	@Test
	public void rightAnswersUnlockMediumOnceAndRaiseTheLevel() {
		// Seeds 9 right answers and 990 points so a few right answers at full accuracy cross 1000.
		MenuActivityTest.game().edit().putInt("right", 9).commit();
		ActivityController<MainActivity> controller = play("Easy", 990);
		MainActivity game = controller.get();
		countdown(game);
		assertEquals("5", text(game, R.id.txtLevel));
		// The unlock banner must stay hidden for every answer below 1000; the 500-round cap ends a
		// loop that never gets there.
		for (int i = 0; i < 500 && points(game) < 1000; i++) {
			assertEquals(View.INVISIBLE, visibility(game, R.id.frameUnlockMode));
			idle(400);
			answer(game, true);
		}
		// Crossing 1000 points in Easy unlocks Medium.
		assertEquals(View.VISIBLE, visibility(game, R.id.frameUnlockMode));
		assertEquals("Medium", text(game, R.id.txtModeBig));
		// Keeps answering until points exceed 1000, which lifts the level from 5 to 6.
		for (int i = 0; i < 500 && points(game) <= 1000; i++) {
			answer(game, true);
			idle(400);
		}
		assertEquals("6", text(game, R.id.txtLevel));
		assertEquals("1200", text(game, R.id.txtPointsToNextLevel));
		// Once the screen has gone through destroy, the unlock flag is stored.
		controller.pause().stop().destroy();
		assertTrue(MenuActivityTest.game().getBoolean("isMediumUnlocked", false));

		// A new game with the flag stored must not show the unlock banner again.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		countdown(game);
		answer(game, true);
		assertEquals(View.INVISIBLE, visibility(game, R.id.frameUnlockMode));
	}

	@Test
	public void survivalTimerRunsDownToGameOverAndRetryStartsAgain() {
		// Stored best survival score that game over should show.
		MenuActivityTest.game().edit().putInt("bestSurvivalPoints", 5000).commit();
		MainActivity game = play("Survival", 0).get();
		assertEquals(View.VISIBLE, visibility(game, R.id.txtTimer));
		assertEquals(View.INVISIBLE, visibility(game, R.id.txtAccuracy));
		// The clock shows 05:00 when the countdown ends, then counts down by seconds.
		assertEquals("05:00", next(game, R.id.txtTimer));
		assertEquals("04:59", next(game, R.id.txtTimer));

		int time = game.gameInfo.SurvivalTime;
		answer(game, true);
		// A right answer adds 4000 ms to SurvivalTime; the following wrong answer takes 3000 ms,
		// leaving a net 1000.
		assertEquals(time + 4000, game.gameInfo.SurvivalTime);
		answer(game, false);
		assertEquals(time + 1000, game.gameInfo.SurvivalTime);

		// Leaves 300 ms, so one idle second runs the clock out.
		game.gameInfo.SurvivalTime = 300;
		idle(1000);
		assertEquals("00:00", text(game, R.id.txtTimer));
		assertEquals(View.VISIBLE, visibility(game, R.id.frameGameOver));
		// Game over shows the final score, and best stays 5000 because this run scored less.
		assertEquals(text(game, R.id.txtPoints), text(game, R.id.txtScore));
		assertEquals("5000", text(game, R.id.txtBest));

		CalculationString.Data shown = game.currentStringData;
		// Retry starts a new round: countdown back at 3, clock back to 05:00 and a different
		// question object.
		game.findViewById(R.id.btnRetry).performClick();
		assertEquals(View.INVISIBLE, visibility(game, R.id.frameGameOver));
		assertEquals(View.VISIBLE, visibility(game, R.id.frameCoundown));
		assertEquals("3", text(game, R.id.txtCountdown));
		assertEquals("05:00", next(game, R.id.txtTimer));
		assertNotSame(shown, game.currentStringData);

		// Back during play opens game over instead of closing; only the back button on it finishes
		// the activity.
		game.onBackPressed();
		assertEquals(View.VISIBLE, visibility(game, R.id.frameGameOver));
		assertFalse(game.isFinishing());
		game.findViewById(R.id.btnBack).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void comingBackAfterTheCountdownStartsTheRoundAgainWithOneTimer() {
		ActivityController<MainActivity> controller = play("Survival", 0);
		MainActivity game = controller.get();
		// Answers once and waits so a question is on screen before leaving.
		countdown(game);
		answer(game, true);
		idle(400);
		CalculationString.Data shown = game.currentStringData;
		// A full leave and return; the loop waits up to 5 s for a new question to appear.
		controller.pause().stop().restart().resume();
		for (int i = 0; i < 100 && game.currentStringData == shown; i++) {
			idle(50);
		}
		assertNotSame(shown, game.currentStringData);

		long start = SystemClock.uptimeMillis();
		int time = game.gameInfo.SurvivalTime;
		idle(3000);
		// Over 3 s the clock must drop by the elapsed time within 300 ms; a second timer left from
		// before the restart would make it drop about twice as fast.
		assertEquals(SystemClock.uptimeMillis() - start, time - game.gameInfo.SurvivalTime, 300);
		controller.pause().stop().destroy();
		time = game.gameInfo.SurvivalTime;
		idle(3000);
		// After destroy the clock must not move at all.
		assertEquals(time, game.gameInfo.SurvivalTime);
	}

	@Test
	public void bannerFollowsTheScreenAndProButtonOpensItsLink() {
		ActivityController<MainActivity> controller = play("Easy", 0);
		MainActivity game = controller.get();
		// The small pro button opens the pro app's market page through an intent with that data.
		game.findViewById(R.id.btnBuyProSmall).performClick();
		assertEquals("market://details?id=com.example.survivalmath.pro",
				shadowOf(game).getNextStartedActivity().getDataString());
		// setup already ran resume, so the banner sees loadAd and resume, then each pause and
		// resume of this chain and the final destroy, in order.
		controller.pause().resume().pause().stop().destroy();

		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			calls.add(item.msg);
		}
		assertEquals(List.of("loadAd", "resume", "pause", "resume", "pause", "destroy"), calls);
	}

	@Test
	public void volumeKeysChangeTheMusicVolumeOnBothScreens() {
		MainActivity game = play("Easy", 0).get();
		MenuActivity menu = MenuActivityTest.start().get();
		// The audio service is shared, so changes made from either screen show in one stream
		// volume.
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		// onKeyDown returns true, consuming the key; the menu raises STREAM_MUSIC by one, from 5
		// to 6.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// Two steps down on the game screen from 6 leave 4.
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
