/*
 * Serves the app's center endpoints as JSON over HTTP. start must run before any client call,
 * since it binds a free port and rewrites BuildConfig's base URLs to it. handle routes by path
 * prefix: login and the app-update check go under the authentication path, and all other center
 * routes go under the school path when center_type is 4, else under the nursery path. A login that
 * matches user_name and user_password issues a random token, and center routes then require that
 * token in the authorization header plus the center id, which is taken from the path for
 * center/data/ and from the center-id header otherwise. Clock-in posts and fingerprint posts and
 * deletes change the loaded employees, and any RuntimeException while handling gives status 400.
 */
package com.zenmevan.icareclock.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenmevan.icareclock.BuildConfig;
import com.zenmevan.icareclock.common.ConstantValues;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the center's web services (the endpoints of utils/HttpUtils.java), which can't be
 * had here: an HTTP server on 127.0.0.1 that works on the data of stubs/center-data.json, kept in
 * memory and fresh at each start. Authentication lives under BuildConfig.BASE_URL's path, the
 * center services under BASE_NURSERY_URL's or BASE_SCHOOL_URL's, as the center's type says.
 */
public class CenterServices {
    private static final Gson gson = new Gson();
    private final String authPath = URI.create(BuildConfig.BASE_URL).getPath();
    private final String nurseryPath = URI.create(BuildConfig.BASE_NURSERY_URL).getPath();
    private final String schoolPath = URI.create(BuildConfig.BASE_SCHOOL_URL).getPath();
    private final Set<String> tokens = new HashSet<>();
    public final JsonObject data;
    private HttpServer server;

    /**
     * centerId, when given, replaces the data file's center id.
     */
    public CenterServices(String centerId) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/center-data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        if (centerId != null) center().addProperty("center_id", centerId);
    }

    /**
     * Starts on a free port and points the app's service addresses and Firebase at this machine.
     */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        BuildConfig.BASE_URL = url(authPath);
        BuildConfig.BASE_NURSERY_URL = url(nurseryPath);
        BuildConfig.BASE_SCHOOL_URL = url(schoolPath);
        // No Firebase server can be had: its client keeps local writes and retries quietly.
        try (ServerSocket unused = new ServerSocket(0)) {
            ConstantValues.URL_FIREBASE = "http://127.0.0.1:" + unused.getLocalPort() + "/";
        }
    }

    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private JsonObject center() {
        return data.getAsJsonObject("center");
    }

    private String servicesPath() {
        return center().get("center_type").getAsInt() == 4 ? schoolPath : nurseryPath;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(authPath)) {
                String endpoint = path.substring(authPath.length());
                if (method.equals("POST") && endpoint.equals(ConstantValues.URL_AUTHENTICATION)) {
                    authenticate(exchange);
                } else if (method.equals("GET") && endpoint.equals(ConstantValues.URL_APP_UPDATE)) {
                    JsonObject reply = responseCode(200);
                    reply.add("data", data.get("latest_version"));
                    send(exchange, 200, reply);
                } else {
                    send(exchange, 404, responseCode(404));
                }
            } else if (path.startsWith(servicesPath())) {
                centerService(exchange, method, path.substring(servicesPath().length()));
            } else {
                send(exchange, 404, responseCode(404));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, responseCode(400));
        }
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonObject credentials = body(exchange).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("user_name").equals(credentials.get("user_name"))
                    && user.get("user_password").equals(credentials.get("user_password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject userData = new JsonObject();
                userData.add("center_id", center().get("center_id"));
                userData.add("center_type", center().get("center_type"));
                userData.add("user_id", user.get("user_id"));
                userData.addProperty("access_token", token);
                userData.addProperty("web_service_url", url(servicesPath()));
                JsonObject reply = responseCode(200);
                reply.add("data", userData);
                send(exchange, 200, reply);
                return;
            }
        }
        send(exchange, 200, responseCode(401));
    }

    private void centerService(HttpExchange exchange, String method, String endpoint) throws IOException {
        String centerId = center().get("center_id").getAsString();
        String headerCenter = exchange.getRequestHeaders().getFirst(ConstantValues.HEADER_CENTERID);
        boolean isCenterData = endpoint.startsWith("center/data/");
        if (!tokens.contains(exchange.getRequestHeaders().getFirst(ConstantValues.HEADER_AUTHORIZATION))
                || !centerId.equals(isCenterData ? endpoint.substring("center/data/".length()) : headerCenter)) {
            send(exchange, 401, responseCode(401));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        if (method.equals("GET") && isCenterData) {
            JsonObject reply = responseCode(200);
            reply.add("data", center());
            send(exchange, 200, reply);
        } else if (method.equals("GET") && endpoint.equals(ConstantValues.URL_GETEMPLOYEEDATA)) {
            boolean fingerPrint = query != null && query.contains(ConstantValues.PARAM_INPUT_TYPE + "=" + ConstantValues.INPUT_TYPE_FP);
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("employees")) {
                JsonObject employee = element.getAsJsonObject().deepCopy();
                employee.add("input_id", employee.get(fingerPrint ? "finger_print_code" : "card_id"));
                list.add(employee);
            }
            send(exchange, 200, list);
        } else if (method.equals("POST") && endpoint.equals(ConstantValues.URL_POSTEMPLOYEEINOUT)) {
            JsonObject record = body(exchange).getAsJsonObject();
            JsonObject employee = employee(record.get("employee_id").getAsString());
            if (employee.get("is_in").getAsBoolean() == record.get("isIn").getAsBoolean()) {
                send(exchange, 409, responseCode(409));
                return;
            }
            JsonObject inOut = new JsonObject();
            inOut.add("isIn", record.get("isIn"));
            inOut.add("clocked_time", record.get("clocked_time"));
            employee.getAsJsonArray("InOutList").add(inOut);
            employee.add("is_in", record.get("isIn"));
            send(exchange, 200, responseCode(200));
        } else if (method.equals("GET") && endpoint.equals(ConstantValues.URL_EMPLOYEES_FP_DATA)) {
            send(exchange, 200, data.getAsJsonArray("employees"));
        } else if (method.equals("POST") && endpoint.equals(ConstantValues.URL_EMPLOYEES_FP_DATA)) {
            JsonObject post = body(exchange).getAsJsonObject();
            JsonObject employee = employee(post.get("employee_id").getAsString());
            int code = 202;
            if (!employee.get("finger_print_code").getAsString().isEmpty()) {
                code = 409;
            } else {
                for (JsonElement other : data.getAsJsonArray("employees")) {
                    if (other.getAsJsonObject().get("finger_print_code").equals(post.get("finger_print_code"))) code = 412;
                }
            }
            if (code == 202) employee.add("finger_print_code", post.get("finger_print_code"));
            send(exchange, 200, responseCode(code));
        } else if (method.equals("DELETE") && endpoint.startsWith(ConstantValues.URL_EMPLOYEES_FP_DATA + "/")) {
            employee(endpoint.substring(ConstantValues.URL_EMPLOYEES_FP_DATA.length() + 1)).addProperty("finger_print_code", "");
            send(exchange, 200, responseCode(202));
        } else {
            send(exchange, 404, responseCode(404));
        }
    }

    private JsonObject employee(String employeeId) {
        for (JsonElement element : data.getAsJsonArray("employees")) {
            if (element.getAsJsonObject().get("employee_id").getAsString().equals(employeeId)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no employee " + employeeId);
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        }
    }

    private static JsonObject responseCode(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response_code", code);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
