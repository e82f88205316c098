/*
 * Holds a song as rows of words with a start time per word and answers two timing questions: which
 * row is current, and how much of a row's text has been sung. Both scans keep the last match
 * instead of stopping early, so they assume start times rise along the arrays.
 */
package andrei.brusentcov.sandbox.controls;

/**
 * Данные для караоке: строки песни и время начала каждого слова
 */
public class KaraokeData {

	public final Row[] Rows;

	public KaraokeData(Row... rows) {
		Rows = rows;
	}

	/**
	 * Index of the last line whose first word has begun; 0 before the first line begins.
	 */
	public int CalculateCurrentLine(int millis) {
		int line = 0;
		// Starting at 1 leaves row 0 as the answer before the song begins and for an empty Rows
		// array; every later row needs at least one start time.
		for (int i = 1; i < Rows.length; i++) {
			if (Rows[i].Starts[0] <= millis) {
				line = i;
			}
		}
		return line;
	}

	/**
	 * Строка песни
	 */
	public static class Row {

		public final String[] Words;
		public final String Content;
		/**
		 * Needs one entry per word, at the same index as Words.
		 */
		final int[] Starts;

		/**
		 * @param words - слова строки
		 * @param starts - время начала каждого слова, в милисекундах от начала песни
		 */
		public Row(String[] words, int[] starts) {
			Words = words;
			Starts = starts;
			Content = String.join(" ", words);
		}

		/**
		 * Position in Content at the end of the last word that has begun; 0 before the first word.
		 * For "la la" it gives 2 once the first word has begun and 5 once the second has.
		 */
		public int GetPositionForward(int millis) {
			int position = 0;
			int end = -1;
			for (int i = 0; i < Words.length; i++) {
				// end starts at -1, so the first word ends at its own length and each later word
				// adds one for its joining space; "tra la la" at 3500 ms with starts 3000, 3400,
				// 3800 gives 6.
				end += 1 + Words[i].length();
				if (Starts[i] <= millis) {
					position = end;
				}
			}
			return position;
		}
	}
}
