/*
 * A touch listener keeps one state machine across events. DOWN reads the view's matrix and starts
 * a drag. A second finger farther than 10px away switches to zoom around the finger midpoint. Any
 * finger lifting ends the gesture. Each MOVE rebuilds the matrix from the snapshot in savedMatrix,
 * so changes never pile up within a gesture. The result is written back to the view after every
 * event.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag with one finger and pinch-zoom with two on an ImageView whose scale type is MATRIX. The
 * matrix is taken from the view at the start of each gesture, so a newly set image starts from
 * wherever the view currently places it.
 */
public class MulitPointTouchListener implements View.OnTouchListener {

    /**
     * Gesture states. NONE ignores moves until the next DOWN.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Work matrix written to the view. savedMatrix is the snapshot that each move starts from.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Drag origin in view coordinates. mid is the zoom pivot, and oldDist is the finger spacing
     * when zoom began.
     */
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener must be attached only to ImageViews, otherwise this cast throws.
        ImageView view = (ImageView) v;
        // The masked action is needed so second-finger events arrive as ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Read from the view on every new gesture, so changes made elsewhere, such as a
                // new image matrix, are picked up.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Very close fingers give an unstable ratio, so zooming starts only beyond 10px.
                if (oldDist > 10f) {
                    // Snapshots the matrix as dragged so far, so the zoom builds on the drag
                    // instead of undoing it.
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture. The finger still down does not drag
                // again until a fresh DOWN.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from start and applied to the snapshot, not to the
                    // last position, so rounding errors cannot build up.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100px apart at the start and 150px now give scale 1.5
                        // about mid. Moving back to 100px returns to 1.0.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Written even when nothing changed, such as on UP, which is harmless because matrix then
        // equals the last state.
        view.setImageMatrix(matrix);
        // Consuming every event, DOWN included, is what makes the view deliver the MOVE and
        // POINTER events that follow.
        return true;
    }

    private float spacing(MotionEvent event) {
        // Uses pointer indexes 0 and 1, the first two fingers. It is called only where a second
        // pointer exists.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
