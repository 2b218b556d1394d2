/*
 * Adds a fixed gap after every RecyclerView item except the last.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

  private final int verticalSpaceHeight;

  public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
    this.verticalSpaceHeight = verticalSpaceHeight;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
      // The value is set as the right edge of outRect (left, top, right, bottom), so the gap is
      // horizontal; the last adapter position gets no offset.
      outRect.set(0, 0, verticalSpaceHeight, 0);
    }
  }
}
