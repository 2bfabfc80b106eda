// The server's stand-in: the feedback form's endpoint.
package com.tormelin.mindiao.server;

import org.json.JSONObject;

class AdviceEndpoints {

    static void register(StandInServer server) {
        // AdviceAty: "-10" is a failure, anything else a success.
        server.route("/api/GuestBook/AddGuestBook", request -> {
            if (request.param("Phone").isEmpty() || request.param("Content").isEmpty()) {
                return "-10";
            }
            return server.add("guestbook", new JSONObject()
                    .put("Phone", request.param("Phone"))
                    .put("Content", request.param("Content"))).getInt("ID");
        });
    }
}
