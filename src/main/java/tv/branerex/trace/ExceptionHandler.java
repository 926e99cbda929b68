package tv.branerex.trace;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import tv.branerex.PlayerVars;

/**
 * Installs DefaultExceptionHandler, which leaves each crash in FILES_PATH as
 * "<APP_VERSION>-<n>.stacktrace", and posts those files to the report URL, deleting each one sent.
 */
public class ExceptionHandler {
	private static final String TAG = "ExceptionHandler";
	/**
	 * Null until register runs; while it is null, submitStackTraces sends nothing.
	 */
	private static String url;

	public static void register(Context context, String url) {
		ExceptionHandler.url = url;
		// This becomes the prefix of each report file name. Sending reads it back as the text
		// before the first '-', for example "2014120100" from "2014120100-0.stacktrace".
		G.APP_VERSION = String.valueOf(PlayerVars.PLAYERVERSION);
		G.FILES_PATH = context.getFilesDir().getAbsolutePath();
		G.ANDROID_VERSION = Build.VERSION.RELEASE;
		G.PHONE_MODEL = Build.MODEL;
		G.CPU_ABI = Build.CPU_ABI;
		// the handler passes each crash on to the one it replaces (a plain JVM has none: it prints the trace)
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current == null) current = (thread, e) -> e.printStackTrace();
		// A second register keeps the installed handler instead of wrapping it in another one.
		if (!(current instanceof DefaultExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(current));
		}
		// Sending runs on its own thread, so register returns at once and the post never runs on
		// the caller's thread.
		new Thread() {
			@Override
			public void run() {
				submitStackTraces();
			}
		}.start();
	}

	/** Posts every stack-trace file left by earlier crashes; a file is deleted once the server took it. */
	public static synchronized void submitStackTraces() {
		// The method is synchronized, so two calls never post the same file at the same time. A
		// second call finds the files the first one sent already deleted. A null path or an
		// unreadable directory gives null here.
		File[] files = G.FILES_PATH == null ? null : new File(G.FILES_PATH).listFiles();
		if (files == null || url == null) return;
		for (File file : files) {
			String name = file.getName();
			if (!name.endsWith(".stacktrace")) continue;
			try {
				// Each file holds three lines (the Android version, model and CPU ABI) followed by
				// the trace.
				BufferedReader input = new BufferedReader(new FileReader(file));
				String androidVersion = input.readLine();
				String phoneModel = input.readLine();
				String cpuAbi = input.readLine();
				StringBuilder trace = new StringBuilder();
				String line;
				while ((line = input.readLine()) != null) trace.append(line).append('\n');
				input.close();
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// A name without '-' throws here. The catch logs it and the file is kept.
				nvps.add(new BasicNameValuePair("package_version", name.substring(0, name.indexOf('-'))));
				nvps.add(new BasicNameValuePair("android_version", androidVersion));
				nvps.add(new BasicNameValuePair("phone_model", phoneModel));
				nvps.add(new BasicNameValuePair("android_cpuabi", cpuAbi));
				nvps.add(new BasicNameValuePair("stacktrace", trace.toString()));
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				int code = new DefaultHttpClient().execute(post).getStatusLine().getStatusCode();
				// Any other status keeps the file, so the next run sends it again.
				if (code == 200) file.delete();
			} catch (Exception e) {
				// One failing file is logged and skipped; the loop goes on to the rest.
				Log.e(TAG, "stack trace not sent: " + e);
			}
		}
	}
}
