package andrei.brusentcov.survivalmath;

import andrei.brusentcov.common.Languages;

/**
 * Глобальные константы и переменные 
 */
public class Global {

	/**
	 * Название приложения
	 */
	public static final String ApplicationName = "SurvivalMath";

	/**
	 * Текущий язык приложения
	 */
	public static Languages NativeLanguage = Languages.Ru;

	/**
	 * Целевой язык
	 */
	public static final Languages DestinationLanguage = Languages.En;
}
