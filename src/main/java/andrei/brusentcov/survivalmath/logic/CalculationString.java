/*
 * Generates random arithmetic problems whose answer is a whole number, at most 999 and at least 2
 * in absolute value, together with a difficulty score. GetString draws operands and operators and
 * calls itself again whenever a candidate fails a check, so it returns only accepted problems.
 * Data keeps the expression, the score, the numeric result and a display string of at most five
 * characters.
 */
package andrei.brusentcov.survivalmath.logic;

import java.util.Random;

public class CalculationString
{
	public static enum StrType
	{
		Op1,
		Op2,
	}

	public final Random Random = new Random();
	public static final int Op1Difficulty = 0;
	public static final int Op2Difficulty = 50;

	public CalculationString.Data GetString(StrType type, int max)
	{
        // Operands are 0..98, and an operand of 1 or less causes a retry.
        int num1 = Random.nextInt(99);
        int num2 = Random.nextInt(99);
		int num3 = Random.nextInt(99);

        Data data;
		if(num1 > 1 && num2 > 1 && num3 > 1)
		{
	        data = null;
	        switch(type)
	        {
	        	case Op1:
	        	{
	        		String op = Operations.GetRandomOp(Random, max);
	        		double res = Operations.Calculate(num1, num2, op);
	        		data = new Data(num1 + op + num2, CalculateDifficulty(type, new int[]{num1, num2}, new String[]{op}), res);
	        		break;
	        	}
	        	case Op2:
	        	{
					String op1 = Operations.GetRandomOp(Random, max);
					String op2 = Operations.GetRandomOp(Random, max);

					if(Operations.IsMultOrDiv(op1) && Operations.IsMultOrDiv(op2))
					{
						return GetString(type, max);
					}

					double res1, res;
					// A multiplying op2 binds tighter, so num2 op2 num3 is evaluated first;
					// otherwise evaluation runs left to right. A pair of multiplying ops was
					// already rejected above.
					if(Operations.IsMultOrDiv(op2))
					{
						res1 = Operations.Calculate(num2, num3, op2);
						res = Operations.Calculate(num1, res1, op1);
					}
					else
					{
						res1 = Operations.Calculate(num1, num2, op1);
						res = Operations.Calculate(res1, num3, op2);
					}

					// Rejects problems where the intermediate result is under a tenth of the final
					// one or more than thirty times it.
					if(res1 / res < 0.1 ||
					   res1 / res > 30)
					{
						return GetString(type, max);
					}

	        		data = new Data(num1 + op1 + num2 + op2 + num3,
									CalculateDifficulty(type, new int[]{num1, num2, num3}, new String[]{op1, op2}), res);
	        		break;
	        	}
	        }
			if( data == null || data.Result > 999 ||
				Math.abs(data.Result) < 2 ||
				Math.round(data.Result) != data.Result)
			{
				data = GetString(type, max);
			}
		}
		else
		{
			data = GetString(type, max);
		}

        return data;
	}

	private int CalculateDifficulty(StrType type, int[] numbers, String[] ops)
	{
		int numSum = 0;
		for(int num : numbers)
		{
			numSum += num;
		}
		// Example: 30 × 4 + 12 sums to 46, giving 4. The costs 10 + 1 = 11 make 44, and Op2 adds
		// 50, giving 94.
		int numDifficulty = numSum / 10;

		int opSum = 0;
		for(String op : ops)
		{
			opSum += Operations.GetCost(op);
		}

		int difficulty =  opSum * numDifficulty;

		switch(type)
		{
			case Op1:
				difficulty+=Op1Difficulty;
				break;
			case Op2:
				difficulty+=Op2Difficulty;
				break;
		}

		return difficulty;
	}

	public static class Data
	{
		public final String ResultString;
		public final String CalculationString;
		public final int Difficulty;
		public final double Result;

		public Data(String calculationString, int difficulty, double result)
		{
			CalculationString = calculationString;
			Difficulty = difficulty;
			// Example: 42.0 becomes "42", and longer values are cut to five characters.
			String res = Double.toString(result);
			res = res.replace(".0", "");
			if(res.endsWith("."))
			{
				res = res.replace(".", "");
			}
			ResultString = res.substring(0, res.length() > 5 ? 5 : res.length());
			Result = result;
		}
	}
}
