/*
 * Downloads an HTTP resource to a local file and checks that the byte count matches what was
 * expected. downloadFile opens the connection, streams the body into the file in 4096-byte chunks,
 * and counts the bytes as it goes. It takes the expected size from checkDownloadSize, which reads
 * it from the URL's query, or else from the response's Content-Length. On any failed check or
 * IOException the partial file is deleted and false is returned; closeQuietly releases both
 * streams on every path.
 */
package com.talbenor.net;

import android.text.TextUtils;

import com.talbenor.libs.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
    private static final String LOGTAG = Downloader.class.getSimpleName();

    /**
     * 解析下载文件大小
     *
     * @param url 下载网址
     * @return 下载文件大小
     */
    public int checkDownloadSize(String url) {
        int option = url.indexOf("?");
        if (option > 0) {
            String p = url.substring(option).toLowerCase();
            String key = "size=";
            int i = p.indexOf(key);
            if (i > 0) {
                String value = p.substring(i + key.length());
                if (!TextUtils.isEmpty(value)) {
                    try {
                        // The value runs to the end of the query, so it parses only when size= is
                        // the last parameter; otherwise the exception is caught and 0 is returned,
                        // which callers treat as unknown.
                        return Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    public boolean downloadFile(String srcfile, final String destfile, boolean overwrite) {
        Log.d(LOGTAG + "downloadFile:" + srcfile);
        if (TextUtils.isEmpty(srcfile)) {
            return false;
        }
        Log.d(LOGTAG + "downloadFile:" + destfile);
        File file = new File(destfile);

        try {
            // An existing file with overwrite false counts as success, and no network request is
            // made.
            if (file.exists()) {
                if (overwrite) {
                    file.delete();
                } else {
                    return true;
                }
            }
            URL url = new URL(srcfile);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 允许自动跳转
            HttpURLConnection.setFollowRedirects(true);
            // 设置超时
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // 创建文件
            file.createNewFile();

            OutputStream output = null;
            InputStream inputStream = null;
            try {
                output = new FileOutputStream(file);
                inputStream = connection.getInputStream();
                int cx = 0;
                int filesize = checkDownloadSize(srcfile);
                Log.d(LOGTAG + " download available size 1:" + filesize);
                if (filesize == 0) {
                    // getContentLength returns -1 when the server sends no length, which falls
                    // into the unchecked branch below.
                    filesize = connection.getContentLength();
                    Log.d(LOGTAG + " download available size 2:" + filesize);
                }

                byte buffer[] = new byte[4096];
                int f = inputStream.read(buffer);
                while (f != -1) {
                    output.write(buffer, 0, f);
                    cx += f;
                    f = inputStream.read(buffer);
                }
                output.flush();
                Log.d(LOGTAG + " downloaded size:" + cx);

                // With a known positive size, the bytes read and the file length must both equal
                // it. Otherwise only the bytes read must match the file length.
                if (file.exists()) {
                    if (filesize > 0) {
                        if (cx == filesize) {
                            Log.d(LOGTAG + " download file size:" + file.length());
                            if (cx == (int) file.length()) {
                                return true;
                            }
                        }
                    } else {
                        Log.d(LOGTAG + " download file size:" + file.length());
                        if (cx == file.length()) {
                            return true;
                        }
                    }
                }
            } finally {
                closeQuietly(output);
                closeQuietly(inputStream);
                connection.disconnect();
            }
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // This is reached after a failed check or a caught exception, so no partial or mismatched
        // file is left behind.
        if (file.exists())
            file.delete();
        return false;
    }

    /**
     * A null argument is ignored, and close failures are printed rather than thrown, so one stream
     * failing to close does not stop the other from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
