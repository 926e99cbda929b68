/*
 * Gives every SurfaceView under Robolectric a holder with a real Surface and the callback sequence
 * a device would deliver. The shadow's hooks drive one Holder per view. Attaching creates an
 * ImageReader and fires surfaceCreated, then surfaceChanged if the view already has a width. A
 * size change stores the size and fires surfaceChanged while a surface exists. Detaching fires
 * surfaceDestroyed and closes the reader. The detach and size hooks also run SurfaceView's own
 * code through a direct reflector, so the real view still does its part.
 */
package tv.branerex.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowSurfaceView hands out a holder whose getSurface() is null and which never
 * calls surfaceCreated. This one gives each SurfaceView a valid Surface (an ImageReader's) and
 * calls surfaceCreated/surfaceChanged when the view is attached and laid out, surfaceDestroyed
 * when it is detached. Enable with @Config(shadows = ...) or robolectric.properties.
 */
@Implements(value = SurfaceView.class, isInAndroidSdk = false)
public class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
  /**
   * The real view behind this shadow; the reflector calls and Holder.create() read it.
   */
  @RealObject private SurfaceView view;
  /**
   * One holder for the view's whole life, so callbacks added before attach still get
   * surfaceCreated when the view is attached.
   */
  private final Holder holder = new Holder();

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return holder;
  }

  @Implementation
  @Override
  protected void onAttachedToWindow() {
    holder.create();
  }

  @Implementation
  protected void onDetachedFromWindow() {
    holder.destroy();
    // Callbacks hear surfaceDestroyed while the reader is still open, before SurfaceView's own
    // detach code runs.
    reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
  }

  @Implementation
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // SurfaceView's own size handling runs first, then the holder passes the new size on to the
    // callbacks.
    reflector(SurfaceViewReflector.class, view).onSizeChanged(w, h, oldw, oldh);
    holder.changed(w, h);
  }

  @ForType(SurfaceView.class)
  interface SurfaceViewReflector {
    @Direct void onDetachedFromWindow();
    @Direct void onSizeChanged(int w, int h, int oldw, int oldh);
  }

  final class Holder implements SurfaceHolder {
    /**
     * Copy-on-write, so a callback may add or remove callbacks while one of the loops below is
     * walking the set; a callback added twice is kept once.
     */
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
    private ImageReader reader;   // its surface is valid in both graphics modes, a SurfaceTexture's only in LEGACY
    private int width, height;

    void create() {
      // Already created: a second attach fires no second surfaceCreated.
      if (reader != null) return;
      // The buffer stays 1280x720 with two images whatever the view's size; surfaceChanged reports
      // the view's own size instead.
      reader = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2);
      for (Callback c : callbacks) c.surfaceCreated(this);
      // A view laid out before it was attached got onSizeChanged while reader was null, so its
      // size is replayed here.
      if (view.getWidth() > 0) changed(view.getWidth(), view.getHeight());
    }

    void changed(int w, int h) {
      width = w;
      height = h;
      // No surface yet: only the size is kept, for getSurfaceFrame.
      if (reader == null) return;
      for (Callback c : callbacks) c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
    }

    void destroy() {
      // Destroying twice, or before create, does nothing.
      if (reader == null) return;
      for (Callback c : callbacks) c.surfaceDestroyed(this);
      reader.close();
      // With reader null, getSurface returns null again and a later attach builds a fresh reader.
      reader = null;
    }

    @Override public void addCallback(Callback c) { callbacks.add(c); }
    @Override public void removeCallback(Callback c) { callbacks.remove(c); }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int w, int h) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean on) {}
    @Override public Canvas lockCanvas() { return null; }
    @Override public Canvas lockCanvas(Rect dirty) { return null; }
    @Override public void unlockCanvasAndPost(Canvas canvas) {}
    /**
     * The last size passed to changed(), or 0x0 before any.
     */
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
    @Override public Surface getSurface() { return reader == null ? null : reader.getSurface(); }
  }
}
