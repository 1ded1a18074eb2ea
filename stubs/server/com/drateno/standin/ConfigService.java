package com.drateno.standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stand-in for the online config server (POST /config/getData/) and its CDN
 * (GET /configfiles/&lt;hash of the app key&gt;.json). The config of an app key is the data file
 * data/config/&lt;app key&gt;.json. Tests may set down to make the config server answer an error.
 */
public final class ConfigService implements StandInServer.Service {

    public static volatile boolean down;

    @Override
    public StandInServer.Reply answer(StandInServer.Received request) throws Exception {
        if (request.host.startsWith("cdn.") && request.path.startsWith("/configfiles/")) {
            String hash = request.path.substring("/configfiles/".length()).replace(".json", "");
            File[] files = StandInServer.dataFile("config").listFiles();
            for (File file : files == null ? new File[0] : files) {
                String appKey = file.getName().replace(".json", "");
                if (md5(appKey).equals(hash)) {
                    return StandInServer.Reply.json(read(file));
                }
            }
            return StandInServer.Reply.text(404, "no config file " + hash);
        }
        if (!"POST".equals(request.method) || !request.path.startsWith("/config/getData")) {
            return StandInServer.Reply.text(404, "not found");
        }
        JSONObject body = new JSONObject(request.body);
        JSONObject reply = new JSONObject();
        String appKey = body.optString("game_appkey");
        String sign = md5(appKey + body.optString("version") + body.optString("channel")
                + body.optString("timestamp") + "YOUR_SIGN_SECRET");
        File file = StandInServer.dataFile("config/" + appKey + ".json");
        if (down) {
            reply.put("error_code", 500).put("error", "config service unavailable");
        } else if (!sign.equals(body.optString("sign"))) {
            reply.put("error_code", 20).put("error", "bad sign");
        } else if (appKey.isEmpty() || !file.isFile()) {
            reply.put("error_code", 30).put("error", "unknown app key " + appKey);
        } else {
            JSONObject config = read(file);
            if (config.optString("data_identifer").equals(body.optString("data_identifer"))) {
                reply.put("error_code", 10);
            } else {
                reply.put("error_code", 0);
                reply.put("data_identifer", config.optString("data_identifer"));
                reply.put("data", config.getJSONObject("data").toString());
                String lng = body.optString("location_lng");
                String lat = body.optString("location_lat");
                reply.put("location_identifer", lng.isEmpty() ? "" : "loc_" + lng + "_" + lat);
                reply.put("location_identifer_ttl", "24");
            }
        }
        return StandInServer.Reply.json(reply);
    }

    static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
