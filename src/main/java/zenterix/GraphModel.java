/*
 * Base for drawable elements placed by fractions of a container. The constructor stores the four
 * fractions. calPosOfElements turns them into a pixel rectangle (baseX, baseY, baseW, baseH), and
 * subclasses extend it to redo their own layout. Subclasses draw in refresh and release resources
 * in close. onTouch follows one press through down, move and up against the current rectangle,
 * using isActionDown as its state.
 */
package zenterix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class GraphModel
{
	public static final int ACTION_NONE = 0, ACTION_DOWN = 1, ACTION_CLICK = 2, ACTION_CANCEL = -1;
	public static final int ACTION_DOWN_LONG = 11, ACTION_CLICK_LONG = 12, ACTION_CANCEL_LONG = -11;
	protected Paint paint;
	protected Context mContext;
	/**
	 * isActionDown is 1 while a press that began inside the rectangle is active, and -1 otherwise.
	 */
	protected float isActionDown = -1, startX = 0, startY = 0, distanceX = 0, distanceY = 0;
	protected float baseX, baseY, baseW, baseH;
	protected float baseXRadio, baseYRadio, baseWRadio, baseHRadio;
	
	/**
	 * @param context
	 *            上下文环境
	 * @param xRadio
	 *            从0到1，图形左端距离
	 * @param yRadio
	 *            从0到1，图形上端距离
	 * @param wRadio
	 *            从0到1，图形宽度
	 * @param hRadio
	 *            从0到1，图形高度
	 */
	public GraphModel(Context context, float xRadio, float yRadio, float wRadio, float hRadio)
	{
		mContext = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		baseXRadio = xRadio;
		baseYRadio = yRadio;
		baseWRadio = wRadio;
		baseHRadio = hRadio;
		// The zero size fails the check, so this call sets no rectangle. Subclass overrides also
		// return early here.
		calPosOfElements(0, 0, 0, 0);
	}
	
	/**
	 * @param xBase
	 *            xBase+wBase*xRadio是左边距离
	 * @param yBase
	 *            yBase+hBase*yRadio是上边距离
	 * @param wBase
	 *            wBase*wRadio是宽度
	 * @param hBase
	 *            hBase*hRadio是高度
	 * @return 宽或高不大于0时返回false
	 */
	public boolean calPosOfElements(float xBase, float yBase, float wBase, float hBase)
	{
		if (wBase <= 0 || hBase <= 0)
			return false;
		// For example, xBase 0, wBase 1080, xRadio 0.1 and wRadio 0.5 give baseX 108 and baseW
		// 540.
		baseX = baseXRadio * wBase + xBase;
		baseY = baseYRadio * hBase + yBase;
		baseW = baseWRadio * wBase;
		baseH = baseHRadio * hBase;
		return true;
	}
	
	/**
	 * 绘制图形
	 */
	public abstract void refresh(Canvas cv);
	
	/**
	 * 资源释放，必调
	 */
	public abstract void close();
	
	public int onTouch(int motion, float x, float y)
	{
		switch (motion)
		{
			case MotionEvent.ACTION_DOWN:
				// Edges count as inside. A press outside only records the start point and returns
				// ACTION_NONE.
				if (x < baseX || x > baseX + baseW || y < baseY || y > baseY + baseH)
				{
					isActionDown = -1;
					startX = x;
					startY = y;
				}
				else
				{
					isActionDown = 1;
					startX = x;
					startY = y;
					return ACTION_DOWN;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release counts only after a press that began inside. It is a click if released
				// inside and a cancel otherwise, and either way the press is cleared.
				if (isActionDown > 0)
				{
					if (x < baseX || x > baseX + baseW || y < baseY || y > baseY + baseH)
					{
						isActionDown = -1;
						return ACTION_CANCEL;
					}
					else
					{
						isActionDown = -1;
						return ACTION_CLICK;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving keeps reporting ACTION_DOWN even when the pointer has left the rectangle;
				// the outcome is decided on release.
				if (isActionDown > 0)
				{
					isActionDown = 1;
					return ACTION_DOWN;
				}
				break;
		}
		return ACTION_NONE;
	}
	
	private void setGesResult(float nowX, float nowY, float[] res)
	{
		float[] fs = {startX, startY, nowX - startX, nowY - startY};
	}
}
