/*
 * Makes three checkboxes act as a single choice among the CROP, NORMAL and FULL zoom modes, saved
 * in the "UserInfo" preferences under s_zoomtype. The constructor, the click handlers and
 * toggleVideoZoomType all go through setVideoZoomType. That method updates the boxes, then saves
 * the mode and notifies the listener only when the mode actually changed.
 */
package tv.branerex.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import tv.branerex.R;

public class VideoZoomPanel {

    /**
     * The values 1 to 3 are consecutive so that toggleVideoZoomType can cycle through them by
     * adding one.
     */
    public static final int CROP = 1;
    public static final int NORMAL = 2;
    public static final int FULL = 3;

    private RelativeLayout layout;
    private CheckBox normal;
    private CheckBox crop;
    private CheckBox full;
    private Activity activity;
    /**
     * Starts at 0, which matches no mode, so the constructor's first setVideoZoomType always
     * counts as a change and writes the restored mode back.
     */
    private int currentVideoZoom;
    private VideoZoomTypeListener videoZoomTypeListener;

    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEdit;

    public VideoZoomPanel(Activity activity){
        this.activity = activity;

        normal = (CheckBox) activity.findViewById(R.id.normal_video_button);
        crop = (CheckBox) activity.findViewById(R.id.crop_video_button);
        full = (CheckBox) activity.findViewById(R.id.full_video_button);
        layout = (RelativeLayout) activity.findViewById(R.id.video_size_buttons);

        settings = this.activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        settingsEdit = settings.edit();
        // No listener can be set yet, so restoring the saved mode notifies no one.
        setVideoZoomType(settings.getInt("s_zoomtype", NORMAL));

        initListeners();
    }

    private void initListeners(){
        normal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setVideoZoomType(NORMAL);
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setVideoZoomType(CROP);
            }
        });

        full.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setVideoZoomType(FULL);
            }
        });
    }

    private void setVideoZoomType(int zoomType){
        switch (zoomType){
            case NORMAL:
                normal.setChecked(true);
                crop.setChecked(false);
                full.setChecked(false);
                break;
            case CROP:
                normal.setChecked(false);
                crop.setChecked(true);
                full.setChecked(false);
                break;
            case FULL:
                normal.setChecked(false);
                crop.setChecked(false);
                full.setChecked(true);
                break;
            // Any unknown value, for example 7, falls back to NORMAL and is saved as NORMAL.
            default:
                zoomType = NORMAL;
                normal.setChecked(true);
                crop.setChecked(false);
                full.setChecked(false);
                break;
        }
        // Clicking the box that is already selected checks it again, since a CheckBox click would
        // otherwise uncheck it, but skips saving and notifying.
        if(currentVideoZoom != zoomType){
            currentVideoZoom = zoomType;

            settingsEdit.putInt("s_zoomtype", currentVideoZoom);
            settingsEdit.commit();

            if(videoZoomTypeListener != null){
                videoZoomTypeListener.changeVideoZoomType(currentVideoZoom);
            }
        }
    }

    public int getCurrentVideoZoomType(){
        return currentVideoZoom;
    }

    public void toggleVideoZoomType(){
        // Cycles CROP to NORMAL to FULL and back to CROP. For example, FULL is 3; 3+1=4, 4%4=0,
        // and 0 maps to CROP.
        int newZoomType = currentVideoZoom + 1;
        newZoomType = newZoomType % 4;
        if(newZoomType == 0) newZoomType = CROP;

        setVideoZoomType(newZoomType);
    }

    public void show(Boolean visible){
        if(visible){
            layout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the panel but keeps the space it takes in the layout.
            layout.setVisibility(View.INVISIBLE);
        }

    }

    public void setVideoZoomTypeListener(VideoZoomTypeListener listener){
        videoZoomTypeListener = listener;
    }

    public interface VideoZoomTypeListener{
        public void changeVideoZoomType(int zoom);
    }
}
