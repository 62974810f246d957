/*
 * An Animator listener that sets the given view to GONE when the animation finishes, taking it out
 * of layout; the other three callbacks do nothing.
 */
package app.base;

import android.animation.Animator;
import android.view.View;

public final class HideOnAnimationEnd implements Animator.AnimatorListener {
  public final View view;

  public HideOnAnimationEnd(View view) {
    this.view = view;
  }

  @Override // android.animation.Animator.AnimatorListener
  public void onAnimationCancel(Animator animator) {
  }

  @Override // android.animation.Animator.AnimatorListener
  public void onAnimationEnd(Animator animator) {
    // Animator.cancel() also calls onAnimationEnd after onAnimationCancel, so a cancelled
    // animation still hides the view.
    this.view.setVisibility(View.GONE);
  }

  @Override // android.animation.Animator.AnimatorListener
  public void onAnimationRepeat(Animator animator) {
  }

  @Override // android.animation.Animator.AnimatorListener
  public void onAnimationStart(Animator animator) {
  }
}
