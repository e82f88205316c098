/*
 * Reads the wall clock and formats a duration as minutes and seconds.
 */
package andrei.brusentcov.common;

/**
 * Класс для работы со временем
 */
public final class TimeHelper {

	/**
	 * Текущее время в милисекундах
	 */
	public static long GetCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Милисекунды в строку вида mm:ss, например 61000 даёт "01:01"
	 */
	public static String MillisecondsToTime(int milliseconds) {
		int seconds = milliseconds / 1000;
		// Minutes never wrap into hours, so 3,600,000 gives "60:00"; milliseconds below a whole
		// second are dropped by integer division.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
