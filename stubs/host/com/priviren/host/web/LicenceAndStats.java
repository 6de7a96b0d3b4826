package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the download SDK's licence server (http://verify.example/allowcodev2), which
 * always refuses: every licence code is answered "not available, licence and package do not
 * match" (permissions bit 1; the SDK counts an unreachable or unreadable server as a pass, so it
 * must answer); and for its stats server (http://pgv.stats.example/?u=...), which accepts each
 * report and drops it.
 */
final class LicenceAndStats {

    private LicenceAndStats() {
    }

    static void register() {
        OutsideHosts.handle("verify.example", "/allowcodev2", LicenceAndStats::refuse);
        OutsideHosts.handle("pgv.stats.example", "/", LicenceAndStats::drop);
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        Map<String, String> params = OutsideHosts.params(exchange);
        System.out.println("[licence server] refused " + params.get("license_code") + " for " + params.get("app_id"));
        OutsideHosts.reply(exchange, 200, "{\"result\":0,\"permissions\":2,\"cycles\":0}");
    }

    private static void drop(HttpExchange exchange) throws IOException {
        OutsideHosts.body(exchange);
        OutsideHosts.reply(exchange, 200, "");
    }
}
