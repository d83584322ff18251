// Stand-in for the ZoomView library: a container that zooms and pans its child by pinch, double tap and drag.
package pl.polidea.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {
    private float maxZoom = 2.0f;
    private float zoom = 1.0f;
    private float panX;
    private float panY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1.0f ? 1.0f : maxZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom <= 1.0f || scaleDetector.isInProgress()) return false;
                panTo(panX - dx, panY - dy);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        zoomTo(zoom, 0, 0);
    }

    /** Zooms to the given factor (1 to the maximum), keeping the point (focusX, focusY) of this view in place. */
    private void zoomTo(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1.0f, Math.min(maxZoom, newZoom));
        float ratio = newZoom / zoom;
        zoom = newZoom;
        panTo(focusX - (focusX - panX) * ratio, focusY - (focusY - panY) * ratio);
    }

    private void panTo(float x, float y) {
        // The zoomed child always covers this view: it is never moved past an edge.
        panX = Math.max(getWidth() * (1 - zoom), Math.min(0, x));
        panY = Math.max(getHeight() * (1 - zoom), Math.min(0, y));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While zoomed in, drags pan the page instead of reaching an enclosing pager.
        if (zoom > 1.0f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }
}
