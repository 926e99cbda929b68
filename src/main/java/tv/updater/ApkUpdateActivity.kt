/*
 * Hosts an UpdateFragment that downloads an APK. start() packs the download URL and an activity
 * name under keys from UpdateFragment.factory, and onCreate reads them back with the same keys.
 * onCreate also picks a writable output file and reuses the fragment tagged "update_fragment" if
 * one exists, creating it otherwise. Back presses and storage-permission results are passed on to
 * that fragment.
 */
package tv.updater

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import tv.updater.ui.update.UpdateFragment
import java.io.File

class ApkUpdateActivity : AppCompatActivity() {

    companion object {

        fun start(context: Context, downloadUr: String, activityName: String) {
            val t = Intent(context, ApkUpdateActivity::class.java)
            val fc = UpdateFragment.factory
            t.putExtra(fc.downloadUrlKey(), downloadUr)
            t.putExtra(fc.activityNameKey(), activityName)
            context.startActivity(t)
        }
    }

    private var updateFragment: UpdateFragment? = null

    /**
     * Tries the external cache dir, then public Downloads, then falls back to the internal
     * cacheDir, checking only canWrite. For example, if the external cache is null and Downloads
     * is not writable, the result is cacheDir/<fileName>.
     */
    fun buildOutputPath(fileName: String): String {
        var dir: File? = getExternalCacheDir()
        //first try cache dir
        if (dir != null && dir!!.canWrite()) {
            dir = externalCacheDir
        } else {
            dir = null
        }
        //try a public download folder
        if (dir == null && Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canWrite()) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        }
        //or use internal cachedir
        if (dir == null || !dir!!.canWrite()) {
            dir = cacheDir
        }
        return File(dir, fileName).absolutePath
    }

    /**
     * The activity handles back first; the fragment is told afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (updateFragment != null) {
            updateFragment!!.handleBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apk_update_activity)

        // After recreation the fragment manager restores the fragment under this tag, so reusing
        // it avoids building a second instance.
        if (updateFragment == null) {
            updateFragment = supportFragmentManager.findFragmentByTag("update_fragment") as UpdateFragment?
        }

        if (updateFragment == null) {
            val fc = UpdateFragment.factory

            // Missing extras become empty strings rather than null.
            val downloadUrl = intent?.extras?.getString(fc.downloadUrlKey()) ?: ""

            val dstPath = buildOutputPath("$packageName.apk")

            val activityName = intent?.extras?.getString(fc.activityNameKey()) ?: ""

            updateFragment = fc.newInstance(downloadUrl, dstPath, activityName)
        }

        // Only on first creation; on recreation the restored fragment is already attached, so
        // replacing it again would add a duplicate.
        if (savedInstanceState == null) {
            Log.e("updata", " a $supportFragmentManager $updateFragment")
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, updateFragment!!, "update_fragment")
                    .commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked. A denial with a rationale due goes to
        // showPermissionRationale; any other denial goes to onPermissionDenied.
        if (requestCode == UpdateFragment.factory.permissionRequestCode()) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateFragment?.onPermissionGranted()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                updateFragment?.showPermissionRationale()
            } else {
                updateFragment?.onPermissionDenied()
            }
        }
    }
}
