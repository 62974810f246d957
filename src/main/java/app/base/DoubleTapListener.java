package app.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

import j.t_2;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  public j.z.c.a_2<t_2> callback;

  public DoubleTapListener(j.z.c.a_2<t_2> callback) {
    this.callback = callback;
  }

  @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
  public boolean onDoubleTap(MotionEvent motionEvent) {
    // The callback runs first. The default result (false) is then returned, so the double tap is
    // not reported as consumed.
    this.callback.invoke();
    return super.onDoubleTap(motionEvent);
  }
}
