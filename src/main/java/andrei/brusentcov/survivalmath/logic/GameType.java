/*
 * Game modes, saved by name and read back with valueOf.
 */
package andrei.brusentcov.survivalmath.logic;

public enum GameType
{
	Easy,
	Medium,
	Hard,
	Survival
}
