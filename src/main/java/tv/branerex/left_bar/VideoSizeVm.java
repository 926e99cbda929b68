package tv.branerex.left_bar;

import android.arch.lifecycle.q;
import android.databinding.i;
import android.databinding.k;
import android.databinding.n;

import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;

/**
 * Three flags mirror sizeMode 0 normal, 1 full, 2 crop; the stored size is read at construction
 * and written back on each change.
 */
public class VideoSizeVm extends q {

    public final k isFull = new k(false);
    public final k isCrop = new k(false);
    public final k isNormal = new k(false);
    public final n sizeMode = new n(0);

    private PlayerSession settings;

    public VideoSizeVm(){
        settings = BranerexApp.instance.getDatabase();

        int size = settings.getVideoSize();
        // A stored size outside 0 to 2 sets no flag while sizeMode still takes that value.
        switch (size) {
            case 0: {
                isNormal.a(true);
                break;
            }
            case 1: {
                isFull.a(true);
                break;
            }
            case 2: {
                isCrop.a(true);
                break;
            }
        }
        // Set before the listeners below are attached, so startup neither writes the setting back
        // nor reports a change.
        sizeMode.b(size);

        // Exactly one size flag stays set; unsetting the only active one turns it back on
        isFull.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                // Setting the other two false re-enters their listeners; each sees this flag true
                // and stops, so there is no loop.
                if (isFull.b()) {
                    isCrop.a(false);
                    isNormal.a(false);
                    sizeMode.b(1);
                    settings.setVideoSize(1);
                } else if(!isCrop.b() && !isNormal.b()) {
                    isFull.a(true);
                }
            }
        });

        isCrop.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (isCrop.b()){
                    isFull.a(false);
                    isNormal.a(false);
                    sizeMode.b(2);
                    settings.setVideoSize(2);
                } else if(!isFull.b() && !isNormal.b()) {
                    isCrop.a(true);
                }
            }
        });

        isNormal.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (isNormal.b()) {
                    isCrop.a(false);
                    isFull.a(false);
                    sizeMode.b(0);
                    settings.setVideoSize(0);
                } else if (!isCrop.b() && !isFull.b()) {
                    isNormal.a(true);
                }
            }
        });

    }
}
