/*
 * Draws one line of text inside the element's rectangle. The font size is chosen at layout time so
 * a digit glyph fits the rectangle's height. setTextStyle sets the string, colour and alignment.
 * refresh puts the baseline on the rectangle's bottom edge and picks the x anchor from the
 * alignment.
 */
package zenterix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class GraphElementText extends GraphModel
{
	private String strText;
	private int colorText;
	private Paint.Align alignText;
	
	public GraphElementText(Context context, float xRadio, float yRadio, float wRadio, float hRadio)
	{
		super(context, xRadio, yRadio, wRadio, hRadio);
	}
	
	@Override
	public boolean calPosOfElements(float xBase, float yBase, float wBase, float hBase)
	{
		System.out.println("ZlGraphElementText");
		if (!super.calPosOfElements(xBase, yBase, wBase, hBase))
			return false;
		// Text size grows from 2 in steps of 1 until the bounds of "0" are taller than baseH. The
		// size then drops back by one. If baseH is 30 and size 41 is the first one taller, the
		// size ends at 40.
		float i = 2;
		Rect rectTemp = new Rect();
		do
		{
			paint.setTextSize(i);
			paint.getTextBounds("0", 0, 1, rectTemp);
			if (rectTemp.height() > baseH)
			{
				paint.setTextSize(i - 1);
				break;
			}
			i++;
		}
		while (true);
		return true;
	}
	
	@Override
	public void refresh(Canvas cv)
	{
		// Draws nothing until setTextStyle has set a non-null string. Alignment is read only after
		// that check passes.
		if (strText != null)
			if (alignText.equals(Paint.Align.LEFT))
				cv.drawText(strText, baseX, baseY + baseH, paint);
			else if (alignText.equals(Paint.Align.CENTER))
				cv.drawText(strText, baseX + baseW / 2, baseY + baseH, paint);
			else if (alignText.equals(Paint.Align.RIGHT))
				cv.drawText(strText, baseX + baseW, baseY + baseH, paint);
	}
	
	@Override
	public void close()
	{
	}
	
	public void setTextStyle(String text, int textColor, Paint.Align textAlign)
	{
		strText = text;
		// Paint is updated only on a change. colorText starts at 0, so passing 0 first leaves the
		// paint's default colour.
		if (textColor != colorText)
		{
			paint.setColor(textColor);
			colorText = textColor;
		}
		if (textAlign != alignText)
		{
			paint.setTextAlign(textAlign);
			alignText = textAlign;
		}
	}
	
	public void setTypeAndScale(Typeface type, float scale)
	{
		paint.setTypeface(type);
		paint.setTextScaleX(scale);
	}
}
