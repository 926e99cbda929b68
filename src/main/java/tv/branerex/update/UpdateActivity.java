/*
 * Screen that downloads and installs an app update. On each start it registers a local receiver
 * for DownloadProgress broadcasts and, once write-storage permission is granted, starts
 * DownloadService. The receiver copies each state into VmUpdate for the layout. When a finished
 * state arrives, the saved APK is checked against the installed app's signatures and then handed
 * to the system installer. The cancel button opens an external web page instead; any other click
 * repeats the permission check and download.
 */
package tv.branerex.update;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import tv.branerex.R;
import tv.branerex.databinding.UpdateBinding;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {
	private VmUpdate viewModel = new VmUpdate();
	private UpdateBinding binding;

	private boolean hasStoragePermission() {
		int hasStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return hasStoragePermission == PackageManager.PERMISSION_GRANTED;
	}

	private void checkPermissionAndDownload() {
		if(hasStoragePermission()) {
			startDownload();
		} else {
			requestStoragePermission();
		}
	}

	/**
	 * Returns true only when the archive can be parsed, carries at least one signature, and its
	 * signature array equals the installed package's in count and order. Any lookup failure gives
	 * false.
	 */
	private boolean hasInstalledAppSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void  installApk() {
		File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "paromtv.apk");
		// A mismatched or unreadable file is deleted and an error is shown, and installation does
		// not start.
		if(!hasInstalledAppSignature(output)) {
			output.delete();
			viewModel.errorMessage.set("Ошибка проверки файла обновления");
			viewModel.hasError.set(true);
			viewModel.statusText.set("");
			return;
		}
		Uri source;
		// From Android N onward, passing a file URI to another app throws FileUriExposedException,
		// so a FileProvider content URI under authority "tv.branerex.provider" is used instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			source = FileProvider.getUriForFile(this, "tv.branerex.provider", output);
		} else {
			source = Uri.fromFile(output);
		}

		Intent intent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.setData(source);
			// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(source, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		// The activity finishes once the installer intent has been started.
		finish();
	}

	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// Error states clear the status text. Other states update the progress bar, and
			// progress 100 switches the status text to the loaded message. Only a state with
			// finished set starts installApk, and in DownloadService only onDownloadComplete sets
			// it.
			if(intent.getAction().equals("message_progress")) {
				DownloadProgress state = intent.getParcelableExtra("download");
				if(state.hasError()) {
					viewModel.errorMessage.set(state.getErrorMessage());
					viewModel.hasError.set(true);
					viewModel.statusText.set("");
				} else {
					viewModel.hasError.set(false);
					viewModel.errorMessage.set("");
					viewModel.progress.set(state.getProgress());
					if(state.getProgress() == 100) {
						viewModel.statusText.set("Файл загружен");
					} else {
						viewModel.statusText.set("Загрузка обновления ...");
					}

					if(state.isFinished()) {
						installApk();
					}
				}
			}
		}
	};

	/**
	 * Paired with unregisterProgressReceiver in onStop, so states broadcast while the activity is
	 * stopped are not received.
	 */
	private void registerProgressReceiver() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_progress");
		localBroadcastManager.registerReceiver(progressReceiver, intentFilter);
	}

	/**
	 * Request code 1 must match the check in onRequestPermissionsResult.
	 */
	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, 1);
	}

	private void unregisterProgressReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
	}

	public void startDownload() {
		startService(new Intent(this, DownloadService.class));
	}

	@Override public void onClick(View v) {
		if(binding.cancelButton.equals(v)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvupdates.example/android"));
			startActivity(intent);
			finish();
		} else {
			checkPermissionAndDownload();
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.update);
		binding.setViewModel(viewModel);
		binding.setClickHandler(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is read because exactly one permission is requested.
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startDownload();
			} else {
				// Permission Denied
				viewModel.errorMessage.set("Permission Denied, Please allow to proceed !");
			}
		}
	}

	/**
	 * Every return to the foreground issues a new DownloadService start; IntentService queues
	 * those intents and handles them one after another.
	 */
	@Override public void onStart() {
		super.onStart();
		registerProgressReceiver();
		checkPermissionAndDownload();
	}

	@Override public void onStop() {
		super.onStop();
		unregisterProgressReceiver();
	}
}
