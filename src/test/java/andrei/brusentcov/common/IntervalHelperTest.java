/*
 * Checks that IntervalHelper.End waits out only what remains of the delay, counted from Begin.
 */
package andrei.brusentcov.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntervalHelperTest {

	@Test
	public void endWaitsOutOnlyWhatIsLeftOfTheDelay() throws InterruptedException {
		long start = System.nanoTime();
		IntervalHelper interval = new IntervalHelper(300);
		interval.Begin();
		Thread.sleep(100);
		interval.End();
		long elapsed = (System.nanoTime() - start) / 1000000;
		// Begin plus a 100 ms sleep should stretch to about 300 ms in all; 290 leaves room for
		// timer rounding.
		assertTrue("waited " + elapsed, elapsed >= 290 && elapsed < 1000);

		interval = new IntervalHelper(0.05);
		interval.Begin();
		Thread.sleep(100);
		// The clock restarts after the sleep, so only End's own wait is measured.
		start = System.nanoTime();
		interval.End();
		assertTrue((System.nanoTime() - start) / 1000000 < 40);
	}
}
