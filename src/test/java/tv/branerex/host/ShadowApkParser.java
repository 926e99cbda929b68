package tv.branerex.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's APK parser, for getPackageArchiveInfo: Android's own needs native zip code and
 * memory-mapped buffers that the JVM doesn't give it, so this one reads an archive's JAR (v1)
 * signers with the JDK, which verifies each digest. A missing, unsigned or tampered archive gives
 * null, as on a device. Enabled in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowApkParser extends ShadowApplicationPackageManager {
  @Implementation
  @Override
  protected PackageInfo getPackageArchiveInfo(String path, int flags) {
    // With verification on, each entry read is checked against its signed digest.
    try (JarFile jar = new JarFile(path, true)) {
      // With no manifest entry, getInputStream fails and the catch returns null.
      JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
      try (InputStream in = jar.getInputStream(manifest)) {
        in.readAllBytes();  // the signers are known once the entry is read to its end
      }
      Certificate[] certs = manifest.getCertificates();
      // An unsigned entry has no certificates.
      if (certs == null) return null;
      PackageInfo info = new PackageInfo();
      // Signatures are filled only when the caller asks for them, as on the platform.
      if ((flags & PackageManager.GET_SIGNATURES) != 0) {
        info.signatures = new Signature[certs.length];
        for (int i = 0; i < certs.length; i++) info.signatures[i] = new Signature(certs[i].getEncoded());
      }
      return info;
    } catch (Exception e) {
      return null;
    }
  }
}
