/*
 * Downloads the update APK on an IntentService worker thread and reports progress both as
 * notification 0 and as local "message_progress" broadcasts carrying a DownloadProgress.
 * onHandleIntent posts the first notification and then runs startDownload. startDownload executes
 * the request synchronously, throttles progress callbacks and streams the body into a file in the
 * public Downloads directory. Both completion and errors are broadcast, and both cancel
 * notification 0.
 */
package tv.branerex.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Response;

import tv.branerex.R;
import tv.branerex.api.ApiClient;

public class DownloadService extends IntentService {
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Time of the last reported progress in milliseconds. startDownload resets it to 0 so the
	 * first callback always reports.
	 */
	private long lastUpdate;

	public DownloadService() {
		super("Download Service");
	}

	/**
	 * Each throttled state reaches both the activity broadcast and the notification's progress
	 * bar, whose maximum is fixed at 100.
	 */
	private void updateNotification(DownloadProgress state) {
		broadcastProgress(state);

		notificationBuilder.setProgress(100, state.getProgress(), false);
		notificationBuilder.setContentText("Загрузка обновления ...");
		notificationManager.notify(0, notificationBuilder.build());
	}

	@Override protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setSmallIcon(R.drawable.settings);
		notificationBuilder.setContentTitle("Загрузка");
		notificationBuilder.setContentText("Загрузка обновления");
		notificationBuilder.setAutoCancel(true);
		notificationManager.notify(0, notificationBuilder.build());

		startDownload();
	}

	@Override public void onTaskRemoved(Intent rootIntent) {
		notificationManager.cancel(0);
	}

	private void startDownload() {
		lastUpdate = 0;
		try {
			Response<ResponseBody> response = ApiClient.createApiService(new ApiClient.DownloadProgressListener() {
				@Override
				public void onProgress(long progress, long total, boolean done) {
					// Reports at most once every 500 ms; callbacks in between are dropped.
					if(System.currentTimeMillis() - lastUpdate > 500) {
						lastUpdate = System.currentTimeMillis();

						DownloadProgress state = new DownloadProgress();
						// Float division avoids integer truncation: 2,500,000 of 10,000,000 bytes
						// gives 0.25 × 100 = 25.
						state.setProgress((int)((float)progress / total * 100));
						updateNotification(state);
					}
				}
			}).getApk().execute();
			ResponseBody body = response.body();
			// A non-successful response or a missing body is reported with the HTTP code, and
			// nothing is saved.
			if(!response.isSuccessful() || body == null) {
				showError("Ошибка загрузки обновления: " + response.code());
			} else {
				saveApk(body);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A null exception message becomes an empty string, so the contains check below cannot
			// throw.
			String message = e.getMessage() == null ? "": e.getMessage();
			// Messages containing "timeout" are replaced by a connectivity hint; any other message
			// is shown as it stands.
			if(message.contains("timeout")) {
				showError("Ошибка загрузки обновления, проверте подключение к интернету");
			} else {
				showError(message);
			}
			notificationManager.cancel(0);
		}
	}

	private void onDownloadComplete() {
		DownloadProgress state = new DownloadProgress();
		state.setProgress(100);
		state.setFinished(true);
		broadcastProgress(state);
		notificationManager.cancel(0);
	}

	/**
	 * Broadcasts an error state with progress 0, then cancels the notification that
	 * updateNotification has just posted.
	 */
	private void showError(String message) {
		DownloadProgress state = new DownloadProgress();
		state.setError(true);
		state.setErrorMessage(message);
		updateNotification(state);
		notificationManager.cancel(0);
	}

	/**
	 * Copies the body in 4 KB chunks through an 8 KB buffered stream, overwriting any earlier file
	 * with the same name. Both streams are closed in finally even when a read or write throws. The
	 * completion broadcast is sent only after a full copy, and an IOException propagates to the
	 * catch in startDownload.
	 */
	private void saveApk(ResponseBody body) throws IOException {
		int count;
		byte data[] = new byte[4096];

		body.contentLength();
		InputStream bis = new BufferedInputStream(body.byteStream(), 8192);
		File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "paromtv.apk");
		OutputStream outputStream = new FileOutputStream(output);

		try {
			while ((count = bis.read(data)) != -1) {
				outputStream.write(data, 0, count);
			}

			outputStream.flush();
		} finally {
			outputStream.close();
			bis.close();
		}
		onDownloadComplete();
	}

	/**
	 * The action string and the "download" extra key must match what UpdateActivity's receiver
	 * reads. LocalBroadcastManager delivers only within this app.
	 */
	private void broadcastProgress(DownloadProgress state) {
		Intent intent = new Intent("message_progress");
		intent.putExtra("download", state);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
