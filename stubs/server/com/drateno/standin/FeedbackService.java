package com.drateno.standin;

import org.json.JSONObject;

/**
 * Stand-in for the error feedback endpoint (POST /feedback): takes the collected ad errors of a
 * client when the sign over record and timestamp checks out. What it took stays in StandInServer's
 * received list.
 */
final class FeedbackService implements StandInServer.Service {

    @Override
    public StandInServer.Reply answer(StandInServer.Received request) throws Exception {
        if (!"POST".equals(request.method) || !request.path.equals("/feedback")) {
            return StandInServer.Reply.text(404, "not found");
        }
        JSONObject body = new JSONObject(request.body);
        JSONObject reply = new JSONObject();
        String sign = ConfigService.md5(body.optString("record") + body.optString("timestamp") + "SIGN_SALT_PLACEHOLDER");
        if (!sign.equals(body.optString("sign"))) {
            return StandInServer.Reply.json(reply.put("error_code", 20).put("error", "bad sign"));
        }
        if (body.optJSONObject("data") == null || body.getJSONObject("data").optJSONArray("error") == null) {
            return StandInServer.Reply.json(reply.put("error_code", 41).put("error", "no errors"));
        }
        return StandInServer.Reply.json(reply.put("error_code", 0));
    }
}
