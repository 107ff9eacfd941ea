/*
 * Stand-in for the platform's HTTP backend (the real server can't be had here): a small working
 * server on the JDK's HttpServer, its data in memory, seeded from stubs/backend-data.json (and the
 * files it names, from stubs/upload). Each answer is computed from the store. The app's host names
 * reach it through stubs/hosts (-Djdk.net.hosts.file); "key" is the teacher id encrypted with the
 * app's own Des.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.telnerel.stub.Backend
 */
package com.telnerel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telnerel.network.teacher.utils.Des;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    public static final String DATA_FILE = "stubs/backend-data.json";
    private static Backend sRunning;

    private final HttpServer mServer;
    public final JsonObject mStore;
    private final Map<String, Handler> mHandlers = new HashMap<>();

    final Map<String, byte[]> mFiles = new HashMap<>();
    final Map<String, String> mSmsCodes = new HashMap<>();
    /** The teacher of the last key the app sent: who a call without a key (changeBindPhone) is for. */
    JsonObject mSessionTeacher;
    private final Map<String, UploadHandler> mUploads = new HashMap<>();

    interface Handler {
        JsonObject handle(Map<String, String> params);
    }

    interface UploadHandler {
        JsonObject handle(Upload upload);
    }

    /**
     * A multipart upload: its text fields and its one file.
     */
    static class Upload {
        final Map<String, String> fields = new HashMap<>();
        String fileName;
        byte[] file;
    }

    public Backend(int port, String dataFile) throws IOException {
        mStore = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement teacher : table("teachers")) {
            JsonObject t = teacher.getAsJsonObject();
            t.addProperty("password", Des.pwdEncrypt(t.get("password").getAsString()));
        }
        // The pictures and files that the seed data names, served as uploads are.
        Path seedFiles = Paths.get(dataFile).resolveSibling("upload");
        try (java.util.stream.Stream<Path> files = Files.walk(seedFiles)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                mFiles.put("upload/" + seedFiles.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        TeacherApi.register(this);
        CommApi.register(this);
        WalletApi.register(this);
        ProfileApi.register(this);
        CourseApi.register(this);
        MsgApi.register(this);
        RoomApi.register(this);
    }

    /**
     * Starts the one backend of this process on port 80, seeded afresh, if it is not running yet.
     */
    public static synchronized Backend start() throws IOException {
        if (sRunning == null) {
            sRunning = new Backend(80, DATA_FILE);
            sRunning.mServer.start();
        }
        return sRunning;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on port 80");
    }

    void on(String path, Handler handler) {
        mHandlers.put(path, handler);
    }

    void onUpload(String path, UploadHandler handler) {
        mUploads.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] request = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            String query = exchange.getRequestURI().getRawQuery();
            JsonObject pages = mStore.getAsJsonObject("pages");
            String page = query == null ? path : path + "?" + query;
            if (pages.has(page) || pages.has(path)) {
                body = ("<html><head><meta charset=\"utf-8\"></head><body>" + pages.get(pages.has(page) ? page : path).getAsString()
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
                contentType = "text/html; charset=utf-8";
            } else if (mFiles.containsKey(path)) {
                body = mFiles.get(path);
                contentType = "application/octet-stream";
            } else if (mUploads.containsKey(path) && type != null && type.startsWith("multipart/form-data")) {
                body = new Gson().toJson(mUploads.get(path).handle(parseMultipart(request, type))).getBytes(StandardCharsets.UTF_8);
            } else if (mHandlers.containsKey(path)) {
                parseForm(new String(request, StandardCharsets.UTF_8), params);
                body = new Gson().toJson(mHandlers.get(path).handle(params)).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Splits a multipart/form-data body at its boundary into text fields and the file part.
     */
    private static Upload parseMultipart(byte[] body, String contentType) {
        Upload upload = new Upload();
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                upload.fileName = fileName;
                upload.file = content;
            } else if (name != null) {
                upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return upload;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public JsonArray table(String name) {
        if (!mStore.has(name)) mStore.add(name, new JsonArray());
        return mStore.getAsJsonArray(name);
    }

    JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) return object;
        }
        return null;
    }

    /**
     * The teacher whose id the key carries, or null.
     */
    JsonObject teacherOf(String key) {
        try {
            JsonObject teacher = find("teachers", "id", Des.pwdDecrypt(key));
            if (teacher != null) mSessionTeacher = teacher;
            return teacher;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The SMS code last sent to the mobile for the purpose (type), as its owner would read it.
     */
    public synchronized String sentCode(String mobile, int type) {
        return mSmsCodes.get(mobile + ":" + type);
    }

    /**
     * Whether the code is the one sent for the purpose; a right code is used up.
     */
    boolean takeCode(String mobile, String type, String code) {
        return code != null && code.equals(mSmsCodes.get(mobile + ":" + type)) && mSmsCodes.remove(mobile + ":" + type) != null;
    }

    int nextId(String table) {
        return nextId(table, "id");
    }

    int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    /**
     * The rows of the table that belong to the teacher (by teacher_id).
     */
    JsonArray rowsOf(String table, JsonObject teacher) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().get("teacher_id").getAsInt() == teacher.get("id").getAsInt()) rows.add(row);
        }
        return rows;
    }

    /**
     * The page (1-based) of pageSize rows: {firstPage, lastPage, list}.
     */
    static JsonObject page(JsonArray rows, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "10")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("firstPage", page == 1);
        data.addProperty("lastPage", page * size >= rows.size());
        data.add("list", list);
        return data;
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) reply.add("data", data);
        return reply;
    }
}
