// Stand-in for the APK-expansion zip library's ZipResourceFile: reads the central directory of
// one or more zip files and hands out a file descriptor for an entry stored without compression
// (as media files are in expansion files). A later (patch) file overrides entries of the same name.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class ZipResourceFile {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int LOCAL_HEADER_SIZE = 30;

    /** Per entry name: file, data offset, length; only stored entries. */
    private final HashMap<String, Object[]> entries = new HashMap<String, Object[]>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long length = raf.length();
            long eocd = -1;
            for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 65535; pos--) {
                raf.seek(pos);
                if (readInt(raf) == EOCD_SIGNATURE) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("not a zip file: " + zipFileName);
            }
            raf.seek(eocd + 10);
            int count = readShort(raf);
            raf.seek(eocd + 16);
            long dirOffset = readInt(raf) & 0xffffffffL;
            long pos = dirOffset;
            for (int i = 0; i < count; i++) {
                raf.seek(pos);
                if (readInt(raf) != CENTRAL_SIGNATURE) {
                    throw new IOException("bad central directory: " + zipFileName);
                }
                raf.seek(pos + 10);
                int method = readShort(raf);
                raf.seek(pos + 20);
                long compressedSize = readInt(raf) & 0xffffffffL;
                raf.seek(pos + 28);
                int nameLength = readShort(raf);
                int extraLength = readShort(raf);
                int commentLength = readShort(raf);
                raf.seek(pos + 42);
                long localOffset = readInt(raf) & 0xffffffffL;
                byte[] name = new byte[nameLength];
                raf.readFully(name);
                pos += 46 + nameLength + extraLength + commentLength;

                // Entries stored with compression are left out of the map here, while the library
                // keeps them (readable through its getInputStream) and gives null from
                // getAssetFileDescriptor only for those; so here a compressed patch entry does not
                // hide a stored main-file entry of the same name.
                if (method == 0) {
                    raf.seek(localOffset + 26);
                    int localNameLength = readShort(raf);
                    int localExtraLength = readShort(raf);
                    long dataOffset = localOffset + LOCAL_HEADER_SIZE + localNameLength + localExtraLength;
                    entries.put(new String(name, "UTF-8"), new Object[] { file, dataOffset, compressedSize });
                }
            }
        } finally {
            raf.close();
        }
    }

    /** A descriptor of the entry's bytes, or null if there is no such stored entry. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Object[] entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open((File) entry[0], ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, (Long) entry[1], (Long) entry[2]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int readInt(RandomAccessFile raf) throws IOException {
        int b0 = raf.read();
        int b1 = raf.read();
        int b2 = raf.read();
        int b3 = raf.read();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShort(RandomAccessFile raf) throws IOException {
        return raf.read() | (raf.read() << 8);
    }
}
