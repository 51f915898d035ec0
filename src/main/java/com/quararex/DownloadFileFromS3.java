package com.quararex;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one object from the S3 endpoint of the configuration: GET {URL_S3}/{bucket}/{key}
 * into a local file.
 */
public class DownloadFileFromS3 {

    private final File dest;
    private final String bucket;
    private final String key;

    public DownloadFileFromS3(File dest, String bucket, String key) {
        this.dest = dest;
        this.bucket = bucket;
        this.key = key;
    }

    /** Returns the written file; any failure throws. */
    public File execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(myApplication.getURL_S3() + "/" + bucket + "/" + key).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
                throw new IOException("S3 GET " + bucket + "/" + key + ": HTTP " + code);
            Utils.copy(connection.getInputStream(), dest);
            return dest;
        } finally {
            connection.disconnect();
        }
    }
}
