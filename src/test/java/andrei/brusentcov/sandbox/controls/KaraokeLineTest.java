/*
 * Drives KaraokeLine through time with a two-row song and checks what it shows in the word layout
 * inside the container found by id. The first text view in that layout holds the sung part of the
 * current row and the second holds the rest, so the split follows Row.GetPositionForward.
 */
package andrei.brusentcov.sandbox.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import andrei.brusentcov.sandbox.controls.KaraokeData.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaraokeLineTest {

	static String shown(LinearLayout words, int index) {
		return ((TextView) words.getChildAt(index)).getText().toString();
	}

	@Test
	public void lineFollowsTimeWithTheSungPartHighlighted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		// The same id is passed to KaraokeLine below, which gets the activity rather than a view.
		container.setId(7);
		LinearLayout words = new LinearLayout(activity);
		container.addView(words);
		activity.setContentView(container);
		KaraokeData data = new KaraokeData(new Row(new String[] { "la", "la" }, new int[] { 1000, 1500 }),
				new Row(new String[] { "tra", "la", "la" }, new int[] { 3000, 3400, 3800 }));
		KaraokeLine line = new KaraokeLine(data, activity, 7);

		// At 500 ms no word has begun: row 0 is current and nothing is sung yet.
		line.Update(500);
		assertEquals(0, line.GetCurrentLine());
		assertEquals("", shown(words, 0));
		assertEquals("la la", shown(words, 1));

		line.Update(1200);
		assertEquals("la", shown(words, 0));
		assertEquals(" la", shown(words, 1));
		// The top byte of the colour is alpha: the sung part is opaque, the rest about half
		// transparent.
		assertEquals(255, ((TextView) words.getChildAt(0)).getCurrentTextColor() >>> 24);
		assertEquals(127, ((TextView) words.getChildAt(1)).getCurrentTextColor() >>> 24);

		// 3500 ms is past "tra" and the first "la" of row 1, so the split falls after position 6.
		line.Update(3500);
		assertEquals(1, line.GetCurrentLine());
		assertArrayEquals(new String[] { "tra", "la", "la" }, line.GetWords());
		assertEquals("tra la", shown(words, 0));
		assertEquals(" la", shown(words, 1));

		// After Reset no row is current; an update at 1600 ms, past both words of row 0, shows all
		// of it as sung.
		line.Reset();
		assertEquals(-1, line.GetCurrentLine());
		line.Update(1600);
		assertEquals(0, line.GetCurrentLine());
		assertEquals("la la", shown(words, 0));
		assertEquals("", shown(words, 1));
	}
}
