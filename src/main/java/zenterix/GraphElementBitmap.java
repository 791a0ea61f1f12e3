/*
 * Draws one bitmap, stretched to fill the element's rectangle. The bitmap is given through
 * setBitmap, rescaled by scaleBitmap whenever the bitmap or the layout changes, and drawn by
 * refresh. The source and the scaled bitmap each have a lock object and a busy flag. Any thread
 * touching a bitmap waits on that lock while the flag is set. scaleBitmap holds the source lock
 * while it takes the scale lock. close takes the two locks one after the other, then recycles both
 * bitmaps.
 */
package zenterix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class GraphElementBitmap extends GraphModel
{
	// 原始图片和调整大小后的图片
	private Bitmap bitOrig, bitScale;
	
	// 两张图片的安全保护
	private boolean isBitScaleChanging = false, isBitOrigChanging = false;
	
	/**
	 * Monitors for bitOrig and bitScale. Each pairs with its own busy flag and is used in
	 * wait/notifyAll loops.
	 */
	private Object lockOrig = new Object(), lockScale = new Object();
	
	public GraphElementBitmap(Context context, float xRadio, float yRadio, float wRadio, float hRadio)
	{
		super(context, xRadio, yRadio, wRadio, hRadio);
	}
	
	@Override
	public boolean calPosOfElements(float xBase, float yBase, float wBase, float hBase)
	{
		System.out.println("ZlGraphElementBitmap");
		// The base constructor calls this with all zeros. The base check fails then, so the code
		// returns before the lock fields are used.
		if (!super.calPosOfElements(xBase, yBase, wBase, hBase))
			return false;
		// The layout size changed, so the scaled copy is rebuilt to the new baseW by baseH.
		scaleBitmap();
		return true;
	}
	
	@Override
	public void refresh(Canvas cv)
	{
		synchronized (lockScale)
		{
			while (isBitScaleChanging)
				try
				{
					lockScale.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isBitScaleChanging = true;
			// A null or recycled bitmap is skipped, so drawing before setBitmap or after close
			// draws nothing.
			if (bitScale != null && !bitScale.isRecycled())
				cv.drawBitmap(bitScale, baseX, baseY, paint);
			isBitScaleChanging = false;
			lockScale.notifyAll();
		}
	}
	
	@Override
	public void close()
	{
		synchronized (lockOrig)
		{
			while (isBitOrigChanging)
				try
				{
					lockOrig.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isBitOrigChanging = true;
			if (bitOrig != null && !bitOrig.isRecycled())
			{
				bitOrig.recycle();
				bitOrig = null;
			}
			isBitOrigChanging = false;
			lockOrig.notifyAll();
		}
		synchronized (lockScale)
		{
			while (isBitScaleChanging)
				try
				{
					lockScale.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isBitScaleChanging = true;
			if (bitScale != null && !bitScale.isRecycled())
			{
				bitScale.recycle();
				bitScale = null;
			}
			isBitScaleChanging = false;
			lockScale.notifyAll();
		}
		// Only requests a collection after both bitmaps are recycled; the JVM may ignore it.
		System.gc();
	}
	
	public void setAlpha(int alpha)
	{
		// Clamps into the 0–255 range that Paint accepts, so 300 becomes 255 and -5 becomes 0.
		if (alpha < 0)
			alpha = 0;
		else if (alpha > 255)
			alpha = 255;
		paint.setAlpha(alpha);
	}
	
	/**
	 * A null bitmap keeps the current image but still applies the dither flag.
	 */
	public void setBitmap(Bitmap bitmap, boolean isDither)
	{
		if (bitmap != null)
		{
			synchronized (lockOrig)
			{
				while (isBitOrigChanging)
					try
					{
						lockOrig.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				isBitOrigChanging = true;
				bitOrig = bitmap;
				isBitOrigChanging = false;
				lockOrig.notifyAll();
			}
			// Called after the source lock is released, because scaleBitmap takes that lock
			// itself.
			scaleBitmap();
		}
		
		paint.setDither(isDither);
	}
	
	private void scaleBitmap()
	{
		synchronized (lockOrig)
		{
			while (isBitOrigChanging)
				try
				{
					lockOrig.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			isBitOrigChanging = true;
			// Skips scaling until a layout with positive size has been set.
			if (bitOrig != null && !bitOrig.isRecycled() && baseW > 0 && baseH > 0)
			{
				Matrix mat = new Matrix();
				// The per-axis factors are float divisions. A 200×100 source into a 400×50
				// rectangle gives factors 2.0 and 0.5.
				mat.postScale(baseW / bitOrig.getWidth(), baseH / bitOrig.getHeight());
				synchronized (lockScale)
				{
					while (isBitScaleChanging)
						try
						{
							lockScale.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					isBitScaleChanging = true;
					// Replaces the reference without recycling the previous scaled bitmap.
					bitScale = Bitmap.createBitmap(bitOrig, 0, 0, bitOrig.getWidth(), bitOrig.getHeight(), mat, true);
					isBitScaleChanging = false;
					lockScale.notifyAll();
				}
			}
			isBitOrigChanging = false;
			lockOrig.notifyAll();
		}
	}
}
