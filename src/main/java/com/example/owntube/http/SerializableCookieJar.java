/*
 * Keeps OkHttp cookies in memory by host and name, and mirrors them to a JSON file in the app's
 * files directory so they survive restarts. The file is loaded once, lazily, on the first
 * loadForRequest, and every saveFromResponse rewrites the whole file from memory, leaving out
 * expired cookies. All methods are synchronized on the jar. Failures are only logged, so a failed
 * load returns an empty list instead of throwing.
 */
package com.example.owntube.http;

import com.example.owntube.main.Global;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SerializableCookieJar implements CookieJar {

    /**
     * Maps each host to a map from cookie name to cookie. Because a cookie is keyed by name alone
     * within its host, two cookies with the same name but different paths cannot both be kept: the
     * later one replaces the earlier.
     */
    private final Map<String, Map<String, Cookie>> store = new HashMap<>();
    private File file;
    /**
     * Becomes true after the first read, whether or not the file existed. If reading throws, it
     * stays false and the next request tries again.
     */
    private boolean initialReadDone = false;

    public SerializableCookieJar() {
        this.file = new File(Global.aca.getFilesDir(), "cookies.txt");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            if (url == null) throw new Exception("url == null");
            if (url.host() == null) throw new Exception("url.host() == null");
            store.putIfAbsent(url.host(), new HashMap<>());
            Map<String, Cookie> cookies_host = store.get(url.host());
            for (Cookie c : cookies) {
                if (c.name() == null) throw new Exception("c.name() == null");
                // For example, saving sid=a and then sid=b for the same host leaves a single
                // entry, sid=b.
                cookies_host.remove(c.name());
                cookies_host.put(c.name(), c);
            }
            write();
        }
        catch(Throwable t) {
            Logger.log(LogLevel.ERROR, t);
        }
    }

     private synchronized void write() throws Exception {
        List<SerializableCookie> cookies_all = new ArrayList<>();
        for (Map.Entry<String, Map<String, Cookie>> entry : store.entrySet()) {
            String host = entry.getKey();
            for (Cookie cookie : entry.getValue().values()) {
                // Expired cookies are left out of the file but remain in memory; loadForRequest
                // filters them out on its own check.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    Logger.log(LogLevel.INFO, "Ignoring expired cookie at write(): "+new SerializableCookie(host, cookie));
                    continue;
                }
                cookies_all.add(new SerializableCookie(host, cookie));
            }
        }
        // Passing false overwrites the file, so it holds the full current list rather than
        // appended batches.
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(new Gson().toJson(cookies_all));
            Logger.log(LogLevel.INFO, "Cookies written: "+ cookies_all.size());
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies_return = new ArrayList<>();
        try {
            if (url == null) throw new Exception("url == null");
            if (url.host() == null) throw new Exception("url.host() == null");
            read();
            Map <String, Cookie> cookies = store.get(url.host());
            // Only the host's cookies that match the URL (domain, path, https for secure ones) and
            // have not expired are sent.
            if (cookies != null) {
                for (Cookie c : cookies.values()) {
                    if (c.matches(url) && c.expiresAt() >= System.currentTimeMillis()) cookies_return.add(c);
                }
            }
        }
        catch(Throwable t) {
            Logger.log(LogLevel.ERROR, t);
        }
        return cookies_return;
    }

    private synchronized void read() throws Exception {
        // Runs once. The file's entries are merged into the store and replace any in-memory cookie
        // with the same host and name.
        if (initialReadDone) return;
        if (file.exists()) {
            String cookies_string = new String(Files.readAllBytes(file.toPath()));
            Logger.log(LogLevel.INFO, "Cookies read: "+cookies_string.length()+" chars");
            Type type = new TypeToken<ArrayList<SerializableCookie>>(){}.getType();
            ArrayList<SerializableCookie> cookies_all = new Gson().fromJson(cookies_string, type);
            for (SerializableCookie sc : cookies_all) {
                store.putIfAbsent(sc.getHost(), new HashMap<String, Cookie>());
                store.get(sc.getHost()).put(sc.getName(), sc.buildCookie());
            }
        }
        initialReadDone = true;
    }
}
