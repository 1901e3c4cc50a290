package com.sonyericsson.capuchin.extensiongenerator.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Capuchin extension generator's unzipper: extracts a zip file into a folder.
 */
public class Unzipper {

    private final ZipFile zip;

    private final String destDir;

    /**
     * @param zip the zip file, which the caller closes
     * @param destDir the folder to extract it into
     */
    public Unzipper(ZipFile zip, String destDir) {
        this.zip = zip;
        this.destDir = destDir;
    }

    /**
     * Extracts every entry, creating its folders.
     *
     * @throws IOException if an entry cannot be read or written
     */
    public void extract() throws IOException {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File target = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            InputStream in = zip.getInputStream(entry);
            OutputStream out = new FileOutputStream(target);
            try {
                in.transferTo(out);
            } finally {
                out.close();
                in.close();
            }
        }
    }
}
