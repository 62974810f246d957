/*
 * Runs the given callback on each double tap, then returns what
 * SimpleOnGestureListener.onDoubleTap returns (false), so the tap is not reported as consumed.
 */
package app.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  public Function0<Unit> callback;

  public DoubleTapListener(Function0<Unit> callback) {
    this.callback = callback;
  }

  @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
  public boolean onDoubleTap(MotionEvent motionEvent) {
    this.callback.invoke();
    return super.onDoubleTap(motionEvent);
  }
}
