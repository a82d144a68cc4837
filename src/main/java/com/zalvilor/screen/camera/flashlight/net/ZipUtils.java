/*
 * Extracts the file entries of a zip archive into a target directory, creating folders as needed
 * and reporting each written file to an UnzipListener.
 */
package com.zalvilor.screen.camera.flashlight.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import flashlight.hawk.com.log.SimpleLog;

public class ZipUtils {

    public static void unzip(File zipFile, String descDir, UnzipListener listener) {
        FileOutputStream fileOut = null;
        InputStream inputStream = null;
        File descFile = new File(descDir);
        // mkdirs builds the whole chain, so descDir may be several levels below an existing
        // folder.
        if (!descFile.exists()) {
            descFile.mkdirs();
        }
        // try-with-resources closes the archive. A read failure anywhere stops extraction, and
        // files already written stay in place.
        try (ZipFile zipFileLoad = new ZipFile(zipFile)) {
            // The trailing separator keeps a sibling such as gif2 from matching the gif prefix
            // below.
            String basePath = descFile.getCanonicalPath() + File.separator;
            for (Enumeration en = zipFileLoad.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) en.nextElement();
                if (!entry.isDirectory()) {
                    String desc = descDir + File.separator + entry.getName();
                    // Reinterprets the path's ISO-8859-1 bytes as GB2312 before the path is used
                    // as a file name.
                    desc = new String(desc.getBytes("8859_1"), "GB2312");
                    File desFile = new File(desc);
                    // Entries whose resolved path, after .. segments and links, leaves the target
                    // directory are skipped without notice.
                    if (!desFile.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    File parentFile = desFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    inputStream = zipFileLoad.getInputStream(entry);
                    fileOut = new FileOutputStream(desFile);
                    byte[] buffer = new byte[1024 * 10];
                    int readedBytes;
                    // Copies in 10 KB chunks until the entry's stream ends.
                    while ((readedBytes = inputStream.read(buffer)) > 0) {
                        fileOut.write(buffer, 0, readedBytes);
                    }
                    inputStream.close();
                    fileOut.close();
                    SimpleLog.logErrorSimple("FlashGifLoader", "upzip suc");
                    // Reports only the bare file name, not its subfolder inside the archive.
                    listener.onFileUnzipped(desFile.getName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError();
        } finally {
            // Closes streams left open when an exception interrupted a copy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
