/*
 * Hashes a five-byte file through both MD5Util entry points and checks the lower-case hex result,
 * plus the empty string for a missing file. It then encrypts a password with PasswordUtils and
 * checks the full MD5-crypt string, that it is recognised as encrypted, and the part left once the
 * prefix is taken off.
 */
package com.priviren.xcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File MD5 (upload resume, native-lib check) and the MD5-crypt form of account passwords. */
public class DigestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileMd5IsTheLowerHexDigestOfTheWholeFile() throws Exception {
        File file = folder.newFile("a.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Util.getFileMD5String(file.getAbsolutePath()));
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Util.getFileMD5WholeString(file));
        // A missing file gives an empty string instead of throwing; this check goes through the
        // File overload, the first one through the path overload.
        assertEquals("", MD5Util.getFileMD5String(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void passwordIsMd5CryptWithTheXcloudSalt() {
        // value from: openssl passwd -1 -salt xcloud 123456
        String encrypted = PasswordUtils.encryptionPassword("123456");
        assertEquals("$1$xcloud$Psg/omEl1gtfN8cKaBjLm3", encrypted);
        assertTrue(PasswordUtils.isEncryptionPassword(encrypted));
        // Only the part after the third $ is kept: the $1$ marker and the salt are dropped.
        assertEquals("Psg/omEl1gtfN8cKaBjLm3", PasswordUtils.getRealEncryptionPassword(encrypted));
    }
}
