/*
 * Fills a set of answer buttons with one correct result and distinct nearby wrong ones, and gives
 * them one shared background bitmap. SetAnswer writes wrong values everywhere, reshapes one of
 * them to end like the right answer, puts the right answer on a random button, and starts over
 * when its checks fail. BindDrawable must run before onDestroy, which recycles the bitmap.
 */
package andrei.brusentcov.survivalmath.controls;

import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.survivalmath.R;
import andrei.brusentcov.survivalmath.logic.CalculationString;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.Random;

public class MathButtonsHub
{

	private ArrayList<MathButton> buttons = new ArrayList<MathButton>();
	private Random Random = new Random();

	public void AddButton(MathButton button)
	{
		buttons.add(button);
	}

	public boolean Check()
	{
		boolean result = false;
		for(MathButton btn : buttons)
		{
			if(result || btn.Check())
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	public static final int Mult = 0;
	public static final int Add = 1;
	public void SetAnswer(CalculationString.Data data)
	{
		ArrayList<String> wrongAnswers = new ArrayList<String>();
		for(MathButton button:buttons)
		{
			String wrongAnswer = GetWrongData(data, Random.nextInt(2));
			while(wrongAnswers.contains(wrongAnswer))
			{
				wrongAnswer = GetWrongData(data, Random.nextInt(2));
			}

			button.Reset(wrongAnswer, false);
			wrongAnswers.add(wrongAnswer);
		}

		//make wrong one wrong one more time
		int lastNumberFixIndex = Random.nextInt(buttons.size());
		// Example: right answer "57" and chosen wrong answer "55". The prefix "5" is parsed and
		// shifted 2 to 4 either way, say to 8, and the final 7 is appended, giving "87".
		char ch = data.ResultString.charAt(data.ResultString.length() - 1);
		String fixedAnswer = wrongAnswers.get(lastNumberFixIndex);

		int newInt = Integer.parseInt(fixedAnswer.substring(0, fixedAnswer.length() - 1));
		if(Random.nextInt(2) == 1)
		{
			newInt+=Random.nextInt(3) + 2;
		}
		else
		{
			newInt-=Random.nextInt(3) + 2;
		}
		// A zero prefix becomes 1, so the label never reads like "07".
		fixedAnswer = (newInt == 0 ? 1 : newInt) + new String(new char[]{ch});
		wrongAnswers.set(lastNumberFixIndex, fixedAnswer);
		buttons.get(lastNumberFixIndex).Reset(fixedAnswer, false);

		int rightAnswerIndex = Random.nextInt(buttons.size());
		MathButton right = buttons.get(rightAnswerIndex);
		right.Reset(data.ResultString, true);

		// eq counts equal ordered pairs, including each string paired with itself, so four
		// distinct wrong answers give exactly 4. Any other total, or a wrong answer equal to the
		// right one, starts SetAnswer over.
		int eq = 0;
		for(String str1:wrongAnswers)
		{
			for(String str2:wrongAnswers)
			{
				if(str1.equals(str2))
				{
					++eq;
				}
			}

			if(str1.equals(data.ResultString))
			{
				SetAnswer(data);
				break;
			}
		}

		if(eq != 4)
		{
			SetAnswer(data);
		}
	}

	public void ShowRightAnswer()
	{
		for(MathButton button : buttons)
		{
			button.ShowRightAnswer();
		}
	}

	public String GetWrongData(CalculationString.Data data, int wrongType)
	{
		String result = "";
		switch(wrongType)
		{
			case Mult:
			{
				// randMult lies in [0, 0.2), so the wrong value is up to 20% above the result. It
				// is rounded when the result is whole.
				double randMult = Random.nextDouble() / 5.0;
				if(randMult == 0)
				{
					randMult = 0.1;
				}

				double wrongMult = data.Result * (1 + randMult);

				if(Math.rint(data.Result) == data.Result)
				{
					result += Math.rint(wrongMult);
				}
				else
				{
					result += wrongMult;
				}
				break;
			}
			case Add:
			{
				// shift is drawn from -3..2 and 0 is mapped to 1, so the offset is -3, -2, -1, 1
				// or 2.
				int shift = Random.nextInt(6) - 3;
				if(shift == 0) shift = 1;
				result += data.Result + shift;
				break;
			}
		}

		// Turns double text such as "53.0" into "53", as Data does for the right answer.
		result = result.replace(".0", "");
		if(result.endsWith("."))
		{
			result = result.replace(".", "");
		}

		return result.substring(0, result.length() > 5 ? 5 : result.length());
	}

	Bitmap backgroundBmp;

	public void BindDrawable(Activity activity)
	{
		backgroundBmp = ResourcesHelper.GetBitmapResource(activity, R.drawable.bubble_150);
		BitmapDrawable bmpWrap = new BitmapDrawable(activity.getResources(), backgroundBmp);
		for(MathButton button : buttons)
		{
			button.AnswerButton.setBackgroundDrawable(bmpWrap);
		}
	}

	@SuppressWarnings("deprecation")
	public void onDestroy()
	{
		for(MathButton button : buttons)
		{
			// Backgrounds are cleared before the recycle so no button keeps drawing the freed
			// bitmap.
			button.AnswerButton.setBackgroundDrawable(null);
		}
		backgroundBmp.recycle();
	}
}
