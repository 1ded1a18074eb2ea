package com.drateno.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the oneway ad server (ads.lumen.example): the web app's config, the web app itself
 * (data/oneway/webapp.html) and the APKs its ads download. A publishId starting with "badhash" gets
 * a config whose hash does not match the web app.
 */
final class OnewayService implements StandInServer.Service {
    private static final String BASE = "https://ads.lumen.example/webview/2.3.1/release/";

    @Override
    public StandInServer.Reply answer(StandInServer.Received request) throws Exception {
        String html = new String(Files.readAllBytes(StandInServer.dataFile("oneway/webapp.html").toPath()), StandardCharsets.UTF_8);
        if (request.path.equals("/webview/2.3.1/release/config.json")) {
            String publishId = request.param("publishId");
            if (publishId == null) {
                return StandInServer.Reply.text(400, "no publishId");
            }
            String hash = ConfigService.md5(publishId.startsWith("badhash") ? html + " " : html);
            return StandInServer.Reply.json(new JSONObject().put("url", BASE + "webapp.html")
                    .put("hash", hash).put("version", "2.3.1"));
        }
        if (request.path.equals("/webview/2.3.1/release/webapp.html")) {
            return new StandInServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (request.path.startsWith("/apk/")) {
            byte[] apk = new byte[256 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + request.path.length());
            }
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", apk);
        }
        return StandInServer.Reply.text(404, "not found");
    }
}
