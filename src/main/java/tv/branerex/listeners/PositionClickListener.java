/*
 * Remembers a fixed position and hands it, together with the clicked view, to a callback, so one
 * callback can serve many list rows.
 */
package tv.branerex.listeners;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

  public interface PositionClickCallback {
    void onItemClick(int position, View view);
  }

  final PositionClickCallback callback;
  final int position;

  public PositionClickListener(PositionClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    callback.onItemClick(position, view);
  }
}
