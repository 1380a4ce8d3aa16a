package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps flushed events as encrypted files under the app's files dir until they are uploaded.
 */
public class TagentFileStore {

    public interface StoreListener {
        /** Called after the uploaded files were removed. */
        void onFinish();
    }

    public StoreListener storeListener;
    /** When false nothing is stored. */
    public boolean hostAccess;
    public final Encryptor encryptor = new Encryptor();
    private final File dir;
    /** Files handed out by the last readUploadList, removed once uploaded. */
    private final List<File> reading = new ArrayList<>();

    public TagentFileStore(Context context, Addition addition) {
        dir = new File(context.getFilesDir(), addition.storeDir);
    }

    /** Writes the content to a new file; true when saved. */
    public boolean saveToFile(byte[] content) {
        if (!hostAccess) return false;
        try {
            dir.mkdirs();
            File file = File.createTempFile("ev_", ".dat", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The contents of all stored files. */
    public List<String> readUploadList() {
        reading.clear();
        List<String> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File file : files) {
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
                list.add(new String(bytes, StandardCharsets.UTF_8));
                reading.add(file);
            } catch (IOException ignored) {
            }
        }
        return list;
    }

    /** Removes the files of the last readUploadList. */
    void removeUploaded() {
        for (File file : reading) file.delete();
        reading.clear();
        if (storeListener != null) storeListener.onFinish();
    }

    /**
     * AES/CBC with the app key (SHA-256, first 16 bytes) and a random IV put before the cipher
     * text, all as one Base64 line. Returns "" when it cannot encrypt, so nothing is saved.
     */
    public static class Encryptor {
        public String encrypt(String content) {
            try {
                byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                        .digest(TagentConfig.getAppKey().getBytes(StandardCharsets.UTF_8)), 16);
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, 16 + body.length);
                System.arraycopy(body, 0, out, 16, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
