/*
 * Runs as a thread that handles the intent the app was launched with. It sends shared text to
 * DownloadsWriter and uploads shared files or mail attachments to VIDEOS_URL through the shared
 * OkHttp client. The intent's action and MIME type choose the path. Every upload first passes
 * isAppPrivate, and anything that resolves to the app's own data is refused. Uploads are
 * asynchronous, so run can finish before they complete.
 */
package com.example.owntube.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.writer.DownloadsWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class SendToHandler extends Thread {
    private Intent intent;
    private ContentResolver cr;

    public SendToHandler(Intent intent, ContentResolver cr) {
        this.intent = intent;
        this.cr = cr;
    }

    @Override
    public void run() {
        // Only exact type strings match. For example, a single share typed "video/webm" falls
        // through to the error log.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            if ("text/plain".equals(intent.getType())) {
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);

                Logger.log(LogLevel.INFO, intent.getType() + " - Subject: " + subject + " Text: " + text);

                // The shared text, which may be null, goes to DownloadsWriter on its own thread.
                new DownloadsWriter(text).start();
            } else if ("message/rfc822".equals(intent.getType())) {
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                Logger.log(LogLevel.INFO, intent.getType() + " - Subject: " + subject + " Text: " + text + " Stream: " + stream);

                // A mail share with an attached stream uploads the attachment and drops the text.
                // Without an attachment, the text is handled like plain text.
                if(stream != null) {
                    upstream(stream);
                } else {
                    new DownloadsWriter(text).start();
                }
            } else if("video/*".equals(intent.getType())) {
                handleSendToFile(intent.getType());
            } else if("video/mp4".equals(intent.getType())) {
                handleSendToFile(intent.getType());
            } else {
                Logger.log(LogLevel.ERROR, "Unknown intent - action: " + intent.getAction() + " - type: " + intent.getType());
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && "video/*".equals(intent.getType())) {
            handleSendToMultipleFiles(intent.getType());
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && "video/mp4".equals(intent.getType())) {
            handleSendToMultipleFiles(intent.getType());
        } else if(Intent.ACTION_MAIN.equals(intent.getAction())) {
            //do nothing
        } else {
            Logger.log(LogLevel.ERROR, "Unknown intent - action: " + intent.getAction() + " - type: " + intent.getType());
        }
    }

    private void handleSendToFile(String intentType) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            processFile(videoUri, intentType);
        } else {
            Logger.log(LogLevel.ERROR,"Uri null");
        }
    }

    private void handleSendToMultipleFiles(String intentType) {
        // Each URI in the list is uploaded separately, in list order. A missing list is only
        // logged.
        ArrayList<Uri> videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (videoUris != null) {
            for(Uri uri: videoUris) {
                processFile(uri, intentType);
            }
        } else {
            Logger.log(LogLevel.ERROR,"ArrayList<Uri> null");
        }
    }

    private void processFile(Uri uri, String intentType) {
        // The resolved MIME type is only logged, and the upload is always sent as
        // application/octet-stream.
        String mimeType = cr.getType(uri);

        Logger.log(LogLevel.INFO,"SendTo - URI: " + uri + " intentType: " + intentType + " mimeType: " + mimeType + " uri.getPath(): " + uri.getPath());

        upstream(uri);
    }

    /**
     * Returns true for a file URI inside the app's data directory or a content URI served by one
     * of the app's own providers. Any other scheme returns false.
     */
    private boolean isAppPrivate(Uri uri) {
        String scheme = uri.getScheme();

        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();

            if (path == null) {
                // A file URI with no path, or one whose path cannot be canonicalized, is treated
                // as private, so it is refused.
                return true;
            }

            try {
                // Canonical paths resolve ".." segments and symbolic links before the comparison.
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(Global.aca.getApplicationInfo().dataDir).getCanonicalPath();

                // The separator is added so that a sibling directory does not match. With a
                // dataDir of /d/app, the path /d/app/x matches but /d/appx does not.
                return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return true;
            }
        }

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = uri.getAuthority();
            // The authority is resolved to its provider. A URI whose provider belongs to this
            // package counts as private.
            ProviderInfo pi = (authority == null) ? null : Global.aca.getPackageManager().resolveContentProvider(authority, 0);

            return (pi != null) && Global.aca.getPackageName().equals(pi.packageName);
        }

        return false;
    }

    private void upstream(Uri uri) {
        // Checked before any request is built, so a refused URI never opens a stream.
        if (isAppPrivate(uri)) {
            Logger.log(LogLevel.ERROR, "Refusing to upload app data - URI: " + uri);
            return;
        }

        // The body streams the file content when OkHttp writes the request, rather than loading it
        // into memory first. The body declares no length, so its size is not known in advance.
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                InputStream inputStream = cr.openInputStream(uri);

                // If openInputStream returns null, the POST is sent with an empty body.
                if (inputStream != null) {
                    try {
                        bufferedSink.writeAll(Okio.source(inputStream));
                    } finally {
                        inputStream.close();
                    }
                }
            }
        };

        Request req = new Request.Builder()
                .url(Constants.VIDEOS_URL)
                .post(requestBody)
                .build();

        // enqueue runs the call on OkHttp's threads. Failures and non-success responses are only
        // logged.
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger.log(LogLevel.ERROR,"Response not successful", response.toString() + " - Request: " + req);
                }
                // The response is closed on both the success and non-success paths so that its
                // connection is released.
                response.close();
            }
        });
    }
}
