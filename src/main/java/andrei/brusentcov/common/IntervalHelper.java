package andrei.brusentcov.common;

import android.util.Log;

import java.util.Calendar;

/**
 * Класс для работы с delayed-операциями
 */
public final class IntervalHelper {

	long start;
	final long Delay;

	/**
	 * @param milliseconds - количество ожидаемых милисекунд
	 */
	public IntervalHelper(int milliseconds) {
		this.Delay = milliseconds;
	}

	/**
	 * @param seconds - количество ожидаемых секунд
	 */
	public IntervalHelper(double seconds) {
		this.Delay = (int)(1000 * seconds);
	}

	/**
	 * Начать обработку интервального результата
	 */
	public void Begin()
	{
		start = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Завершить обработку интервального результата
	 */
	public void End() {
		// Remaining wait is Delay minus the time since Begin. For example, with Delay 500 and 200
		// ms elapsed, it sleeps 300.
		long deltaTime = Delay - (Calendar.getInstance().getTimeInMillis() - start);
		// A clock that moved back makes elapsed negative, so the wait exceeds Delay. That case
		// returns without sleeping, as does an expired delay.
		if (deltaTime <= 0 || deltaTime > Delay)
			return;
		try {
			Thread.sleep(deltaTime);
		} catch (InterruptedException e) {
			Log.w("Ошибка потока в IntervalHelper: {0}", e.getLocalizedMessage());
		}
	}
}
