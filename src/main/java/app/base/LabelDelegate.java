/*
 * Supplies SwipeCallback with per-row settings: the swipe direction flags, the text drawn behind a
 * row on each side, and the action run after a left or right swipe.
 */
package app.base;

import androidx.recyclerview.widget.RecyclerView;

public interface LabelDelegate {
  int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

  String getLeftLabel(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

  String getRightLabel(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

  void onSwipedLeft(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

  void onSwipedRight(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
