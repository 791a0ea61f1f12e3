/*
 * Draws a vertical stalk chart: each value is a line rising from a baseline and capped by a dot. A
 * horizontal reference line marks targetLine. The highest value gets a label, and one selected
 * index is highlighted with its value in a tinted box. setData turns values into screen
 * coordinates and swaps them in under mLock. calPosOfElements reruns setData with the stored
 * inputs, so points follow layout changes. refresh copies the references under the lock and draws
 * from them.
 */
package zenterix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class GraphLineChartStatic extends GraphModel
{
	/**
	 * datasOld is the last input, kept for relayout. datas holds x,y pairs, two floats per value.
	 * datasValues is the raw values, used for the labels.
	 */
	private float[] datas, datasOld, datasValues;
	private Object mLock = new Object();
	private boolean isChanging = false;
	private LinearGradient lgLine;
	private int colorHigh, colorLow, colorLine, colorSelected;
	private float fromX, toX, fromY, toY, targetLine = 0;
	private int targetNum = 0;
	
	public GraphLineChartStatic(Context context, float xRadio, float yRadio, float wRadio, float hRadio, int colorLine, int colorSelected)
	{
		super(context, xRadio, yRadio, wRadio, hRadio);
		// All three colours share colorLine's RGB: colorHigh is opaque, colorLow has alpha 0xaa
		// and this.colorLine has alpha 0x55. For example, 0x3366cc gives 0xff3366cc, 0xaa3366cc
		// and 0x553366cc.
		colorHigh = 0xff000000 | colorLine;
		colorLow = (0xff000000 | colorLine) & 0xaaffffff;
		this.colorLine = (0xff000000 | colorLine) & 0x55ffffff;
		this.colorSelected = colorSelected;
	}
	
	@Override
	public boolean calPosOfElements(float xBase, float yBase, float wBase, float hBase)
	{
		if (!super.calPosOfElements(xBase, yBase, wBase, hBase))
			return false;
		// Does nothing until setData has been called once, since setData returns on null data.
		setData(datasOld, fromX, toX, fromY, toY, targetLine, targetNum);
		return true;
	}
	
	@Override
	public void refresh(Canvas cv)
	{
		float[] dataDraw, valuesDraw;
		int targetNum;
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
			// Only the references are taken under the lock and drawing happens outside it; setData
			// fills a fresh array before swapping it in, so a half-built array is never seen.
			dataDraw = datas;
			valuesDraw = datasValues;
			targetNum = this.targetNum;
			isChanging = false;
			mLock.notifyAll();
		}
		// Needs at least two points. This also keeps the label divisor (point count minus one)
		// from being zero.
		if (dataDraw == null || dataDraw.length < 4)
			return;
		// Adjacent x positions differ by exactly the spacing setData used, so that spacing is
		// recovered here from the data.
		float baseL = dataDraw[2] - dataDraw[0];// 坐标轴和图形间距（短距离）
		// 画坐标轴
		paint.setARGB(255, 255, 255, 255);
		paint.setShader(lgLine);
		paint.setStrokeWidth(4);
		cv.drawLine(baseX + baseL, baseY + baseH - baseL, baseX + baseW - baseL, baseY + baseH - baseL, paint);
		// 画图形
		for (int i = 0; i < dataDraw.length; i += 2)
		{
			if (i != targetNum * 2)
			{
				cv.drawLine(dataDraw[i], baseY + baseH - baseL, dataDraw[i], dataDraw[i + 1], paint);
				cv.drawCircle(dataDraw[i], dataDraw[i + 1], baseL / 6, paint);
			}
		}
		paint.setShader(null);
		// 画线
		float lineY = baseY + 2 * baseL + (toY - targetLine) / (toY - fromY) * (baseH - 3 * baseL);
		paint.setColor(colorLine);
		cv.drawLine(baseX + baseL, lineY, baseX + baseW - baseL, lineY, paint);
		paint.setStrokeWidth(2);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.LEFT);
		cv.drawText(String.valueOf((int) targetLine), baseL, lineY - baseL, paint);
		// 画最高点
		paint.setColor(colorHigh);
		paint.setTextAlign(Paint.Align.CENTER);
		// The search starts at 0, so if every value is 0 or below, index 0 is labelled with 0.
		float maxValue = 0;
		int maxNum = 0;
		for (int i = 0; i < valuesDraw.length; i++)
		{
			if (valuesDraw[i] > maxValue)
			{
				maxValue = valuesDraw[i];
				maxNum = i;
			}
		}
		// 最高点不是选中点时画
		if (maxNum != targetNum)
		{
			// The index is compared with toX thirds to choose the alignment, keeping the label
			// inside the chart near either edge.
			if (maxNum < toX / 3.f)
				paint.setTextAlign(Paint.Align.LEFT);
			else if (maxNum > 2.0f * toX / 3.f)
				paint.setTextAlign(Paint.Align.RIGHT);
			else
				paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(30);
			cv.drawText(String.valueOf((int) maxValue), dataDraw[maxNum * 2], dataDraw[maxNum * 2 + 1] - baseL / 2, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		// 画下方数字
		paint.setTextSize(20);
		// i steps by 2 up to the point count, so every second point gets an x label. The label is
		// interpolated between fromX and toX: with fromX 0, toX 24 and 5 points, index 2 gives 12.
		for (int i = 0; i < dataDraw.length / 2; i += 2)
		{
			if (i != targetNum)
				cv.drawText(String.valueOf((int) (fromX + (toX - fromX) * i / (dataDraw.length / 2 - 1))), dataDraw[i * 2], baseY + baseH - baseL / 4, paint);
		}
		// 画选中状态
		paint.setStrokeWidth(6);
		paint.setColor(colorSelected);
		// The selected index is used without a range check, so targetNum must be below the point
		// count.
		cv.drawLine(dataDraw[targetNum * 2], baseY + baseH - baseL, dataDraw[targetNum * 2], dataDraw[targetNum * 2 + 1], paint);
		cv.drawCircle(dataDraw[targetNum * 2], dataDraw[targetNum * 2 + 1], baseL / 4, paint);
		paint.setStrokeWidth(5);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20);
		cv.drawText(String.valueOf((int) (fromX + (toX - fromX) * targetNum / (dataDraw.length / 2 - 1))), dataDraw[targetNum * 2], baseY + baseH - baseL / 4, paint);
		paint.setStrokeWidth(2);
		paint.setTextSize(30);
		Rect rectTemp = new Rect();
		paint.getTextBounds(String.valueOf((int) valuesDraw[targetNum]), 0, String.valueOf((int) valuesDraw[targetNum]).length(), rectTemp);
		float xText = dataDraw[targetNum * 2], yText = dataDraw[targetNum * 2 + 1] - baseL / 2, wText = rectTemp.width(), hText = rectTemp.height();
		// 选中区域背景绘制防止越界
		RectF rectText;
		// Uses the same thirds rule as the max label. The background rectangle is the text bounds
		// padded by baseL/4 on every side, placed to match the alignment.
		if (targetNum < toX / 3.f)
		{
			paint.setTextAlign(Paint.Align.LEFT);
			rectText = new RectF(xText - baseL / 4, yText - hText - baseL / 4, xText + wText + baseL / 4, yText + baseL / 4);
		}
		else if (targetNum > 2.0f * toX / 3.f)
		{
			paint.setTextAlign(Paint.Align.RIGHT);
			rectText = new RectF(xText - wText - baseL / 4, yText - hText - baseL / 4, xText + baseL / 4, yText + baseL / 4);
		}
		else
		{
			paint.setTextAlign(Paint.Align.CENTER);
			rectText = new RectF(xText - wText / 2 - baseL / 4, yText - hText - baseL / 4, xText + wText / 2 + baseL / 4, yText + baseL / 4);
		}
		paint.setColor(Color.parseColor("#33ffffff"));
		cv.drawRect(rectText, paint);
		// 选中的数字绘制
		paint.setColor(colorSelected);
		cv.drawText(String.valueOf((int) (valuesDraw[targetNum])), dataDraw[targetNum * 2], dataDraw[targetNum * 2 + 1] - baseL / 2, paint);
	}
	
	@Override
	public void close()
	{
	}
	
	/**
	 * A null array is ignored and keeps the previous chart. Coordinates are computed outside the
	 * lock; only the swap is locked.
	 */
	public void setData(float[] datasNew, float fromx, float tox, float fromy, float toy, float targetline, int targetnum)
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
		// Spacing divides the width into nums + 1 gaps. With baseW 600 and 5 values, baseL is 100,
		// and x runs from baseX+100 to baseX+500.
		float baseL = baseW / (nums + 1);// 控件间距（短距离）
		float[] dataDraw = new float[nums * 2];
		for (int i = 0; i < nums; i++)
		{
			dataDraw[2 * i] = baseX + (i + 1) * baseL;
			// Values map linearly between toY, at the top inset of 2·baseL, and fromY, at the
			// bottom inset of baseL. A value halfway between them sits mid-way.
			dataDraw[2 * i + 1] = baseY + 2 * baseL + (toY - datasOld[i]) / (toY - fromY) * (baseH - 3 * baseL);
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
			datasValues = datasNew;
			targetNum = targetnum;
			isChanging = false;
			mLock.notifyAll();
		}
		// Vertical gradient from colorHigh at the top of the plot to colorLow at the baseline. It
		// is shared by the axis and stalks in refresh.
		lgLine = new LinearGradient(0, baseY + 2 * baseL, 0, baseY + baseH - baseL, colorHigh, colorLow, Shader.TileMode.CLAMP);
	}
}
