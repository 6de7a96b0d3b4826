package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the video site: its service for routers at http://push.ott.sohu.com (GET
 * /recommend?poid&osVersion&mac: the recommended videos; GET /vip?mac: the router's VIP state) and
 * its pages at http://m.film.sohu.com (home "/", video pages /album/n.html, pictures /img/n.png, the
 * VIP page /vip.html?mac=). The recommendations are a small seeded catalogue; the VIP state comes
 * from requests: POST /vip.html (mac, passport) binds the account to the router with VIP for a year;
 * a router never bound is USER_NOT_BIND, one whose VIP time has passed VIP_TIMEOUT.
 */
final class SohuServer {

    private static final String SITE = "http://m.film.sohu.com/";
    private static final String[] TITLES = {"山村故事", "周末厨房", "城市夜景", "小猫钓鱼"};

    /** Router MAC ('-' form, lower case) to {passport, VIP end yyyy-MM-dd}. */
    private final Map<String, String[]> vips = new HashMap<String, String[]>();

    private SohuServer() {
    }

    static void register() {
        SohuServer sohu = new SohuServer();
        OutsideHosts.handle("push.ott.sohu.com", "/recommend", sohu::recommend);
        OutsideHosts.handle("push.ott.sohu.com", "/vip", sohu::vip);
        OutsideHosts.handle("m.film.sohu.com", "/vip.html", sohu::vipPage);
        OutsideHosts.handle("m.film.sohu.com", "/img/", SohuServer::picture);
        OutsideHosts.handle("m.film.sohu.com", "/", SohuServer::page);
    }

    private void recommend(HttpExchange exchange) throws IOException {
        JSONArray videos = new JSONArray();
        try {
            for (int i = 0; i < TITLES.length; i++) {
                videos.put(new JSONObject().put("sortId", String.valueOf(i + 1)).put("title", TITLES[i])
                        .put("pic", SITE + "img/" + (i + 1) + ".png").put("link", SITE + "album/" + (i + 1) + ".html"));
            }
            OutsideHosts.reply(exchange, 200, new JSONObject().put("videos", videos).toString());
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 500, e.getMessage());
        }
    }

    private synchronized void vip(HttpExchange exchange) throws IOException {
        String[] vip = vips.get(mac(OutsideHosts.params(exchange)));
        try {
            JSONObject reply = new JSONObject();
            if (vip == null) {
                reply.put("status", "USER_NOT_BIND");
            } else if (vip[1].compareTo(day(0)) < 0) {
                reply.put("status", "VIP_TIMEOUT");
            } else {
                reply.put("status", "SUCCESS").put("user", new JSONObject().put("vipTime", vip[1]).put("passport", vip[0]));
            }
            OutsideHosts.reply(exchange, 200, reply.toString());
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 500, e.getMessage());
        }
    }

    private synchronized void vipPage(HttpExchange exchange) throws IOException {
        Map<String, String> params = OutsideHosts.params(exchange);
        String mac = mac(params);
        if ("POST".equals(exchange.getRequestMethod()) && !mac.isEmpty() && params.get("passport") != null) {
            vips.put(mac, new String[] {params.get("passport"), day(365)});
            OutsideHosts.reply(exchange, 200, "<html><body>会员有效期至" + vips.get(mac)[1] + "</body></html>");
        } else {
            OutsideHosts.reply(exchange, 200, "<html><body><form method=\"post\"><input type=\"hidden\" name=\"mac\" value=\""
                    + mac + "\"/>帐号 <input name=\"passport\"/><input type=\"submit\" value=\"领取会员\"/></form></body></html>");
        }
    }

    /** A solid picture of the video's own colour. */
    private static void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() % 12) / 12f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 36);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
    }

    /** The home page links the catalogue; a video page links back home. */
    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < TITLES.length; i++) {
            if (path.equals("/")) {
                html.append("<a href=\"/album/").append(i + 1).append(".html\">").append(TITLES[i]).append("</a><br/>");
            } else if (path.equals("/album/" + (i + 1) + ".html")) {
                html.append(TITLES[i]).append(" <a href=\"").append(SITE).append("\">首页</a>");
            }
        }
        OutsideHosts.reply(exchange, html.length() > 12 ? 200 : 404, html.append("</body></html>").toString());
    }

    private static String mac(Map<String, String> params) {
        return String.valueOf(params.containsKey("mac") ? params.get("mac") : "").replace(':', '-').toLowerCase();
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
