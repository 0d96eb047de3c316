package com.example.owntube.http;

import okhttp3.Cookie;

/**
 * One cookie with the host it was set for, in the plain fields that Gson writes to cookies.txt.
 */
public class SerializableCookie {
    private String host;
    private String name;
    private String value;
    private long expiresAt;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;
    private boolean persistent;
    private boolean hostOnly;

    public SerializableCookie(String host, Cookie cookie) {
        this.host = host;
        this.name = cookie.name();
        this.value = cookie.value();
        this.expiresAt = cookie.expiresAt();
        this.domain = cookie.domain();
        this.path = cookie.path();
        this.secure = cookie.secure();
        this.httpOnly = cookie.httpOnly();
        this.persistent = cookie.persistent();
        this.hostOnly = cookie.hostOnly();
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    /**
     * A cookie without an expiry is a session cookie; OkHttp gives it the largest expiry and
     * persistent false, so only a persistent cookie gets its expiry back.
     */
    public Cookie buildCookie() {
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .path(path);
        if (persistent) builder.expiresAt(expiresAt);
        if (hostOnly) builder.hostOnlyDomain(domain);
        else builder.domain(domain);
        if (secure) builder.secure();
        if (httpOnly) builder.httpOnly();
        return builder.build();
    }

    @Override
    public String toString() {
        return "SerializableCookie [host=" + host + ", name=" + name + ", domain=" + domain + ", path=" + path + ", expiresAt=" + expiresAt + "]";
    }
}
