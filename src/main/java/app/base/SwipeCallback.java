/*
 * An ItemTouchHelper callback that lets a row be swiped left or right to trigger an action without
 * removing it. While a row is dragged, onChildDraw paints a colored background, an optional icon
 * and the delegate's label on the side being revealed. It records a direction once the drag passes
 * half the row width, and when the row is back at dX 0 it calls the delegate's onSwipedLeft or
 * onSwipedRight. The thresholds of Float.MAX_VALUE keep ItemTouchHelper from finishing any swipe,
 * and the delegate picks the allowed directions for each row.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlabex.setlight.R;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeCallback extends ItemTouchHelper.SimpleCallback {
  public final LabelDelegate delegate;
  /**
   * Background and text colors are color resource ids and icons are drawable resource ids. A null
   * icon draws nothing, and a null text color falls back to R.color.ETCLabel. The left fields
   * apply when dX < 0 (row dragged left), the right ones when dX > 0.
   */
  public final int leftBackgroundColor;
  public final Integer leftIcon;
  public final Integer leftTextColor;
  public final int rightBackgroundColor;
  public final Integer rightIcon;
  public final Integer rightTextColor;
  /**
   * Set when a drag passes half the width, and reset once it drops back under half or once the
   * delegate has been told. A single field serves whichever row is being swiped.
   */
  public SwipeDirection swipeDirection;

  public enum SwipeDirection {
    SWIPED_LEFT,
    SWIPED_RIGHT
  }

  public SwipeCallback(LabelDelegate delegate, int leftBackgroundColor, Integer leftIcon, Integer leftTextColor, int rightBackgroundColor, Integer rightIcon, Integer rightTextColor) {
    // 12 is ItemTouchHelper.LEFT | RIGHT (4 | 8) and 0 turns drag off; the getMovementFlags
    // override below supplies the flags ItemTouchHelper actually reads.
    super(0, 12);
    if (delegate != null) {
      this.delegate = delegate;
      this.leftBackgroundColor = leftBackgroundColor;
      this.leftIcon = leftIcon;
      this.leftTextColor = leftTextColor;
      this.rightBackgroundColor = rightBackgroundColor;
      this.rightIcon = rightIcon;
      this.rightTextColor = rightTextColor;
      return;
    }
    // throw null raises a NullPointerException, so a missing delegate fails at construction.
    throw null;
  }

  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (recyclerView == null) {
      throw null;
    } else if (viewHolder == null) {
      throw null;
    } else {
      View heightView = viewHolder.itemView;
      int height = heightView.getHeight();
      View widthView = viewHolder.itemView;
      int width = widthView.getWidth();
      // The icon is half the row height and centered vertically: a 120 px row gives a 60 px icon
      // with 30 px above and below.
      double rowHeight = height;
      double iconSize = 0.5d * rowHeight;
      int iconSizePx = (int) iconSize;
      int iconMargin = (int) ((rowHeight - iconSize) / 2);
      Context context = recyclerView.getContext();
      Resources resources = context.getResources();
      float density = resources.getDisplayMetrics().density;
      // 16 scaled by screen density is 16 dp in pixels, or 32 px at density 2.
      float textSize = 16.0f * density;
      float zero = 0;
      Integer iconOffset = null;
      if (dX < zero) {
        ColorDrawable colorDrawable = new ColorDrawable(recyclerView.getContext().getColor(this.leftBackgroundColor));
        View topView = viewHolder.itemView;
        int top = topView.getTop();
        View rightView = viewHolder.itemView;
        int right = rightView.getRight();
        View bottomView = viewHolder.itemView;
        colorDrawable.setBounds(0, top, right, bottomView.getBottom());
        colorDrawable.draw(canvas);
        Integer icon = this.leftIcon;
        if (icon != null) {
          Drawable drawable = recyclerView.getContext().getDrawable(icon.intValue());
          if (drawable != null) {
            View iconLeftView = viewHolder.itemView;
            // The icon sits 75 px in from the right edge: with right at 1080 and a 60 px icon it
            // spans x 945..1005.
            int iconLeft = (iconLeftView.getRight() - 75) - iconSizePx;
            View iconTopView = viewHolder.itemView;
            int iconTop = iconTopView.getTop() + iconMargin;
            View iconRightView = viewHolder.itemView;
            int iconRight = iconRightView.getRight() - 75;
            View iconBottomView = viewHolder.itemView;
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottomView.getBottom() - iconMargin);
          }
          if (drawable != null) {
            drawable.draw(canvas);
          }
        }
        String leftLabel = this.delegate.getLeftLabel(recyclerView, viewHolder);
        if (leftLabel != null) {
          TextPaint textPaint = new TextPaint();
          textPaint.setTextSize(textSize);
          Rect rect = new Rect();
          textPaint.getTextBounds(leftLabel, 0, leftLabel.length(), rect);
          View labelWidthView = viewHolder.itemView;
          // The label ends 100 px from the right edge, moved further left by the icon size when
          // there is an icon. Width 1080, text width 200 and a 60 px icon give x 720. The 100 and
          // the 75 are raw pixels, not scaled by density.
          float textX = this.leftIcon != null
              ? (float) labelWidthView.getWidth() - rect.width() - 100 - iconSizePx
              : (float) labelWidthView.getWidth() - rect.width() - 100;
          View labelYView = viewHolder.itemView;
          float y = labelYView.getY();
          View labelHeightView = viewHolder.itemView;
          // The baseline is the row's vertical center plus half the text height; getY() includes
          // any translation of the row.
          float textY = (rect.height() / 2.0f) + ((labelHeightView.getHeight() / 2.0f) + y);
          Paint paint = new Paint();
          paint.setColor(this.leftTextColor != null ? recyclerView.getContext().getColor(this.leftTextColor.intValue()) : recyclerView.getContext().getColor(R.color.ETCLabel));
          paint.setStyle(Paint.Style.FILL);
          paint.setTextSize(textSize);
          canvas.drawText(leftLabel, textX, textY, paint);
        }
      } else if (dX > zero) {
        ColorDrawable colorDrawable = new ColorDrawable(recyclerView.getContext().getColor(this.rightBackgroundColor));
        View topView = viewHolder.itemView;
        int top = topView.getTop();
        View rightView = viewHolder.itemView;
        int right = rightView.getRight();
        View bottomView = viewHolder.itemView;
        colorDrawable.setBounds(0, top, right, bottomView.getBottom());
        colorDrawable.draw(canvas);
        Integer icon = this.rightIcon;
        if (icon != null) {
          Drawable drawable = recyclerView.getContext().getDrawable(icon.intValue());
          if (drawable != null) {
            View iconLeftView = viewHolder.itemView;
            // Mirrors the left side: the icon sits 75 px in from the left edge.
            int iconLeft = iconLeftView.getLeft() + 75;
            View iconTopView = viewHolder.itemView;
            int iconTop = iconTopView.getTop() + iconMargin;
            View iconRightView = viewHolder.itemView;
            int iconRight = iconRightView.getLeft() + 75 + iconSizePx;
            View iconBottomView = viewHolder.itemView;
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottomView.getBottom() - iconMargin);
          }
          if (drawable != null) {
            drawable.draw(canvas);
          }
        }
        String rightLabel = this.delegate.getRightLabel(recyclerView, viewHolder);
        if (rightLabel != null) {
          TextPaint textPaint = new TextPaint();
          textPaint.setTextSize(textSize);
          Rect rect = new Rect();
          textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), rect);
          if (this.rightIcon != null) {
            iconOffset = Integer.valueOf(iconSizePx + 100);
          }
          // The label starts 100 px in, or at icon size + 100 when there is an icon, which is 160
          // for a 60 px icon.
          int textX = iconOffset != null ? iconOffset.intValue() : 100;
          View labelHeightView = viewHolder.itemView;
          float halfHeight = labelHeightView.getHeight() / 2.0f;
          float textY = (rect.height() / 2.0f) + halfHeight + labelHeightView.getY();
          Paint paint = new Paint();
          paint.setColor(this.rightTextColor != null ? recyclerView.getContext().getColor(this.rightTextColor.intValue()) : recyclerView.getContext().getColor(R.color.ETCLabel));
          paint.setStyle(Paint.Style.FILL);
          paint.setTextSize(textSize);
          canvas.drawText(rightLabel, textX, textY, paint);
        }
      }
      // A swipe past half the width is reported once the row has settled back.
      SwipeDirection swipeDirection = null;
      // dX of 0 means the row is back at rest. A recorded direction is reported once and then
      // cleared, since the local swipeDirection is still null here.
      if (dX == 0.0f) {
        SwipeDirection current = this.swipeDirection;
        if (current != null) {
          int ordinal = current.ordinal();
          if (ordinal == 0) {
            this.delegate.onSwipedLeft(recyclerView, viewHolder);
          } else if (ordinal == 1) {
            this.delegate.onSwipedRight(recyclerView, viewHolder);
          }
          this.swipeDirection = swipeDirection;
        }
      } else if (isCurrentlyActive && this.swipeDirection == null && Math.abs(dX) >= width * 0.5f) {
        viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (dX > zero) {
          swipeDirection = SwipeDirection.SWIPED_RIGHT;
        } else {
          swipeDirection = SwipeDirection.SWIPED_LEFT;
        }
        this.swipeDirection = swipeDirection;
      } else if (isCurrentlyActive && this.swipeDirection != null && Math.abs(dX) < width * 0.5f) {
        this.swipeDirection = swipeDirection;
      }
      // The super call sets dX and dY as the row's translation, so without it the row would not
      // move.
      super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  /**
   * The delegate gives the swipe directions; rows are never dragged.
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // The delegate's value becomes the swipe flags, so returning 0 turns swiping off for that row.
    return makeMovementFlags(0, this.delegate.getMovementFlags(recyclerView, viewHolder));
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    // No move happens, since the drag flags are always 0.
    return false;
  }

  /**
   * Never reached while the thresholds below keep every row from being swiped away; the delegate
   * hears of a swipe in onChildDraw once the row has settled back.
   */
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }

  @Override
  public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
    // A fraction of Float.MAX_VALUE is never reached, so a released row always settles back rather
    // than being swiped out.
    return Float.MAX_VALUE;
  }

  @Override
  public float getSwipeEscapeVelocity(float defaultValue) {
    // Likewise, no fling speed counts as a swipe.
    return Float.MAX_VALUE;
  }
}
