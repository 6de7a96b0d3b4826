/*
 * Answers sign-in operations in one synchronized handler. register() builds a fresh instance,
 * keeps it as the shared current one and hands serve to OutsideHosts under HOST at "/"; serve
 * takes the operation name from the request path and replies with the JSON that answer builds. All
 * state sits in in-memory maps, so it lasts only as long as the instance: wrong-password counts
 * per account, image codes by picture id (removed when checked), the last SMS code per phone,
 * phones confirmed by checksms (consumed by setpassword), and A2 tickets mapped to pins, which
 * nickname reads back.
 */
package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for the sign-in service behind the sign-in SDK (stubs/lib/jd/wjlogin_sdk), at
 * https://wlogin.signin.example/OPERATION (form posts, JSON replies {code, msg, pic{id,data},
 * pin, a2, expire}; code 0 = done). It keeps the accounts (seeded: demo/demo123 and
 * friend/friend123; a registered phone number becomes an account), checks passwords (the MD5 the
 * SDK sends), asks for an image code after three wrong passwords, sends SMS codes (printed, as
 * the SMS stand-in), registers and unbinds phone numbers and hands out the pin and A2 ticket of a
 * signed-in account, which the vendor's jdlogin.do checks with {@link #nickname(String, String)}.
 */
public final class SignInServer {

    static final String HOST = "wlogin.signin.example";
    private static final int NEEDS_IMAGE_AFTER = 3;

    private static SignInServer current;

    private static final class Account {
        String password;
        final String nickname;
        final String pin;

        Account(String password, String nickname, String pin) {
            this.password = password;
            this.nickname = nickname;
            this.pin = pin;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Integer> failures = new HashMap<String, Integer>();
    private final Map<String, String> images = new HashMap<String, String>();
    private final Map<String, String> sms = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final Map<String, String> tickets = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private String lastImageCode;

    private SignInServer() {
        accounts.put("demo", new Account("demo123", "Demo", "demo"));
        accounts.put("friend", new Account("friend123", "Friend", "friend"));
    }

    /** A fresh server (seed accounts only) serving HOST. */
    static SignInServer register() {
        current = new SignInServer();
        OutsideHosts.handle(HOST, "/", current::serve);
        return current;
    }

    /** The server start() registered last. */
    public static SignInServer current() {
        return current;
    }

    /** The code shown in the image code picture handed out last. */
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    /** The SMS code sent last to phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The nickname of the account signed in with pin and ticket a2, or null if they don't match. */
    public synchronized String nickname(String pin, String a2) {
        if (pin == null || !pin.equals(tickets.get(a2))) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.pin.equals(pin)) {
                return a.nickname;
            }
        }
        return null;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, String> p = OutsideHosts.params(exchange);
        String op = exchange.getRequestURI().getPath().substring(1);
        JSONObject reply;
        try {
            reply = answer(op, p);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        OutsideHosts.reply(exchange, 200, reply.toString());
    }

    private JSONObject answer(String op, Map<String, String> p) throws JSONException, IOException {
        String phone = p.get("phone");
        switch (op) {
        case "login": {
            String name = p.get("account");
            Account a = accounts.get(name);
            if (a == null) {
                return fail(7, "This account does not exist");
            }
            int failed = failures.containsKey(name) ? failures.get(name) : 0;
            if (failed >= NEEDS_IMAGE_AFTER && !imageCodeOk(p)) {
                return withImage(fail(15, "Wrong image code"));
            }
            if (!md5(a.password).equalsIgnoreCase(p.get("password"))) {
                failures.put(name, ++failed);
                JSONObject r = fail(6, "Wrong account name or password");
                return failed >= NEEDS_IMAGE_AFTER ? withImage(r) : r;
            }
            failures.remove(name);
            String a2 = new BigInteger(128, random).toString(16);
            tickets.put(a2, a.pin);
            return ok().put("pin", a.pin).put("a2", a2);
        }
        case "refreshimage":
            if (images.remove(p.get("picid")) == null) {
                return fail(17, "The image code has expired");
            }
            return withImage(ok());
        case "needimagecode":
            return withImage(ok());
        case "checkphone":
            if ("true".equals(p.get("checkimage")) && !imageCodeOk(p)) {
                return withImage(fail(15, "Wrong image code"));
            }
            if (accounts.containsKey(phone)) {
                return fail(22, "This phone number is already registered");
            }
            return ok();
        case "smscode":
        case "unbind":
            String code = String.valueOf(100000 + random.nextInt(900000));
            sms.put(phone, code);
            System.out.println("[sign-in server] SMS to " + phone + ": " + code);
            return ok().put("expire", "unbind".equals(op) ? 1800 : 120);
        case "checksms":
            if (p.get("code") == null || !p.get("code").equals(sms.get(phone))) {
                return fail(24, "Wrong SMS code");
            }
            verified.add(phone);
            return ok();
        case "setpassword":
            if (!verified.remove(phone)) {
                return fail(25, "Verify the phone number first");
            }
            Account old = accounts.get(phone);
            if (old != null) {
                old.password = p.get("password");
            } else {
                accounts.put(phone, new Account(p.get("password"), phone, "u" + phone));
            }
            return ok();
        default:
            return fail(1, "Unknown request " + op);
        }
    }

    private boolean imageCodeOk(Map<String, String> p) {
        String code = images.remove(String.valueOf(p.get("picid")));
        return code != null && code.equals(p.get("authcode"));
    }

    private JSONObject withImage(JSONObject reply) throws JSONException, IOException {
        String id = new BigInteger(64, random).toString(16);
        lastImageCode = String.valueOf(1000 + random.nextInt(9000));
        images.put(id, lastImageCode);
        String data = Base64.getEncoder().encodeToString(picture(lastImageCode));
        return reply.put("pic", new JSONObject().put("id", id).put("data", data));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "");
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Segments a..g of the digits 0-9, and where each lies in a 14x32 cell. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{2, 2, 10, 2}, {12, 3, 2, 12}, {12, 17, 2, 12},
            {2, 28, 10, 2}, {0, 17, 2, 12}, {0, 3, 2, 12}, {2, 15, 10, 2}};

    /** A PNG showing code in seven-segment digits. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage img = new BufferedImage(8 + 20 * code.length(), 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int segments = DIGITS[code.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((segments >> k & 1) != 0) {
                    int[] r = SEGMENTS[k];
                    g.fillRect(4 + 20 * i + r[0], r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
