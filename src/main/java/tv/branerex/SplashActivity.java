/*
 * Forwards straight to MainActivity and finishes itself, so Back from the main screen does not
 * return to this empty launcher.
 */
package tv.branerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.branerex.main.MainActivity;

/** The launcher: starts the main screen and finishes. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
