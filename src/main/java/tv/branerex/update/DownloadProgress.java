/*
 * Parcelable snapshot of an update download (percent, finished flag and error state), sent from
 * DownloadService to UpdateActivity as a broadcast extra. writeToParcel and the private Parcel
 * constructor must keep the same field order: int, int, string, int. Booleans are stored as 1 or
 * 0.
 */
package tv.branerex.update;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadProgress implements Parcelable {
	/**
	 * Percent as computed by DownloadService; it stays 0 in error states.
	 */
	private int progress;
	private boolean finished = false;
	private String errorMessage = "";
	private boolean hasError = false;

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getProgress() {
		return this.progress;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean hasError() {
		return this.hasError;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here defines the read order in the Parcel constructor.
		dest.writeInt(progress);
		dest.writeInt(finished ? 1: 0);
		dest.writeString(errorMessage);
		dest.writeInt(hasError ? 1: 0);
	}

	public static final Creator<DownloadProgress> CREATOR = new Creator<DownloadProgress>() {
		@Override
		public DownloadProgress createFromParcel(Parcel in) {
			return new DownloadProgress(in);
		}

		@Override
		public DownloadProgress[] newArray(int size) {
			return new DownloadProgress[size];
		}
	};

	public DownloadProgress() {
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setError(boolean error) {
		this.hasError = error;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String message) {
		this.errorMessage = message;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any stored value other than 1
	 * becomes false.
	 */
	private DownloadProgress(Parcel in) {
		this.progress = in.readInt();
		this.finished = (in.readInt() == 1);
		this.errorMessage = in.readString();
		this.hasError = (in.readInt() == 1);
	}
}
