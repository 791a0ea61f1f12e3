/*
 * Draws a horizontal bar-style chart. Each value is a bar from a left axis out to a dot, with an
 * optional description text. A vertical line marks targetLine, and one selected row is
 * highlighted. setData maps values to x positions and rows to evenly spaced y positions, then
 * swaps the arrays in under mLock. calPosOfElements replays the last setData call after a layout
 * change. refresh copies the shared references under the lock before drawing.
 */
package zenterix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class GraphLineChartStaticHorizontal extends GraphModel
{
	private float[] datas, datasOld;
	private String[] datasDescribe;
	private Object mLock = new Object();
	private boolean isChanging = false;
	private LinearGradient lgLine;
	private int colorHigh, colorLow, colorLine, colorSelected;
	private float fromX, toX, fromY, toY, targetLine = 0;
	private int targetNum = 0;
	
	public GraphLineChartStaticHorizontal(Context context, float xRadio, float yRadio, float wRadio, float hRadio, int colorLine, int colorSelected)
	{
		super(context, xRadio, yRadio, wRadio, hRadio);
		// The colours come from colorLine's RGB with alpha 0xff, 0xaa and 0x55, the same scheme as
		// the vertical chart.
		this.colorHigh = 0xff000000 | colorLine;
		this.colorLow = (0xff000000 | colorLine) & 0xaaffffff;
		this.colorLine = (0xff000000 | colorLine) & 0x55ffffff;
		this.colorSelected = colorSelected;
	}
	
	@Override
	public boolean calPosOfElements(float xBase, float yBase, float wBase, float hBase)
	{
		if (!super.calPosOfElements(xBase, yBase, wBase, hBase))
			return false;
		setData(datasOld, fromX, toX, fromY, toY, targetLine, targetNum, datasDescribe);
		return true;
	}
	
	@Override
	public void refresh(Canvas cv)
	{
		float[] dataDraw;
		int targetNum;
		String[] datasDescribe;
		synchronized (mLock)
		{
			while (isChanging)
				try
				{
					mLock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isChanging = true;
			dataDraw = datas;
			targetNum = this.targetNum;
			datasDescribe = this.datasDescribe;
			isChanging = false;
			mLock.notifyAll();
		}
		if (dataDraw == null || dataDraw.length < 4)
			return;
		// The first row sits exactly one spacing below baseY, so the spacing is recovered from it.
		float baseL = dataDraw[1] - baseY;// 纵坐标和图形间距（短距离）
		// 画坐标轴
		paint.setARGB(255, 255, 255, 255);
		paint.setShader(lgLine);
		paint.setStrokeWidth(4);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(30);
		cv.drawLine(baseX + baseL, baseY + baseL, baseX + baseL, baseY + baseH - baseL, paint);
		// 画图形
		for (int i = 0; i < dataDraw.length; i += 2)
		{
			if (i != targetNum * 2)
			{
				cv.drawLine(baseX + baseL, dataDraw[i + 1], dataDraw[i], dataDraw[i + 1], paint);
				cv.drawCircle(dataDraw[i], dataDraw[i + 1], baseL / 6, paint);
				// Descriptions are optional per row. A null array, a shorter array or a null entry
				// just skips the text.
				if (datasDescribe == null || datasDescribe.length <= i / 2 || datasDescribe[i / 2] == null)
					continue;
				cv.drawText(datasDescribe[i / 2], dataDraw[i] + baseL / 2, dataDraw[i + 1] + baseL / 4, paint);
			}
		}
		paint.setShader(null);
		// 画线
		float lineX = baseX + baseL + (targetLine - fromX) / (toX - fromX) * (2.f * baseW / 3.f);
		paint.setColor(colorLine);
		cv.drawLine(lineX, baseY + baseL, lineX, baseY + baseH - baseL, paint);
		paint.setStrokeWidth(2);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		cv.drawText(String.valueOf((int) targetLine), lineX, baseY + baseH - baseL / 8, paint);
		// 画左侧数字
		paint.setColor(colorHigh);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(20);
		// Every second row gets a left label interpolated between fromY and toY by row index. The
		// earlier length check keeps the divisor, point count minus one, at least 1.
		for (int i = 0; i < dataDraw.length / 2; i += 2)
		{
			if (i != targetNum)
				cv.drawText(String.valueOf((int) (fromY + (toY - fromY) * i / (dataDraw.length / 2 - 1))), baseX + baseL / 8, dataDraw[i * 2 + 1] + baseL / 4, paint);
		}
		// 画选中状态
		paint.setStrokeWidth(6);
		paint.setColor(colorSelected);
		paint.setTextSize(30);
		// targetNum is not range-checked, so it must be a valid row index.
		cv.drawLine(baseX + baseL, dataDraw[targetNum * 2 + 1], dataDraw[targetNum * 2], dataDraw[targetNum * 2 + 1], paint);
		cv.drawCircle(dataDraw[targetNum * 2], dataDraw[targetNum * 2 + 1], baseL / 4, paint);
		if (datasDescribe != null && datasDescribe.length > targetNum && datasDescribe[targetNum] != null)
			cv.drawText(datasDescribe[targetNum], dataDraw[targetNum * 2] + baseL / 2, dataDraw[targetNum * 2 + 1] + baseL / 4, paint);
		paint.setStrokeWidth(5);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(20);
		cv.drawText(String.valueOf((int) (fromY + (toY - fromY) * targetNum / (dataDraw.length / 2 - 1))), baseX + baseL / 8, dataDraw[targetNum * 2 + 1] + baseL / 4, paint);
	}
	
	@Override
	public void close()
	{
	}
	
	/**
	 * A null value array is ignored. datasdescribe may be null or shorter than the values.
	 */
	public void setData(float[] datasNew, float fromx, float tox, float fromy, float toy, float targetline, int targetnum, String[] datasdescribe)
	{
		if (datasNew == null)
			return;
		datasOld = datasNew;
		fromX = fromx;
		toX = tox;
		fromY = fromy;
		toY = toy;
		targetLine = targetline;
		int nums = datasOld.length;
		// Rows are spaced at baseH/(nums+1). With baseH 500 and 4 values, baseL is 100 and rows
		// sit at baseY+100 up to baseY+400.
		float baseL = baseH / (nums + 1);// 纵向间距（短距离）
		float[] dataDraw = new float[nums * 2];
		for (int i = 0; i < nums; i++)
		{
			dataDraw[i * 2] = baseX + baseL + (datasOld[i] - fromX) / (toX - fromX) * (2.f * baseW / 3.f);
			dataDraw[i * 2 + 1] = baseY + (i + 1) * baseL;
		}
		synchronized (mLock)
		{
			while (isChanging)
				try
				{
					mLock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isChanging = true;
			datas = dataDraw;
			targetNum = targetnum;
			datasDescribe = datasdescribe;
			isChanging = false;
			mLock.notifyAll();
		}
		// Horizontal gradient from colorHigh near the axis to colorLow toward the far end of the
		// value range.
		lgLine = new LinearGradient(baseX + 2 * baseL, 0, baseX + 2.f * baseW / 3.f - baseL, 0, colorHigh, colorLow, Shader.TileMode.CLAMP);
	}
}
