package app.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A null label from either getter means no text is drawn on that side.
 */
public interface LabelDelegate {
  int getMovementFlags(RecyclerView recyclerView, RecyclerView.d0 viewHolder);

  String getLeftLabel(RecyclerView recyclerView, RecyclerView.d0 viewHolder);

  String getRightLabel(RecyclerView recyclerView, RecyclerView.d0 viewHolder);

  void onSwipedLeft(RecyclerView recyclerView, RecyclerView.d0 viewHolder);

  void onSwipedRight(RecyclerView recyclerView, RecyclerView.d0 viewHolder);
}
