/*
 * Tracks a player's progress: right and wrong counts, points, level, unlock and rating flags, best
 * Survival score and a Survival countdown. It keeps these in the private "MathGameInfo"
 * preferences. Load(boolean, Activity) reads the stored values and attaches the activity that Save
 * needs. Save adds elapsed time to timeInGame and writes; Reset clears the round and saves at
 * once. Level and difficulty thresholds come from Type and level.
 */
package andrei.brusentcov.survivalmath.logic;

import andrei.brusentcov.common.TimeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GameInfo
{
	public static final int MediumBasePoints = 60;
	public static final int HardBasePoints = 120;
	public static final int EasyBasePoints = 20;
	public static final int MinStepsInLevel = 10;
	public static final int MaxLevel = 10;
	/**
	 * Points at which Medium and Hard open.
	 */
	public static final int MediumUnlockPoints = 1000;
	public static final int HardUnlockPoints = 3000;
	public static final int SurvivalInitialTime = 300000;
	/**
	 * Right adds 4000 and Wrong subtracts 3000 with a floor of 0. Reset restores the initial
	 * value.
	 */
	public int SurvivalTime = SurvivalInitialTime;
	public static final boolean isPro = false;
	private Activity activity;
	public GameType Type;
	public boolean wasRated;
	private long gameStart = TimeHelper.GetCurrentTime();
	/**
	 * Time up to which timeInGame is counted; gameStart also paces Survival, so Save leaves it.
	 */
	private long savedTime = gameStart;
	private int right;
	private int wrong;
	private int bestSurvivalPoints;
	private int points;

	public int level;
	private boolean isMediumUnlocked;
	private boolean isHardUnlocked;
	int timeInGame;

	public boolean CanShowRate()
	{
		boolean result = false;
		// 1000 * 60 * 30 is 1,800,000. Past that, this returns true a single time, since wasRated
		// stays set and a non-Survival or forced Save stores it.
		if(!wasRated && timeInGame > 1000 * 60 * 30)
		{
			wasRated = true;
			result = true;
		}

		return result;
	}

	private GameInfo()
	{

	}

	/**
	 * Returns field defaults only: nothing is read from storage and no activity is attached.
	 */
	public static GameInfo Load(Activity activity){
		GameInfo result = new GameInfo();
		return result;
	}

	public void Right()
	{
		SurvivalTime += 4000;
		++right;
	}

	public void Wrong()
	{
		SurvivalTime -= 3000;
		if(SurvivalTime < 0)
		{
			SurvivalTime = 0;
		}
		++wrong;
	}

	public void AddPoints(int p)
	{
		points+=p;
		if(points < 0)
		{
			points = 0;
		}

		if(Type == GameType.Survival && points > bestSurvivalPoints)
		{
			bestSurvivalPoints = points;
		}
	}

	public void RestoreLevel()
	{
		level = 1;
		// Accuracy is at most 100 and its threshold is 40 + 5 × level, so the loop stops by level
		// 12 at the latest.
		while(points > GetPointsForNextLevel() &&
			  getAccuracy() > GetAccuracyForNextLevel())
		{
			++level;
		}
	}

	/**
	 * Sets and returns the mode that the points unlock for the first time, else null. Survival
	 * doesn't save the flags, so it unlocks nothing.
	 */
	public GameType CheckUnlock()
	{
		if(Type == GameType.Survival)
		{
			return null;
		}
		if(!isMediumUnlocked && points >= MediumUnlockPoints)
		{
			isMediumUnlocked = true;
			return GameType.Medium;
		}
		if(!isHardUnlocked && points >= HardUnlockPoints)
		{
			isHardUnlocked = true;
			return GameType.Hard;
		}
		return null;
	}

	public int getPoints()
	{
		return points;
	}

	public int getBestSurvivalPoints()
	{
		return bestSurvivalPoints;
	}

	public int getAccuracy()
	{
		int total = right+wrong;
		return total == 0 ? 0 : (right * 100) / total;
	}

	public int GetPointsForNextLevel()
	{
		int basePoints = 0;
		int initial = 0;
		switch(Type)
		{
			case Easy:
			{
				basePoints = EasyBasePoints;
				break;
			}
			case Medium:
			{
				basePoints = MediumBasePoints;
				initial = 2000;
				break;
			}
			case Hard:
			{
				initial = 14000;
				basePoints = HardBasePoints;
				break;
			}
		}

		// Example: Easy level 3 needs more than 10 × 3 × 20 = 600 points, and Medium level 2 needs
		// more than 1200 + 2000 = 3200. Survival has no case, so its threshold is 0.
		return MinStepsInLevel * level * basePoints + initial;
	}

	public int GetAccuracyForNextLevel()
	{
		// Level 1 needs over 45% accuracy, and level 10 needs over 90%.
		return 40 + (level * 50) / MaxLevel;
	}

	public int GetMaxDifficulty()
	{
		int min = 0;
		int max = 0;
		switch(Type)
		{
			case Easy:
			{
				min = 20;
				max = 60;
				break;
			}
			case Medium:
			{
				min = 60;
				max = 120;
				break;
			}
			case Hard:
			{
				min = 120;
				max = 1000;
				break;
			}
			case Survival:
			{
				// Starts at 60 and rises by 60 for each SurvivalInitialTime that passes after
				// gameStart. The cast applies to the sum before the multiply.
				return (int)(SurvivalInitialTime + (TimeHelper.GetCurrentTime() - gameStart)) * 60 / SurvivalInitialTime;
			}
		}

		// Example: Easy level 5 gives 20 + 40 × 5 / 10 = 40.
		return min + ((max-min) * level / MaxLevel);
	}

	public boolean CheckLevel()
	{
		boolean result = false;
		// Raises at most one level per call, unlike RestoreLevel.
		if(points > GetPointsForNextLevel() &&
		   getAccuracy() > GetAccuracyForNextLevel())
		{
			++level;
			result = true;
		}

		return result;
	}

	public void Reset()
	{
		Reset(false);
	}

	/**
	 * Saves immediately; forceSurvival writes the full stats even in Survival.
	 */
	public void Reset(boolean forceSurvival)
	{
		// Moving savedTime to now leaves the time since the last Save out of timeInGame.
		gameStart = savedTime = TimeHelper.GetCurrentTime();
		SurvivalTime = SurvivalInitialTime;
		right = 0;
		wrong = 0;
		points = 0;
		level = 1;
		Save(forceSurvival);
	}

	public void Save(boolean forceSurvival)
	{
		long now = TimeHelper.GetCurrentTime();
		timeInGame += (now - savedTime);
		savedTime = now;
		SharedPreferences settings = activity.getSharedPreferences("MathGameInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// In Survival without forceSurvival, only a higher points value replaces the stored one.
		// Stored counts, level and flags stay as the last non-Survival save left them.
		if(Type != GameType.Survival || forceSurvival)
		{
			editor.putInt("right", right);
			editor.putInt("wrong", wrong);
			editor.putInt("points", points);
			editor.putInt("level", level);
			editor.putInt("timeInGame", timeInGame);
			editor.putBoolean("isMediumUnlocked", isMediumUnlocked);
			editor.putBoolean("isHardUnlocked", isHardUnlocked);
			editor.putBoolean("wasRated", wasRated);
		}
		else if(points > settings.getInt("points", 0))
		{
			editor.putInt("points", points);
		}

		editor.putString("Type", Type.name());
		editor.putInt("bestSurvivalPoints", bestSurvivalPoints);
		editor.commit();
	}

	public static GameInfo Load(boolean resetSurvival, Activity activity)
	{
		GameInfo result = new GameInfo();
		result.activity = activity;
		SharedPreferences settings = activity.getSharedPreferences("MathGameInfo", Context.MODE_PRIVATE);
		result.right = settings.getInt("right", 0);
		result.wrong = settings.getInt("wrong", 0);
		result.points = settings.getInt("points", 0);
		result.level = settings.getInt("level", 1);
		result.isMediumUnlocked = settings.getBoolean("isMediumUnlocked", false);
		result.isHardUnlocked = settings.getBoolean("isHardUnlocked", false);
		result.wasRated = settings.getBoolean("wasRated", false);
		result.bestSurvivalPoints = settings.getInt("bestSurvivalPoints", 0);
		result.timeInGame = settings.getInt("timeInGame", 0);

		// A missing Type defaults to Easy, and GameType.valueOf throws for an unknown name.
		String type = settings.getString("Type", GameType.Easy.name());
		result.Type =  GameType.valueOf(type);

		// Reset saves without force here, so stored counts stay; only Type and bestSurvivalPoints
		// are rewritten.
		if(result.Type == GameType.Survival && resetSurvival)
		{
			result.Reset();
		}
		return result;
	}
}
