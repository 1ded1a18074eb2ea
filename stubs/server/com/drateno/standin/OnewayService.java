package com.drateno.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the oneway ad server (ads.lumen.example): the web app's config, the web app itself
 * (data/oneway/webapp.html) and the APKs ads download (/apk/..., 256 KB; a range asked for is
 * honoured, and a name with "slow" in it is sent slowly). A publishId starting with "badhash" gets a
 * config whose hash does not match the web app.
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
            List<String> range = request.headers.get("Range");
            int from = range == null ? 0 : Integer.parseInt(range.get(0).replaceAll("bytes=(\\d+)-.*", "$1"));
            StandInServer.Reply reply = new StandInServer.Reply(from == 0 ? 200 : 206, "application/vnd.android.package-archive",
                    Arrays.copyOfRange(apk, from, apk.length));
            reply.chunkPause = request.path.contains("slow") ? 50 : 0;
            return reply;
        }
        return StandInServer.Reply.text(404, "not found");
    }
}
