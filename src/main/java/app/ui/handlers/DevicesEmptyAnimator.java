/*
 * Starts the looping "no devices" animation on the devices screen. When run, it finds the
 * empty-devices phone image in the fragment's view and sizes the given circle to that image. It
 * centres the circle on the image and gives it a blue stroke. It then starts an endless
 * circle-expansion animation together with a one-shot expand animation on the image. The work
 * happens in run so it can be posted once the view has been laid out and the image has a real
 * width and height.
 */
package app.ui.handlers;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import com.zenlabex.setlight.view.ETCCircle;

import app.ui.touch.CircleExpandAnimation;

public final class DevicesEmptyAnimator implements Runnable {
    public final DevicesViewFragment fragment;
    public final ETCCircle circle;
    @Override
    public final void run() {
        View view = this.fragment.getView();
        // If the fragment has no view, or the image is missing, nothing happens, so running this
        // early or after teardown is harmless.
        if (view != null) {
            View emptyDeviceImageView = view.findViewById(R.id.devicesViewFragment_emptyDevicesViewPhone_imageView);
            if (emptyDeviceImageView != null) {
                Animation cardAnimation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.anim_expand_edv_phone);
                // The image's pixel width is both the circle's starting radius and the first size
                // passed to the expansion, so a 200 px wide image starts the ring at radius 200.
                float growSize = (float)emptyDeviceImageView.getWidth();
                this.circle.setRadius(growSize);
                // Centre the circle on the image view (integer half of its size)
                this.circle.setXCoordinate(emptyDeviceImageView.getX() + emptyDeviceImageView.getWidth() / 2);
                this.circle.setYCoordinate(emptyDeviceImageView.getY() + emptyDeviceImageView.getHeight() / 2);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(this.fragment.getResources().getColor(R.color.ETCBlue));
                paint.setStrokeWidth(10.0F);
                this.circle.setPaint(paint);
                // The expansion receives the image width and 600 as its two size arguments, and
                // each cycle lasts 2000 ms.
                Animation circleAnimation = new CircleExpandAnimation(this.circle, growSize, 600.0F);
                circleAnimation.setDuration(2000L);
                // A repeat count of -1 is Animation.INFINITE, so the ring keeps expanding until it
                // is cleared.
                circleAnimation.setRepeatCount(-1);
                // Both animations start only while the circle has no animation attached, so
                // running this again does not restart or stack them.
                if ((this.circle.getAnimation() == null)) {
                    this.circle.startAnimation(circleAnimation);
                    emptyDeviceImageView.startAnimation(cardAnimation);
                }
            }
        }
    }
    public DevicesEmptyAnimator(DevicesViewFragment fragment, ETCCircle circle) {
        this.fragment = fragment;
        this.circle = circle;
    }
}
