package tv.branerex.player;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
  private static String margins(View v) {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
    return lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + "," + lp.bottomMargin;
  }

  /** The stream's size, forced to the channel's aspect, fits, stretches or crops within the view. */
  @Test
  public void surfaceMarginsFollowResizeModeAndAspect() {
    VideoView view = new VideoView(RuntimeEnvironment.getApplication());
    SurfaceView surface = new SurfaceView(view.getContext());
    view.addView(surface, new FrameLayout.LayoutParams(-1, -1));
    view.setVideoView(surface);
    // Margins are computed against this measured and laid-out 1920x1200.
    view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1920, 1200);

    view.setVideoSize(1280, 720, 0);          // source aspect, fit
    // 1280x720 scaled by 1.5 is 1920x1080, leaving (1200-1080)/2 = 60 above and below.
    assertEquals("0,60,0,60", margins(surface));
    view.setResizemode(2);                     // crop: set alone, it waits for the relayout
    assertEquals("0,60,0,60", margins(surface));
    view.relayout();
    // Crop fills the height: scaling by 5/3 makes the width 2133, and (1920-2133)/2 truncates to
    // -106.
    assertEquals("-106,0,-106,0", margins(surface));
    view.setResizemode(1);                     // stretch
    view.relayout();
    assertEquals("0,0,0,0", margins(surface));
    view.setResizemode(0);
    view.setVideoSize(720, 576, 2);           // a 4:3 channel: 768x576, fit
    // 768x576 scaled to 1600x1200 leaves (1920-1600)/2 = 160 on each side.
    assertEquals("160,0,160,0", margins(surface));
    view.setVideoSize(1022, 576, 1);          // a wide one: 1024x576 in 1920x1200
    // 1024x576 fits as 1920x1080, leaving 60 above and below, as at the start.
    assertEquals("0,60,0,60", margins(surface));
  }
}
