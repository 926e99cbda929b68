/*
 * XmlLoader calls backgroundCode off the main thread, then successLoad or errorLoad.
 */
package tv.branerex.fileLoader;

import java.io.InputStream;

public interface XmlLoaderCallback{
    public void successLoad(InputStream inputStream);
    public void errorLoad(String error);
    public void backgroundCode(InputStream inputStream);
}
