package com.drateno.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the uniplay ad server, on every host the uniplay SDK names: ads for the slot and
 * size asked (POST /phone/get.php, and /phone/video.php for video), the daily config
 * (/phone/config.php), the sign-in (/phone/signin.php), click resolution (/click/resolve),
 * landing pages (/landing), APK and video files (/files/...) and tracking GETs (/track/...),
 * which StandInServer keeps for tests to read. An app id that starts with "noad" gets no ad.
 */
final class UniplayService implements StandInServer.Service {

    @Override
    public StandInServer.Reply answer(StandInServer.Received request) throws Exception {
        String base = schemeOf(request.host) + request.host;
        switch (request.path) {
            case "/phone/get.php":
            case "/phone/video.php":
                return StandInServer.Reply.json(ad(base, new JSONObject(request.body), request.path.endsWith("video.php")));
            case "/phone/config.php":
                JSONObject slots = new JSONObject()
                        .put("enablelbs", 1).put("ext", "none")
                        .put("c", request.param("c") == null ? "wzhl" : request.param("c"))
                        .put("banner", new JSONObject().put("intervaltime", 20).put("adswitch", 1))
                        .put("interst", new JSONObject().put("adswitch", 1))
                        .put("splash", new JSONObject().put("adswitch", 1));
                return StandInServer.Reply.json(new JSONObject().put("res", 0).put("slots", slots));
            case "/phone/signin.php":
                String pid = request.param("pid");
                return StandInServer.Reply.json(new JSONObject().put("ret", pid == null ? 1 : 0)
                        .put("aid", "aid-" + pid).put("rid", "rid-" + request.param("slotid")).put("slf", "")
                        .put("par", new JSONObject().put("url", "").put("pkg", "").toString()));
            case "/click/resolve":
                return StandInServer.Reply.json(new JSONObject().put("ret", "0").put("data", new JSONObject()
                        .put("clickid", "cid-" + request.param("appid"))
                        .put("dstlink", base + "/landing?appid=" + request.param("appid") + "&via=resolve")));
            case "/landing":
                return new StandInServer.Reply(200, "text/html;charset=UTF-8", ("<html><body>Landing page of "
                        + request.param("appid") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            default:
                if (request.path.startsWith("/files/")) {
                    return new StandInServer.Reply(200, "application/octet-stream", file(request.path));
                }
                if (request.path.startsWith("/track/")) {
                    return StandInServer.Reply.text(200, "ok");
                }
                return StandInServer.Reply.text(404, "not found");
        }
    }

    private static String schemeOf(String host) {
        return host.equals("api.adsdk.example") || host.equals("api.mediaserver.example") ? "https://" : "http://";
    }

    /** The bytes of a file the ads link to: made from its name, so the same name gives the same file. */
    static byte[] file(String path) {
        return ("stand-in file " + path + "\n").getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject ad(String base, JSONObject body, boolean video) throws Exception {
        String appid = body.optString("appid");
        String slot = body.optString("slotid");
        if (appid.isEmpty() || appid.startsWith("noad")) {
            return new JSONObject().put("res", 4).put("msg", "no ad for " + appid);
        }
        int w = body.optInt("adw");
        int h = body.optInt("adh");
        String query = "?appid=" + appid + "&slot=" + slot;
        JSONArray imp = new JSONArray().put(base + "/track/imp" + query);
        JSONArray click = new JSONArray().put(base + "/track/click" + query + "&dxy=__DWXY__&uxy=__UPXY__");
        boolean apk = appid.contains("apk");
        String lpg = apk ? base + "/files/" + appid + ".apk" : base + "/landing" + query;
        String html = "<html><head><script>function getShowUrl(){wzad.setShowUrl('" + join(imp) + "');}</script></head>"
                + "<body><div id=\"ad\" onclick=\"wzad.adWebClick('" + join(click) + "')\">" + slot + " ad " + w + "x" + h
                + " for " + appid + "</div><div id=\"close\" data-wait=\"{_CLOSE-TIME_}\"></div>"
                + "<div id=\"logo\">{_AD-LOGO_}</div></body></html>";
        JSONObject ad = new JSONObject()
                .put("adt", body.optInt("adt")).put("title", slot + " ad").put("desc", "for " + appid)
                .put("txt", "stand-in " + slot + " ad").put("img", base + "/files/" + appid + "-" + slot + ".png")
                .put("icon", base + "/files/" + appid + "-icon.png").put("adlogo", "AD")
                .put("html", html).put("lpg", lpg).put("act", apk ? 2 : 1).put("adw", w).put("adh", h)
                .put("clktype", appid.contains("clk1") ? 1 : 0)
                .put("imp", imp).put("click", click)
                .put("ctrl", new JSONObject().put("noadnum", 5).put("noadwait", 1).put("waitsec", 0).put("btnid", 0)
                        .put("dtimes", 1).put("isbtn", 0).put("logoid", 0).put("btnsz", 26))
                .put("adext", new JSONObject().put("st", 3).put("pkg", "com.example." + appid.replaceAll("\\W", ""))
                        .put("downsucc", new JSONArray().put(base + "/track/downsucc" + query))
                        .put("installsucc", new JSONArray().put(base + "/track/installsucc" + query))
                        .put("appactive", new JSONArray().put(base + "/track/appactive" + query))
                        .put("kt", new JSONArray().put(base + "/track/kt" + query))
                        .put("md5", apk ? md5(file("/files/" + appid + ".apk")) : "")
                        .put("appname", appid));
        if (appid.contains("clk1")) {
            ad.put("lpg", base + "/click/resolve" + query);
        }
        if (video) {
            String vurl = base + "/files/video-" + appid + ".mp4";
            ad.put("videoext", new JSONObject().put("vurl", vurl).put("vmd5", md5(file("/files/video-" + appid + ".mp4")))
                    .put("duation", 15).put("lurl", base + "/landing" + query)
                    .put("pt", new JSONObject().put("5", new JSONArray().put(base + "/track/pt5" + query)))
                    .put("vt", new JSONObject()
                            .put("vs", new JSONArray().put(base + "/track/vs" + query))
                            .put("vc", new JSONArray().put(base + "/track/vc" + query))
                            .put("vi", new JSONArray().put(base + "/track/vi" + query))
                            .put("lpgclick", new JSONArray().put(base + "/track/lpgclick" + query))
                            .put("lpgclose", new JSONArray().put(base + "/track/lpgclose" + query)))
                    .put("words", new JSONArray().put(new JSONObject().put("s", 1).put("w", "stand-in").put("c", "#ffffff").toString())));
        }
        return new JSONObject().put("res", 0).put("msg", "").put("ad", ad);
    }

    private static String join(JSONArray urls) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < urls.length(); i++) {
            joined.append(i == 0 ? "" : "@@").append(urls.optString(i));
        }
        return joined.toString();
    }
}
