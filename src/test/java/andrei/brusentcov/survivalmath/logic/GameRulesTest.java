/*
 * Checks formula generation and GameInfo's level, points and save rules against values read back
 * from the game's preferences. The first test recomputes each generated formula on its own; the
 * rest seed preferences through load and call GameInfo directly.
 */
package andrei.brusentcov.survivalmath.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import andrei.brusentcov.survivalmath.logic.CalculationString.StrType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Operator symbols as shown in formulas; Costs holds each one's difficulty weight at the same
	 * index.
	 */
	static final List<String> Ops = Arrays.asList("+", "-", "×", "÷");
	static final int[] Costs = { 1, 2, 10, 30 };

	static double apply(double a, String op, double b) {
		switch (Ops.indexOf(op)) {
			case 0: return a + b;
			case 1: return a - b;
			case 2: return a * b;
			default: return a / b;
		}
	}

	@Test
	public void formulasAreWholeBoundedFollowPrecedenceAndCountTheirDifficulty() {
		CalculationString calc = new CalculationString();
		for (int i = 0; i < 400; i++) {
			// Alternates one- and two-operator formulas over 400 draws so random picks reach every
			// operator.
			StrType type = i % 2 == 0 ? StrType.Op1 : StrType.Op2;
			CalculationString.Data data = calc.GetString(type, 4);
			String[] t = data.CalculationString.split(" ");
			assertEquals(type == StrType.Op1 ? 3 : 5, t.length);

			int sum = 0, cost = 0;
			for (int n = 0; n < t.length; n += 2) {
				int number = Integer.parseInt(t[n]);
				assertTrue(number >= 2 && number <= 98);
				sum += number;
			}
			for (int o = 1; o < t.length; o += 2) {
				cost += Costs[Ops.indexOf(t[o])];
			}
			double result;
			if (type == StrType.Op1) {
				result = apply(Integer.parseInt(t[0]), t[1], Integer.parseInt(t[2]));
			} else {
				// Two-operator formulas never pair two × or ÷; if the second operator is × or ÷ it
				// binds first, otherwise the formula reads left to right.
				assertTrue(Ops.indexOf(t[1]) < 2 || Ops.indexOf(t[3]) < 2);
				result = Ops.indexOf(t[3]) >= 2
						? apply(Integer.parseInt(t[0]), t[1], apply(Integer.parseInt(t[2]), t[3], Integer.parseInt(t[4])))
						: apply(apply(Integer.parseInt(t[0]), t[1], Integer.parseInt(t[2])), t[3], Integer.parseInt(t[4]));
			}
			assertEquals(data.CalculationString, result, data.Result, 1e-9);
			// Results are at least 2 in size and at most 999; ResultString is the rounded result.
			assertTrue(Math.abs(result) >= 2 && result <= 999);
			assertEquals(String.valueOf(Math.round(result)), data.ResultString);
			// Difficulty is summed operator cost times the integer tenth of the numbers' sum, plus
			// 50 for two operators: "12 + 34 × 5" gives 11 × 5 + 50 = 105.
			assertEquals(cost * (sum / 10) + (type == StrType.Op2 ? 50 : 0), data.Difficulty);
		}
	}

	static GameInfo load(String type, int points, int right, int wrong) {
		// A created activity provides the context for preferences and GameInfo.Load.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		activity.getSharedPreferences("MathGameInfo", 0).edit().putString("Type", type).putInt("points", points)
				.putInt("right", right).putInt("wrong", wrong).commit();
		return GameInfo.Load(false, activity);
	}

	@Test
	public void levelsNeedPointsAndAccuracyAndRiseOneAtATime() {
		// Medium with 5000 points at 95% accuracy.
		GameInfo info = load("Medium", 5000, 19, 1);
		assertEquals(2600, info.GetPointsForNextLevel());
		assertEquals(45, info.GetAccuracyForNextLevel());
		// CheckLevel raises the level a single step, to 2, even though the score would allow more.
		assertTrue(info.CheckLevel());
		assertEquals(2, info.level);

		// RestoreLevel works out the level from score and accuracy at once, reaching 5 here, after
		// which CheckLevel finds nothing to raise.
		info.RestoreLevel();
		assertEquals(5, info.level);
		assertEquals(5000, info.GetPointsForNextLevel());
		assertFalse(info.CheckLevel());

		// Type changes the targets: at level 5 Hard needs 20000 points.
		info.Type = GameType.Hard;
		assertEquals(20000, info.GetPointsForNextLevel());
		assertEquals(560, info.GetMaxDifficulty());

		// At 50% accuracy even 100000 points restore only level 2, so accuracy also limits the
		// level.
		info = load("Easy", 100000, 1, 1);
		info.RestoreLevel();
		assertEquals(2, info.level);
	}

	@Test
	public void pointsStayAtOrAboveZeroAndOnlySurvivalKeepsABest() {
		GameInfo info = load("Easy", 10, 0, 0);
		// Points clamp at zero: 10 - 30 gives 0.
		info.AddPoints(-30);
		assertEquals(0, info.getPoints());
		info.AddPoints(100);
		assertEquals(0, info.getBestSurvivalPoints());

		// In Survival the best follows the highest points reached: 100 + 50 = 150 stays best after
		// falling to 50.
		info.Type = GameType.Survival;
		info.AddPoints(50);
		info.AddPoints(-100);
		assertEquals(50, info.getPoints());
		assertEquals(150, info.getBestSurvivalPoints());
	}

	@Test
	public void survivalSavesOnlyAHigherScoreUnlessForced() {
		GameInfo info = load("Survival", 500, 5, 0);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("MathGameInfo", 0);
		// Reset clears the loaded run so the following right answer and 40 points start from zero.
		info.Reset();
		info.Right();
		info.AddPoints(40);
		// An unforced save keeps the stored 500 points and 5 right answers, but records 40 as
		// best.
		info.Save(false);
		assertEquals(500, saved.getInt("points", -1));
		assertEquals(5, saved.getInt("right", -1));
		assertEquals(40, saved.getInt("bestSurvivalPoints", -1));

		info.AddPoints(600);
		// Once points pass the stored 500 they are written, yet the right count still is not.
		info.Save(false);
		assertEquals(640, saved.getInt("points", -1));
		assertEquals(5, saved.getInt("right", -1));

		// A forced save writes the run's right count as well.
		info.Save(true);
		assertEquals(1, saved.getInt("right", -1));
	}
}
