package app.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the view VISIBLE (0) when the fade-in starts, so it shows while its alpha rises.
 */
public final class FadeInAnimatorListener extends AnimatorListenerAdapter {
  public final View view;

  public FadeInAnimatorListener(View view) {
    this.view = view;
  }

  @Override // android.animation.Animator.AnimatorListener
  public void onAnimationStart(Animator animator) {
    // Visibility is set at start, so the view is shown from the first frame; nothing here hides it
    // again.
    this.view.setVisibility(View.VISIBLE);
  }
}
