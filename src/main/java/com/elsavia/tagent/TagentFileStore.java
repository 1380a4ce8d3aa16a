/*
 * Stores event batches as files in a private subdirectory and hands them back as strings for
 * upload. saveToFile writes each batch to a new uniquely named file; readUploadList reads every
 * file and remembers which ones it read, and removeUploaded later deletes exactly those, so files
 * saved between the two calls survive. Encryptor turns text into Base64 that carries its own IV,
 * keyed from TagentConfig.appKey.
 */
package com.elsavia.tagent;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TagentFileStore {

    public interface StoreListener {
        void onFinish();
    }

    public StoreListener storeListener;
    public boolean hostAccess;
    public final Encryptor encryptor = new Encryptor();
    private final File dir;
    /** Files read by the last readUploadList, removed once uploaded. */
    private final List<File> reading = new ArrayList<>();

    public TagentFileStore(Context context, Addition addition) {
        dir = new File(context.getFilesDir(), addition.storeDir);
    }

    public boolean saveToFile(byte[] content) {
        // Saving is refused unless hostAccess is set; the caller sees false, as with a write
        // error.
        if (!hostAccess) return false;
        // Creates the directory on first save; readUploadList copes with it missing because
        // listFiles then returns null.
        dir.mkdirs();
        try {
            // createTempFile picks a fresh name starting ev_ and ending .dat, so saves never
            // overwrite each other.
            return writeFile(File.createTempFile("ev_", ".dat", dir), content, false);
        } catch (IOException e) {
            return false;
        }
    }

    public List<String> readUploadList() {
        // Clearing first limits deletion to this read; a second call before removeUploaded
        // replaces the earlier set.
        reading.clear();
        List<String> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File file : files) {
            try {
                list.add(new String(readFile(file), UTF_8));
                // Only files read in full are queued for deletion; an unreadable file is skipped
                // and stays for the next round.
                reading.add(file);
            } catch (IOException ignored) {
            }
        }
        return list;
    }

    void removeUploaded() {
        for (File file : reading) file.delete();
        reading.clear();
        // The listener fires after every deletion pass, even when nothing had been read.
        if (storeListener != null) storeListener.onFinish();
    }

    public static byte[] readFile(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Buffer is sized from the file length; readFully throws if fewer bytes are available,
            // so a partial file is never returned.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return bytes;
        }
    }

    /**
     * Reports failure as false instead of throwing; append true adds to the end, false replaces
     * the contents.
     */
    public static boolean writeFile(File file, byte[] content, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** AES/CBC keyed by SHA-256 of the app key, IV first, Base64; "" on failure, so nothing is saved. */
    public static class Encryptor {
        public String encrypt(String content) {
            try {
                // The 32-byte digest is cut to its first 16 bytes below, giving an AES-128 key; a
                // null appKey throws and lands in the catch.
                byte[] key = MessageDigest.getInstance("SHA-256").digest(TagentConfig.appKey.getBytes(UTF_8));
                // A new random IV per call, so equal inputs encrypt differently; it is stored in
                // front of the ciphertext.
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(content.getBytes(UTF_8));
                // Layout is 16 IV bytes then the ciphertext; e.g. 10 bytes of text pad to 16,
                // giving 32 bytes and 44 Base64 characters.
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
