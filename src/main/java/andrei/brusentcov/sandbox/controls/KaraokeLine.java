/*
 * Shows one karaoke line inside a RelativeLayout whose first child is a LinearLayout: the played
 * prefix of the line is white and the rest is half-transparent white. Update takes a millisecond
 * offset and asks KaraokeData for the current row. It rebuilds the two TextViews through
 * UpdateText only when the row changes, then splits the row's text at the position the row gives
 * for that time. currentLine is -1 at start and after setKaraokeData or Reset, which makes the
 * next Update rebuild the views.
 */
package andrei.brusentcov.sandbox.controls;

import andrei.brusentcov.common.TextHelper;
import andrei.brusentcov.common.android.ResourcesHelper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Класс для отображения караокеной строки
 */
public class KaraokeLine {

	private float fontSize;

	final Activity activity;

	private final RelativeLayout container;
	private TextView highlighted;
	private TextView normal;

    private KaraokeData data;
    private int millisecondsFromStart;
    private int currentLine = -1;

    private boolean isInitialized = false;
    
    /**
     * Конструктор
     */
    public KaraokeLine(KaraokeData data, Activity activity, int controlToBindId) {

    	this.activity = activity;
    	container = (RelativeLayout)activity.findViewById(controlToBindId);
    	// isInitialized is still false here, so the Update inside setKaraokeData does nothing; the
    	// views are first built by the first outside call to Update.
    	setKaraokeData(data);
        isInitialized = true;
    }

    /**
     * Произвести обновление данных
     */
    public void Update(int millsFromStart)
    {
        if (isInitialized)
        {
            millisecondsFromStart = millsFromStart;

            // Определить строку
            int calculatedLine = data.CalculateCurrentLine(millisecondsFromStart);
            if (currentLine != calculatedLine)
            {
                currentLine = calculatedLine;
                UpdateText(data.Rows[currentLine].Content);
            }

            // Определить слово/позицию в строке
            int position = data.Rows[currentLine].GetPositionForward(millisecondsFromStart);
            // position must lie between 0 and the row's length or substring throws; e.g. "hello
            // world" with position 5 gives "hello" highlighted and " world" normal.
            String highlightedPart = data.Rows[currentLine].Content.substring(0, position);
            String normalPart = data.Rows[currentLine].Content.substring(position);
            
            normal.setText(normalPart);
            highlighted.setText(highlightedPart);
        }
    }

    /**
     * Создать TextView для текущей строки (очищает все текущие данные)
     */
    public void UpdateText(String text)
    {
    	float dpSize = ResourcesHelper.GetDpSize(activity);
    	
    	// Measured pixel sizes are divided by dpSize; e.g. height 300 and dpSize 3 give a font cap
    	// of 70, and width 1200 gives 400 - 70 = 330. Before layout both sizes are 0, giving cap 0
    	// and width -70.
    	int maxFont = (int)((container.getMeasuredHeight()/dpSize)*0.7f);
    	int width = (int)((container.getMeasuredWidth()/dpSize) - 70.0f);    	
    	fontSize = TextHelper.GetTextFontToFitSize(text, width, maxFont);

    	// Clearing the layout drops the views of the previous row, and the two fields are replaced
    	// below.
    	LinearLayout v = (LinearLayout)container.getChildAt(0);
    	v.removeAllViews();
    	
    	normal = new TextView(v.getContext());
    	highlighted = new TextView(v.getContext());
    	normal.setTextColor(Color.argb(127, 255, 255, 255));
    	highlighted.setTextColor(Color.WHITE);

    	normal.setLines(1);
    	highlighted.setLines(1);
    	
    	normal.setGravity(Gravity.CENTER);
    	highlighted.setGravity(Gravity.CENTER);
    	
    	normal.setTextSize(fontSize);
    	highlighted.setTextSize(fontSize);
		normal.setText(text);
		highlighted.setText(text);
		v.addView(highlighted);
		v.addView(normal);
    }

    /**
     * Задать данные
     */
    protected void setKaraokeData(KaraokeData data)
    {
        this.data = data;
        currentLine = -1;
        Update(millisecondsFromStart);
    }
    public KaraokeData GetKaraokeData()
    {
        return this.data;
    }

    /**
     * Получить текущую строку, которая проигрывается на текущий момент
     */
    public int GetCurrentLine() {
        return currentLine;
    }

    /**
     * Получить слова в текущей строке, которая проигрывается на текущий момент
     */
	public String[] GetWords() {
		// currentLine is -1 until an initialized Update has run, and indexing with -1 throws.
		return data.Rows[currentLine].Words;
	}

	public void Reset() {
		millisecondsFromStart = 0;
		currentLine = -1;
	}
}
