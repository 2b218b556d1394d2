package com.ixmeto.android.standin;

// Stand-in for the account services (v1/Auth, v2/Account-Create, v1/Forgot-Password,
// v1/Subscription-Receipt-Submit) and the Basic check of the subscribers' podcast feed.
// Users come from data/users.json; accounts created here live until the server stops.

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class Accounts {
    /** One account; the names are the keys the app reads from the Auth answer's "data". */
    static final class User {
        String USERNAME, EMAIL, PASSWORD, STATUS, PROVIDER, EXPIRE; // PASSWORD: MD5 hex, as the app sends it
    }

    /** Where an expired account is sent to renew (the app only checks it is not empty). */
    private static final String RENEW_URL = "https://www.showsite.example/app-join-247/";
    /** The accounts (package-private: a test adds its subscriber here; nothing shipped is one). */
    static final List<User> USERS = new ArrayList<>();

    static synchronized void load(File dir) throws Exception {
        USERS.clear();
        USERS.addAll(new Gson().<List<User>>fromJson(StandIn.read(dir, "users.json"), new TypeToken<List<User>>() {}.getType()));
    }

    /** By user name or email, either case. */
    private static synchronized User find(String nameOrEmail) {
        if (nameOrEmail == null || nameOrEmail.trim().isEmpty()) return null;
        String key = nameOrEmail.trim();
        for (User u : USERS) if (key.equalsIgnoreCase(u.USERNAME) || key.equalsIgnoreCase(u.EMAIL)) return u;
        return null;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** POST username, password (MD5 hex): ACTIVE with the account's data, its expired status, or NOTFOUND. */
    static StandIn.Reply auth(StandIn.Req r) {
        User u = find(r.param("username"));
        String hash = r.param("password");
        JsonObject out = new JsonObject();
        if (u == null || hash == null || !hash.trim().equalsIgnoreCase(u.PASSWORD)) {
            out.addProperty("status", "NOTFOUND");
            return StandIn.Reply.json(200, out.toString());
        }
        out.addProperty("status", u.STATUS);
        JsonObject data = new JsonObject();
        data.addProperty("USERNAME", u.USERNAME);
        data.addProperty("EMAIL", u.EMAIL);
        data.addProperty("PROVIDER", u.PROVIDER);
        data.addProperty("EXPIRE", u.EXPIRE);
        out.add("data", data);
        out.addProperty("url_redirect", "ACTIVE".equals(u.STATUS) ? "" : RENEW_URL);
        return StandIn.Reply.json(200, out.toString());
    }

    /** POST username, email, password (plain): adds an account without a subscription. */
    static StandIn.Reply create(StandIn.Req r) throws Exception {
        String name = trim(r.param("username")), email = trim(r.param("email")), password = r.param("password");
        if (name.isEmpty() || email.isEmpty() || password == null || password.isEmpty())
            return StandIn.Reply.text(400, "User name, email and password are required.");
        User u = new User();
        synchronized (Accounts.class) {
            if (find(name) != null) return StandIn.Reply.text(409, "The user name " + name + " is already taken.");
            if (find(email) != null) return StandIn.Reply.text(409, "An account with the email " + email + " already exists.");
            u.USERNAME = name;
            u.EMAIL = email;
            u.PASSWORD = md5(password);
            u.STATUS = "PCD NOTFOUND"; // no subscription until a purchase is confirmed
            u.PROVIDER = "";
            u.EXPIRE = "";
            USERS.add(u);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "CREATED");
        JsonObject data = new JsonObject();
        data.addProperty("USERNAME", u.USERNAME);
        data.addProperty("EMAIL", u.EMAIL);
        out.add("data", data);
        return StandIn.Reply.json(200, out.toString());
    }

    /** POST email or username: one message for a known account, another (404) for an unknown one. */
    static StandIn.Reply forgot(StandIn.Req r) {
        String key = r.param("email") != null ? r.param("email") : r.param("username");
        User u = find(key);
        JsonObject out = new JsonObject();
        if (u == null) {
            out.addProperty("message", "We could not find an account for " + trim(key) + ".");
            return StandIn.Reply.json(404, out.toString());
        }
        out.addProperty("message", "Instructions to reset the password of " + u.USERNAME + " have been sent to the email address on file.");
        return StandIn.Reply.json(200, out.toString());
    }

    /**
     * POST username (an account here), provider "google", receipt (base64 of the store's purchase
     * JSON, which names a productId), key (SHA-1 hex): 400 when one is missing or malformed.
     * Purchases are never confirmed here.
     */
    static StandIn.Reply receipt(StandIn.Req r) {
        String purchase;
        try {
            purchase = new String(Base64.getDecoder().decode(trim(r.param("receipt"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            purchase = "";
        }
        if (find(r.param("username")) == null || !"google".equals(r.param("provider"))
                || !purchase.matches("(?s)\\s*\\{.*\"productId\"\\s*:.*") || !trim(r.param("key")).matches("[0-9a-f]{40}"))
            return StandIn.Reply.text(400, "The receipt needs an account's username, provider google, the purchase data and its key.");
        JsonObject out = new JsonObject();
        out.addProperty("valid", false);
        return StandIn.Reply.json(200, out.toString());
    }

    /** An "Authorization: Basic base64(user:password)" of an account whose subscription is active. */
    static boolean subscriber(String authorization) {
        try {
            if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) return false;
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon < 0) return false;
            User u = find(pair.substring(0, colon));
            return u != null && md5(pair.substring(colon + 1)).equalsIgnoreCase(u.PASSWORD) && "ACTIVE".equals(u.STATUS);
        } catch (Exception e) {
            return false;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
