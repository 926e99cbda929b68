package tv.branerex.util;

import d.a.a.a.b.h;
import d.a.a.a.c.e.d_2;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

public class ApkScanner
{
    private String packagePrefix = "tv.branerex";

    /**
     * Recursively scans the directory for .apk files and returns the manifest package names
     * starting with packagePrefix; a missing path or a non-directory gives an empty list.
     */
    public List<String> findPackagesIn(String path)
    {
        File root = new File(path);
        List<String> packages = new ArrayList<>();

        if (root.exists() && root.isDirectory())
        {
            Iterator it = FileUtils.listFiles(root, new String[]{"apk"}, true).iterator();

            while(it.hasNext())
            {
                File apkFile = (File)it.next();
                String packageName = this.readManifestPackage(apkFile);

                if(packageName.startsWith(this.packagePrefix))
                {
                    packages.add(packageName);
                }
            }
        }

        return packages;
    }

    private String readManifestPackage(File apk)
    {
        // Any failure, including an APK with no AndroidManifest.xml entry, returns an empty
        // string, so that file is never counted.
        try
        {
            ZipFile zipFile = new ZipFile(apk);
            byte[] bytes = IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry("AndroidManifest.xml")));
            Locale locale = Locale.getDefault();
            h resources = new h();
            d_2 strings = new d_2();
            d.a.a.a.b.a_2 builder = new d.a.a.a.b.a_2(strings, locale);
            d.a.a.a.b.d_2 xmlListener = new d.a.a.a.b.d_2(resources, builder);
            d.a.a.a.b.c_2 translator = new d.a.a.a.b.c_2(ByteBuffer.wrap(bytes), strings);
            translator.a(locale);
            translator.a(xmlListener);
            translator.a();

            return builder.a().a();
        } catch (Exception e)
        {
            return "";
        }
    }
}
