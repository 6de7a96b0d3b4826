package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the vendor's sign-in user lookup, POST https://proxy.service.example/vboxserver/
 * user/jdlogin.do (and the http://proxy.vendor.example form of the same URL): it takes the pin and
 * ticket (tgt = A2) the sign-in SDK handed the app, checks them with the sign-in server stand-in
 * and answers the vendor user id of that pin (seeded: demo 1001, friend 1002, the ids the router
 * stand-in's relay accounts name; a new pin gets the next free id from 2001) with the account's
 * nickname. A pin and ticket that don't match get returncode "100001".
 */
final class VendorLogin {

    private final SignInServer signIn;
    private final Map<String, String> userids = new HashMap<String, String>();
    private int nextUserid = 2001;

    private VendorLogin(SignInServer signIn) {
        this.signIn = signIn;
        userids.put("demo", "1001");
        userids.put("friend", "1002");
    }

    static void register(SignInServer signIn) {
        VendorLogin vendor = new VendorLogin(signIn);
        OutsideHosts.handle("proxy.service.example", "/vboxserver/user/jdlogin.do", vendor::serve);
        OutsideHosts.handle("proxy.vendor.example", "/vboxserver/user/jdlogin.do", vendor::serve);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject param = new JSONObject(new String(OutsideHosts.body(exchange), StandardCharsets.UTF_8))
                    .getJSONObject("reqparam");
            String pin = param.optString("pin", null);
            String nickname = signIn.nickname(pin, param.optString("tgt", null));
            if (nickname == null) {
                reply.put("respbase", new JSONObject().put("returncode", "100001").put("returnmsg", "not signed in"));
            } else {
                if (!userids.containsKey(pin)) {
                    userids.put(pin, String.valueOf(nextUserid++));
                }
                reply.put("respbase", new JSONObject().put("returncode", "000000").put("returnmsg", "ok"));
                reply.put("respparam", new JSONObject().put("userid", userids.get(pin))
                        .put("jdprofile", new JSONObject().put("nickname", nickname).put("sex", 0)));
            }
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 400, "bad request: " + e.getMessage());
            return;
        }
        OutsideHosts.reply(exchange, 200, reply.toString());
    }
}
