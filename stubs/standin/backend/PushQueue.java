// Stands in for the Umeng push servers, which can't be had: the /push/ endpoint of the backend
// stand-in, which the Umeng stand-in (stubs/com/umeng/message/PushAgent) polls. A fetch (GET) names the
// device's alias (the user id DeviceManager sets) and its registration id, and takes the user
// actions the backend queued for that user, each as a custom message {title, custom}.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class PushQueue implements HttpHandler {
    private final Backend backend;

    PushQueue(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = BackendServer.pairs(exchange.getRequestURI().getRawQuery());
        String alias = form.getOrDefault("alias", "");
        if (!alias.matches("\\d+") || form.getOrDefault("token", "").isEmpty()) {
            BackendServer.send(exchange, 403, "alias or registration id missing".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        JsonArray messages = new JsonArray();
        for (String custom : backend.takePushes(Long.parseLong(alias))) {
            JsonObject message = new JsonObject();
            message.addProperty("title", alias);
            message.addProperty("custom", custom);
            messages.add(message);
        }
        BackendServer.send(exchange, 200, messages.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
