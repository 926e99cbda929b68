/*
 * Finds the package names of APK files that start with a fixed prefix. findPackagesIn walks a
 * directory tree for .apk files, and for each one readManifestPackage opens the archive and parses
 * its binary manifest with the apk-parser library to read the declared package. Matching names are
 * collected in the order the files are listed.
 */
package tv.branerex.util;

import net.dongliu.apk.parser.parser.XmlTranslator;
import net.dongliu.apk.parser.struct.resource.ResourceTable;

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
     * A path that does not exist or is not a directory gives an empty list. The search recurses
     * into subdirectories and matches the "apk" extension, and a package found in two files is
     * added twice.
     */
    public List<String> findPackagesIn(String path)
    {
        File root = new File(path);
        List<String> packages = new ArrayList<>();

        if (root.exists() && root.isDirectory())
        {
            Iterator<File> it = FileUtils.listFiles(root, new String[]{"apk"}, true).iterator();

            while(it.hasNext())
            {
                File apkFile = it.next();
                String packageName = this.readManifestPackage(apkFile);

                if(packageName.startsWith(this.packagePrefix))
                {
                    packages.add(packageName);
                }
            }
        }

        return packages;
    }

    /**
     * Reads the binary AndroidManifest.xml from the archive and parses it with BinaryXmlParser,
     * which feeds ApkMetaTranslator through the composite streamer; the translator then supplies
     * the package name. Any exception during opening, reading or parsing returns "".
     */
    private String readManifestPackage(File apk)
    {
        try (ZipFile zipFile = new ZipFile(apk))
        {
            byte[] bytes = IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry("AndroidManifest.xml")));
            Locale locale = Locale.getDefault();
            XmlTranslator xmlTranslator = new XmlTranslator();
            ResourceTable resourceTable = new ResourceTable();
            net.dongliu.apk.parser.parser.ApkMetaTranslator apkMetaTranslator = new net.dongliu.apk.parser.parser.ApkMetaTranslator(resourceTable, locale);
            net.dongliu.apk.parser.parser.CompositeXmlStreamer xmlStreamer = new net.dongliu.apk.parser.parser.CompositeXmlStreamer(xmlTranslator, apkMetaTranslator);
            net.dongliu.apk.parser.parser.BinaryXmlParser parser = new net.dongliu.apk.parser.parser.BinaryXmlParser(ByteBuffer.wrap(bytes), resourceTable);
            parser.setLocale(locale);
            parser.setXmlStreamer(xmlStreamer);
            parser.parse();

            return apkMetaTranslator.getApkMeta().getPackageName();
        } catch (Exception e)
        {
            return "";
        }
    }
}
