package com.example.owntube.writer;

import com.example.owntube.cache.TagsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * With an id, the tag is changed with a PUT request. Without one, a new tag is created with a POST
 * request, and the id comes from the server's reply.
 */
public class TagsWriter extends Thread {

    private String id;
    private String tag;

    public TagsWriter(String tag) {
        this.tag = tag;
    }

    public TagsWriter(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("tag", tag);
            // The id is sent only when it is present. The same check picks PUT or POST below.
            if( this.id != null )
                json.put("id", id);

            MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(json.toString(), MEDIA_TYPE);
            Request req;
            if( id != null )
                req = new Request.Builder()
                        .url(Constants.TAGS_URL)
                        .put(requestBody)
                        .build();
            else
                req = new Request.Builder()
                        .url(Constants.TAGS_URL)
                        .post(requestBody)
                        .build();

            // req is assigned in two branches, so it is not effectively final. The callback needs
            // this final copy.
            final Request _req = req;

            HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(LogLevel.ERROR, e);
                    Global.toast("Operation was not successful");
                    ultimately();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // For an update, the cache is changed from local values only. Entries
                            // holding this id are removed, then the new tag name is mapped to the
                            // id. The response body is not read, only closed.
                            if (TagsWriter.this.id != null) {
                                TagsCache.removeByValue(id);
                                TagsCache.put(tag, id);
                                Logger.log(LogLevel.INFO, "XXX TagsWriter - TagsCache updated");
                            }
                            else {
                                // For an insert, the reply must be JSON with "tag" and "id"
                                // strings. getString throws if either one is missing, and the
                                // catch below handles that.
                                JSONObject newTag = new JSONObject(response.body().string());
                                TagsCache.put(newTag.getString("tag"), newTag.getString("id"));
                            }
                        }
                        else {
                            Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + _req);
                            Global.toast("Operation was not successful");
                        }
                        // The event fires after success, after a non-2xx status, and after a
                        // network failure. It does not fire when reading the body, parsing or
                        // updating the cache throws.
                        ultimately();
                    }
                    catch (Throwable err) {
                        Logger.log(LogLevel.ERROR, err);
                        Global.toast("Operation was not successful");
                    }
                    finally {
                        response.close();
                    }
                }

                // Listeners receive TAG_UPDATED or TAG_INSERTED with the tag name, whether or not
                // the write succeeded.
                private void ultimately() {
                    if (TagsWriter.this.id != null)
                        EventManager.sendEvent(EventManager.EVENT_TAG_UPDATED, tag);
                    else
                        EventManager.sendEvent(EventManager.EVENT_TAG_INSERTED, tag);
                }
            });
        }
        catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
            Global.toast("Operation was not successful");
        }
    }
}
