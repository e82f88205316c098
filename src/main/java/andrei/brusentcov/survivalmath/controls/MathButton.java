/*
 * Wraps one answer button and the view behind it. Reset sets the label and whether the answer is
 * correct, a click reports RightAnswer or WrongAnswer to the activity, and ShowRightAnswer reveals
 * the background only on the correct button.
 */
package andrei.brusentcov.survivalmath.controls;

import andrei.brusentcov.survivalmath.MainActivity;

import android.view.View;
import android.widget.Button;

public class MathButton
{

	private boolean IsRightAnswer;
	public final View BgView;
	public final Button AnswerButton;
	public final MainActivity activity;

	public MathButton(int buttonId, int bgViewId, MainActivity mainActivity)
	{
		activity = mainActivity;
		BgView = activity.findViewById(bgViewId);
		AnswerButton = (Button) activity.findViewById(buttonId);
		// The listener reads IsRightAnswer when clicked, so a later Reset changes the outcome
		// without registering a new listener.
		AnswerButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	           if(IsRightAnswer)
	           {
	        	   activity.RightAnswer();
	           }
	           else
	           {
	        	   activity.WrongAnswer();
	           }
	        }
		});
	}

	public void Reset(String text, boolean isRightAnswer)
	{
		BgView.setVisibility(View.INVISIBLE);
		IsRightAnswer = isRightAnswer;
		AnswerButton.setText(text);
	}

	public boolean Check()
	{
		return IsRightAnswer;
	}

	public void ShowRightAnswer()
	{
		if(IsRightAnswer)
		{
			BgView.setVisibility(View.VISIBLE);
		}
	}
}
