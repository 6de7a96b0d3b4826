/*
 * Writes small bencoded files into a temporary folder and checks which ones BTFileUtil.isBTFile
 * accepts: a single-file and a multi-file torrent pass, while a dictionary without info, a cut-off
 * file and a valid body under a .txt name fail.
 */
package com.priviren.xcloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Torrent validation: the bencoded dictionary must hold announce and a complete info. */
public class BTFileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File torrent(String name, String bencode) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // ISO-8859-1 maps each character to one byte, so the length prefixes, which count bytes,
        // match the text.
        out.write(bencode.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    @Test
    public void onlyCompleteTorrentsPass() throws Exception {
        String info = "4:infod6:lengthi1024e4:name5:a.bin12:piece lengthi16384e6:pieces20:01234567890123456789e";
        assertTrue(BTFileUtil.isBTFile(torrent("single.torrent", "d8:announce14:http://t/annou" + info + "e")));
        String multi = "4:infod5:filesld6:lengthi3e4:pathl1:xeee4:name1:d12:piece lengthi1e6:pieces0:e";
        assertTrue(BTFileUtil.isBTFile(torrent("multi.torrent", "d8:announce1:a" + multi + "e")));
        assertFalse(BTFileUtil.isBTFile(torrent("noinfo.torrent", "d8:announce1:ae")));
        assertFalse(BTFileUtil.isBTFile(torrent("cut.torrent", "d8:announce1:a4:infod6:length")));
        // The content is the same as in the passing single-file case, so only the .txt name makes
        // it fail.
        assertFalse(BTFileUtil.isBTFile(torrent("single.txt", "d8:announce1:a" + info + "e")));
    }
}
