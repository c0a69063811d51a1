// Stands in for the EaseMob chat servers, which can't be had: the /chat/ endpoint of the backend
// stand-in, which the EaseMob stand-in (stubs/com/easemob) talks to. Each call is a form with the
// user id and the ChatPasswd that Login gave it; "send" queues a text message for its recipient,
// "fetch" hands the recipient what is queued for it, "login" only checks the password.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatRelay implements HttpHandler {
    private final Backend backend;
    /** recipient id -> messages not fetched yet */
    private final Map<String, List<JsonObject>> queued = new HashMap<>();

    ChatRelay(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = BackendServer.form(exchange);
        String user = form.getOrDefault("user", "");
        if (!user.matches("\\d+") || !backend.isChatPassword(Long.parseLong(user), form.get("password"))) {
            BackendServer.send(exchange, 403, "wrong user or chat password".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String answer = "ok";
        String action = exchange.getRequestURI().getPath().substring("/chat/".length());
        synchronized (this) {
            if (action.equals("send")) {
                JsonObject message = new JsonObject();
                message.addProperty("msgId", form.get("msgId"));
                message.addProperty("from", user);
                message.addProperty("body", form.get("body"));
                message.addProperty("time", Long.parseLong(form.get("time")));
                queued.computeIfAbsent(form.get("to"), to -> new ArrayList<>()).add(message);
            } else if (action.equals("fetch")) {
                JsonArray messages = new JsonArray();
                for (JsonObject message : queued.getOrDefault(user, new ArrayList<>())) {
                    messages.add(message);
                }
                queued.remove(user);
                answer = messages.toString();
            }
        }
        BackendServer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
