/*
 * Remembers a fixed position and hands it, together with the view and its new focus state, to a
 * callback, so one callback can track focus across many rows.
 */
package tv.branerex.listeners;

import android.view.View;

public final class PositionFocusListener implements View.OnFocusChangeListener {

  public interface PositionFocusCallback {
    void onItemFocusChanged(int position, View view, boolean hasFocus);
  }

  final PositionFocusCallback callback;
  final int position;

  public PositionFocusListener(PositionFocusCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    callback.onItemFocusChanged(position, view, hasFocus);
  }
}
