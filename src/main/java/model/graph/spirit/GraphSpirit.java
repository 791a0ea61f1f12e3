/*
 * Keeps a list of GraphAction objects for a sprite, along with two bitmaps, a matrix and an
 * anti-aliased paint. Adding and clearing actions both synchronize on mLock, wait while isDrawing
 * is set, raise the flag during the change, then clear it and wake every waiter.
 */
package model.graph.spirit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;

import model.graph.GraphAction;

public class GraphSpirit {

    // Action
    private ArrayList<GraphAction> alGraphAction = new ArrayList<GraphAction>();

    private Bitmap bitmapMatrix;
    private Bitmap bitmapOrig;

    // Lock when drawing
    private Object mLock = new Object();
    private boolean isDrawing = false;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public GraphSpirit() {
        paint.setAntiAlias(true);
    }

    // Add and remove action
    public void addAction(GraphAction graphAction) {
        synchronized (mLock) {
            while (isDrawing) {
                try {
                    // An interrupt is only logged, and the loop tests the flag again, so the call
                    // keeps waiting instead of giving up.
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isDrawing = true;
            // Start adding
            alGraphAction.add(graphAction);
            // end adding
            isDrawing = false;
            mLock.notifyAll();
        }
    }

    public void clearAction(){
        synchronized (mLock) {
            while (isDrawing) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isDrawing = true;
            // Start clearing
            alGraphAction.clear();
            // end clearing
            isDrawing = false;
            mLock.notifyAll();
        }
    }
}
