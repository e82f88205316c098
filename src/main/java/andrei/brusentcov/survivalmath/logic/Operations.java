/*
 * Defines the four operator strings with their costs, evaluation and random choice. GetCost,
 * Calculate and IsMultOrDiv compare by reference, so only these constants match; any other string
 * costs 0 and evaluates to 0.0.
 */
package andrei.brusentcov.survivalmath.logic;

import java.util.Random;

public class Operations
{
	public static final String Add = " + ";
	public static final String Sub = " - ";
	public static final String Mult = " × ";
	public static final String Div = " ÷ ";

	public final static String[] All = new String[]{Add,Sub,Mult,Div};

    public static int GetCost(String op)
    {
        return op == Add ? 1 :
                op == Sub ? 2 :
                op == Mult ? 10 :
                op == Div ? 30 :
                        0;
    }

    public static double Calculate(double n1, double n2, String op)
    {
        return op == Add ? n1 + n2 :
                op == Sub ? n1 - n2 :
                op == Mult ? n1 * n2 :
                op == Div ? n1 / n2 :
                        0.0;
    }

    public static boolean IsMultOrDiv(String op)
    {
        return op == Mult || op == Div;
    }

    public static String GetRandomOp(Random rnd, int max)
    {
        // max must be 1 to 4, and 2 yields only + or -.
        return All[rnd.nextInt(max)];
    }
}
