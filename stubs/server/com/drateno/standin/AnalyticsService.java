package com.drateno.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics server: takes launch reports (/launch) and event batches (/events),
 * both signed with the app key, and the collector's event lists (/collect). What it took stays in
 * StandInServer's received list.
 */
final class AnalyticsService implements StandInServer.Service {

    @Override
    public StandInServer.Reply answer(StandInServer.Received request) throws Exception {
        JSONObject reply = new JSONObject();
        JSONObject body;
        try {
            body = new JSONObject(request.body);
        } catch (Exception e) {
            return StandInServer.Reply.json(reply.put("error_code", 40).put("error", "not JSON"));
        }
        if (request.path.equals("/collect")) {
            boolean ok = body.optJSONArray("events") != null && body.optJSONArray("events").length() > 0;
            return StandInServer.Reply.json(ok ? reply.put("error_code", 0) : reply.put("error_code", 41).put("error", "no events"));
        }
        if (!request.path.equals("/launch") && !request.path.equals("/events")) {
            return StandInServer.Reply.text(404, "not found");
        }
        String appKey = body.optString("appkey");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String sign = Base64.getEncoder().encodeToString(mac.doFinal(
                (appKey + body.optString("device_id") + body.optString("timestamp")).getBytes(StandardCharsets.UTF_8)));
        if (appKey.isEmpty() || !sign.equals(body.optString("sign"))) {
            return StandInServer.Reply.json(reply.put("error_code", 20).put("error", "bad sign"));
        }
        if (request.path.equals("/events") && body.optJSONObject("events") == null) {
            return StandInServer.Reply.json(reply.put("error_code", 41).put("error", "no events"));
        }
        return StandInServer.Reply.json(reply.put("error_code", 0));
    }
}
