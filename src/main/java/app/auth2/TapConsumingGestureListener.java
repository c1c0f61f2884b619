package app.auth2;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Minimal {@link android.view.GestureDetector.SimpleOnGestureListener} that reports single taps,
 * so the owning detector returns true when a tap ends.
 * 手势识别 {@link android.view.GestureDetector.SimpleOnGestureListener}
 */
public final class TapConsumingGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) { return true; }
}
