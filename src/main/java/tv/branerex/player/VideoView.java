/*
 * Positions a child video view inside a `FrameLayout` by setting its margins, so the picture keeps
 * the chosen aspect and scaling. It stores the container size from `onSizeChanged`, the last video
 * size, the resize mode and the aspect mode. `relayout`, `onSizeChanged` and `setVideoSize` all
 * recompute the layout. `layoutVideo` first derives the video width from the aspect mode, stores
 * the result, and then computes equal margins on opposite sides for fit, stretch or crop. Finally
 * it sets those margins on the child and posts a layout request.
 */
package tv.branerex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    /**
     * Resize modes are 0 fit, 1 stretch and 2 crop; aspect modes are 0 source ratio, 1 16:9 and 2
     * 4:3.
     */
    private int resizeMode = 0;
    private float videoWidth=0.0f;
    private float videoHeight=0.0f;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private View videoView = null;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the stored sizes, so it has no effect until a video size has been reported.
     */
    public void relayout() {
        layoutVideo(videoWidth, videoHeight, resizeMode);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        screenWidth = w;
        screenHeight = h;

        Log.e("videovm", "w = " + screenWidth + " h = " + screenHeight);
        layoutVideo(videoWidth, videoHeight, resizeMode);
    }

    public void setResizemode(int resizeMode) {
        // Only stores the mode; callers call `relayout` afterwards to apply it.
        this.resizeMode = resizeMode;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    private int aspectMode = 0;

    public void setVideoSize(int width, int height, int aspectMode) {
        // Stored before layout because `layoutVideo` reads the field, not a parameter.
        this.aspectMode = aspectMode;
        layoutVideo(width, height, resizeMode);
    }

    private void layoutVideo(float videoWidth, float videoHeight, int resizeMode) {
        Log.e("videovm", "videoWidth " + videoWidth + " videoHeight " + videoHeight);

        // Skips layout until a real size is known, for example before the first report, when both
        // sizes are 0.
        if(videoWidth <= 0 || videoHeight <= 0)
            return;

        // A forced ratio replaces the width and keeps the height: in mode 1 a 720-pixel-high video
        // is treated as 1280 wide. Because the stored width is already adjusted, recomputing with
        // the same mode gives the same result.
        switch(aspectMode) {
            case 0:
                // original ratio
                break;
            case 1:
                // 16:9 ratio
                videoWidth = 16.0f * videoHeight / 9.0f;
                break;
            case 2:
                // 4:3 ratio
                videoWidth = 4.0f * videoHeight / 3.0f;
                break;
        }

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        int marginLeft = 0;
        int marginTop = 0;

        switch(resizeMode) {
            case 0: {
                //fit inside the view, keeping the aspect ratio
                float scale;
                // Dividing an int by a float gives float division. For a 1920x1080 screen and
                // 1440x1080 video the ratios are 1.333 and 1.0, so the smaller one, 1.0, is used:
                // the margins are 240 left and right and 0 on the top and bottom.
                if (screenWidth / videoWidth < screenHeight / videoHeight) {
                    scale = screenWidth / videoWidth;
                } else {
                    scale = screenHeight / videoHeight;
                }
                marginLeft = (int) ((screenWidth - scale * videoWidth) / 2f);
                marginTop = (int) ((screenHeight - scale * videoHeight) / 2f);
            }
            break;

            // Margins stay 0, so the child fills the whole view whatever the ratio.
            case 1:
                //stretch to the whole view
                break;

            case 2: {
                //fill the view, cropping what does not fit
                float scale;
                // Taking the larger ratio makes the video cover the view: for the same 1920x1080
                // screen and 1440x1080 video, the scale is 1.333 and the height 1440, so marginTop
                // is -180 and the overflow lies outside the view.
                if (screenWidth / videoWidth > screenHeight / videoHeight) {
                    scale = screenWidth / videoWidth;
                } else {
                    scale = screenHeight / videoHeight;
                }
                marginLeft = (int) ((screenWidth - scale * videoWidth) / 2f);
                marginTop = (int) ((screenHeight - scale * videoHeight) / 2f);
                break;
            }
        }

        if(videoView != null) {
            Log.e("videovm",
                    "marginLeft " + marginLeft + " marginTop " + marginTop + " videoWidth  " + videoWidth + " videoHeight " + videoHeight
                            + " scaleType " + resizeMode + " screenWidth  " + screenWidth + " screenHeight " + screenHeight);

            LayoutParams lp = (LayoutParams) videoView.getLayoutParams();
            // The left and top values are used on both sides, which centres the child.
            lp.setMargins(marginLeft, marginTop, marginLeft, marginTop);
            // The layout request is posted so it runs after the current message, which matters
            // when this code runs from `onSizeChanged` during a layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            Log.e("videovm", "right " + lp.rightMargin);
        }
    }
}
