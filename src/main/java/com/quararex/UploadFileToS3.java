package com.quararex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file to the S3 endpoint of the configuration: PUT {URL_S3}/{bucket}/{file name}.
 */
public class UploadFileToS3 {

    private final File file;
    private final String bucket;

    public UploadFileToS3(File file, String bucket) {
        this.file = file;
        this.bucket = bucket;
    }

    /** True when the server answered 2xx. */
    public boolean execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(myApplication.getURL_S3() + "/" + bucket + "/" + file.getName()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
