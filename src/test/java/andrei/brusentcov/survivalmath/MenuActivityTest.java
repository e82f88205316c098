/*
 * Tests the menu screen through its views and the game's preferences: mode choice and locks,
 * starting the game, reset, rating prompts, pro links and the back key. The helpers build a set-up
 * menu, read view text and visibility, and take the next intent the menu started; game() also lets
 * the other screen tests seed and read saved state.
 */
package andrei.brusentcov.survivalmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Market page of the free app; the pro app's page is this with ".pro" appended.
	 */
	static final String Market = "market://details?id=com.example.survivalmath";

	static SharedPreferences game() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MathGameInfo", 0);
	}

	static ActivityController<MenuActivity> start() {
		return Robolectric.buildActivity(MenuActivity.class).setup();
	}

	static String text(MenuActivity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	static int visibility(MenuActivity menu, int id) {
		return menu.findViewById(id).getVisibility();
	}

	/**
	 * Removes the intent it returns, so a second call after one start gives null.
	 */
	static Intent started(MenuActivity menu) {
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void chosenModeIsSavedAndCheckedOnTheNextStart() {
		// Seeded score the menu shows; Easy is checked when no Type is stored.
		game().edit().putInt("points", 1234).commit();
		ActivityController<MenuActivity> controller = start();
		MenuActivity menu = controller.get();
		assertTrue(((RadioButton) menu.findViewById(R.id.radioEasy)).isChecked());
		assertEquals("1234", text(menu, R.id.txtYourScore));

		menu.findViewById(R.id.radioHard).performClick();
		assertFalse(((RadioButton) menu.findViewById(R.id.radioEasy)).isChecked());
		// The chosen mode is in preferences once the menu has gone through destroy, and the next
		// menu checks it.
		controller.pause().stop().destroy();
		assertEquals("Hard", game().getString("Type", null));

		menu = start().get();
		assertTrue(((RadioButton) menu.findViewById(R.id.radioHard)).isChecked());
		assertFalse(((RadioButton) menu.findViewById(R.id.radioMedium)).isChecked());
	}

	@Test
	public void startOpensTheGameScreen() {
		MenuActivity menu = start().get();
		menu.findViewById(R.id.radioSurvival).performClick();
		// Starting shows the loading frame, reports the main screen to analytics and stores the
		// chosen mode.
		menu.findViewById(R.id.imgBtnStart).performClick();

		assertEquals(MainActivity.class.getName(), started(menu).getComponent().getClassName());
		assertEquals(View.VISIBLE, visibility(menu, R.id.loadingFrame));
		assertTrue(EntryActivityTest.analytics().contains("screen=/MainScreen"));
		assertEquals("Survival", game().getString("Type", null));
	}

	@Test
	public void lockedModesShowTheMessageBelowTheirPoints() {
		// Each case is mode, stored points, mode name in the lock message (null when open) and the
		// points needed: Medium opens at 1000 and Hard at 3000, and one point less keeps them
		// locked.
		Object[][] cases = { { "Medium", 999, "MEDIUM", 1000 }, { "Medium", 1000, null, 0 },
				{ "Hard", 2999, "HARD", 3000 }, { "Hard", 3000, null, 0 } };
		for (Object[] c : cases) {
			game().edit().putString("Type", (String) c[0]).putInt("points", (Integer) c[1]).commit();
			// A new menu per case, so each starts from that case's stored values.
			MenuActivity menu = start().get();
			menu.findViewById(R.id.imgBtnStart).performClick();
			if (c[2] == null) {
				assertEquals(MainActivity.class.getName(), started(menu).getComponent().getClassName());
				continue;
			}
			// A locked mode starts nothing and shows the message built from the locked_alert
			// string.
			assertNull(started(menu));
			assertEquals(View.VISIBLE, visibility(menu, R.id.mesageFrame));
			assertEquals(menu.getString(R.string.locked_alert, c[2], c[3]), text(menu, R.id.txtUnlockMessage));

			// The message offers another mode, Easy for Hard and Survival for Medium; choosing it
			// starts the game, hides the message and stores that mode.
			menu.findViewById(c[0].equals("Hard") ? R.id.btnPlayEasy : R.id.btnPlaySurvival).performClick();
			assertEquals(MainActivity.class.getName(), started(menu).getComponent().getClassName());
			assertEquals(View.INVISIBLE, visibility(menu, R.id.mesageFrame));
			assertEquals(c[0].equals("Hard") ? "Easy" : "Survival", game().getString("Type", null));
		}
	}

	@Test
	public void resetAsksFirstAndYesStartsOver() {
		game().edit().putInt("points", 500).putInt("right", 8).putInt("wrong", 2).putInt("level", 3).commit();
		MenuActivity menu = start().get();

		// Reset only asks; No hides the question and leaves score and counts as they were.
		menu.findViewById(R.id.btnReset).performClick();
		assertEquals(View.VISIBLE, visibility(menu, R.id.resetFrame));
		menu.findViewById(R.id.btnNo).performClick();
		assertEquals(View.INVISIBLE, visibility(menu, R.id.resetFrame));
		assertEquals("500", text(menu, R.id.txtYourScore));
		assertEquals(8, game().getInt("right", 0));

		menu.findViewById(R.id.btnReset).performClick();
		// Yes zeroes points and the answer counts and puts the level back to 1.
		menu.findViewById(R.id.btnYes).performClick();
		assertEquals(View.INVISIBLE, visibility(menu, R.id.resetFrame));
		assertEquals("0", text(menu, R.id.txtYourScore));
		assertEquals(0, game().getInt("points", -1));
		assertEquals(0, game().getInt("right", -1) + game().getInt("wrong", -1));
		assertEquals(1, game().getInt("level", -1));
	}

	@Test
	public void rateQuestionComesOnceAfterHalfAnHourAndLinksOpen() {
		// Just over 30 minutes of play, in milliseconds, so the rate question shows on this start.
		game().edit().putInt("timeInGame", 30 * 60 * 1000 + 1).commit();
		ActivityController<MenuActivity> controller = start();
		MenuActivity menu = controller.get();
		assertEquals(View.VISIBLE, visibility(menu, R.id.rateFrame));
		// Yes leads to a second frame, whose vote button opens the market page and hides that
		// frame.
		menu.findViewById(R.id.btnRAteYes).performClick();
		assertEquals(View.INVISIBLE, visibility(menu, R.id.rateFrame));
		assertEquals(View.VISIBLE, visibility(menu, R.id.rateFrame2));
		menu.findViewById(R.id.btnVote).performClick();
		assertEquals(View.INVISIBLE, visibility(menu, R.id.rateFrame2));
		assertEquals(Market, started(menu).getDataString());

		// Every pro control opens the pro page with ACTION_VIEW.
		for (int id : new int[] { R.id.frameBuyPro, R.id.btnBuyPro, R.id.btnBuyPro2 }) {
			menu.findViewById(id).performClick();
			Intent link = started(menu);
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(Market + ".pro", link.getDataString());
		}
		controller.pause().stop().destroy();

		// A second start must not ask again.
		controller = start();
		menu = controller.get();
		assertEquals(View.INVISIBLE, visibility(menu, R.id.rateFrame));
		FrameLayout plusOne = (FrameLayout) menu.findViewById(R.id.plus_one_button);
		assertEquals("+1", ((PlusOneButton) plusOne.getChildAt(0)).getText().toString());
		// After a restart the +1 container still holds one button, so coming back adds none.
		controller.pause().stop().restart().resume();
		assertEquals(1, plusOne.getChildCount());
	}

	@Test
	public void rateUsButtonShowsFromTheFifthStart() {
		// Stored run count; the first start keeps the rate button GONE and the next shows it, the
		// only difference being that the first has run.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
				.putInt("runTimes", 3).commit();
		assertEquals(View.GONE, visibility(start().get(), R.id.btnRateUs));

		MenuActivity menu = start().get();
		assertEquals(View.VISIBLE, visibility(menu, R.id.btnRateUs));
		menu.findViewById(R.id.btnRateUs).performClick();
		assertEquals(Market, started(menu).getDataString());
	}

	@Test
	public void backClosesOneOverlayPerPressThenLeaves() {
		MenuActivity menu = start().get();
		// Overlays in the order back closes them, one per press.
		int[] overlays = { R.id.resetFrame, R.id.mesageFrame, R.id.rateFrame, R.id.rateFrame2 };
		for (int id : overlays) {
			menu.findViewById(id).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < overlays.length; i++) {
			menu.onBackPressed();
			assertEquals(View.INVISIBLE, visibility(menu, overlays[i]));
			if (i + 1 < overlays.length) {
				assertEquals(View.VISIBLE, visibility(menu, overlays[i + 1]));
			}
			assertFalse(menu.isFinishing());
		}
		// With every overlay closed, back finishes the menu.
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
