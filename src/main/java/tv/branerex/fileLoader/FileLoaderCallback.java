/*
 * Receives a FileLoader outcome: the saved path, or an error message.
 */
package tv.branerex.fileLoader;

public interface FileLoaderCallback {
	public void successLoad(String filePath);
	public void errorLoad(String error);
}
