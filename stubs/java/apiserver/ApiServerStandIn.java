// Stand-in for the IxdaVex API server, which cannot be had here: a small working replacement on loopback, in
// memory. It creates and reads folders, takes multipart media uploads (the file part under its field name and
// original file name, and a "payload" part whose "media:tags" give the file's tags), adds analyses to a folder,
// reports each analysis PROCESSING on the first poll and FINISHED after, and accepts event sessions. Every call
// needs the header "Authorization: Bearer <token>" with the token it was started with, else it answers 401.
//
// Verdict rule: an analysis whose source media were all uploaded with content is SUCCESS (spoofing confidence 0
// for each), one with any empty upload is DECLINED (spoofing confidence 1 for that media), and one that names
// no uploaded media is FAILED with an error. failNextUploads(n) answers the next n media uploads with 503.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String token;
    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final AtomicInteger failingUploads = new AtomicInteger();
    /** The journal records received, in order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Each request's method and path, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private static final class Folder {
        final String id = UUID.randomUUID().toString();
        final JSONObject payload;
        final List<JSONObject> media = new ArrayList<>();
        final Map<String, Long> sizes = new LinkedHashMap<>();
        final List<JSONObject> analyses = new ArrayList<>();
        final Map<String, Integer> polls = new LinkedHashMap<>();

        Folder(JSONObject payload) {
            this.payload = payload;
        }
    }

    public ApiServerStandIn(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException | RuntimeException e) {
                answer(exchange, 400, JSONObject.quote(String.valueOf(e.getMessage())));
            }
        });
        server.start();
    }

    /** The base URL to connect the SDK to. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void failNextUploads(int count) {
        failingUploads.set(count);
    }

    /** The folders created so far, with their media and analyses. */
    public synchronized int folderCount() {
        return folders.size();
    }

    public synchronized List<String> uploadedNames() {
        List<String> names = new ArrayList<>();
        for (Folder folder : folders.values()) {
            for (JSONObject media : folder.media) names.add(media.optString("original_name"));
        }
        return names;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        requests.add(method + " " + exchange.getRequestURI().getPath());
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "{\"error_message\":\"unauthorized\"}");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.length == 2 && path[1].equals("event_sessions") && method.equals("POST")) {
            JSONArray records = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("records");
            for (int i = 0; i < records.length(); i++) events.add(records.getJSONObject(i));
            answer(exchange, 200, "");
            return;
        }
        if (path.length < 2 || !path[1].equals("folders")) {
            answer(exchange, 404, "{\"error_message\":\"not found\"}");
            return;
        }
        if (path.length == 2 && method.equals("POST")) {
            List<Part> parts = Part.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Folder folder = new Folder(new JSONObject(new String(parts.get(0).data, StandardCharsets.UTF_8)));
            folders.put(folder.id, folder);
            answer(exchange, 200, new JSONObject().put("folder_id", folder.id).toString());
            return;
        }
        Folder folder = folders.get(path[2]);
        if (folder == null) {
            answer(exchange, 404, "{\"error_message\":\"no such folder\"}");
        } else if (path.length == 3 && method.equals("GET")) {
            answer(exchange, 200, new JSONObject().put("folder_id", folder.id).put("time_created", 1)
                    .put("meta_data", folder.payload.optJSONObject("folder:meta_data"))
                    .put("media", new JSONArray(folder.media)).toString());
        } else if (path.length == 4 && path[3].equals("media") && method.equals("POST")) {
            if (failingUploads.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                answer(exchange, 503, "{\"error_message\":\"busy\"}");
                return;
            }
            JSONArray added = new JSONArray();
            JSONObject payload = new JSONObject();
            List<Part> parts = Part.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            for (Part part : parts) {
                if (part.name.equals("payload")) payload = new JSONObject(new String(part.data, StandardCharsets.UTF_8));
            }
            for (Part part : parts) {
                if (part.filename == null) continue;
                JSONObject tags = payload.optJSONObject("media:tags");
                JSONObject media = new JSONObject().put("media_id", UUID.randomUUID().toString())
                        .put("original_name", part.filename).put("media_type", part.name)
                        .put("tags", tags == null ? new JSONArray() : tags.optJSONArray(part.name));
                folder.media.add(media);
                folder.sizes.put(media.getString("media_id"), (long) part.data.length);
                added.put(media);
            }
            answer(exchange, 200, added.toString());
        } else if (path.length == 4 && path[3].equals("analyses") && method.equals("POST")) {
            JSONArray requested = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("analyses");
            JSONArray added = new JSONArray();
            for (int i = 0; i < requested.length(); i++) {
                JSONObject request = requested.getJSONObject(i);
                JSONArray ids = request.optJSONArray("source_media");
                JSONArray sources = new JSONArray();
                for (JSONObject media : folder.media) {
                    for (int j = 0; ids != null && j < ids.length(); j++) {
                        if (media.getString("media_id").equals(ids.getString(j))) sources.put(media);
                    }
                }
                JSONObject analysis = new JSONObject().put("analyse_id", UUID.randomUUID().toString())
                        .put("folder_id", folder.id).put("type", request.optString("type"))
                        .put("meta_data", request.optJSONObject("meta_data")).put("state", "PROCESSING")
                        .put("source_media", sources);
                folder.analyses.add(analysis);
                folder.polls.put(analysis.getString("analyse_id"), 0);
                added.put(analysis);
            }
            answer(exchange, 200, added.toString());
        } else if (path.length == 4 && path[3].equals("analyses") && method.equals("GET")) {
            JSONArray result = new JSONArray();
            for (JSONObject analysis : folder.analyses) {
                int polls = folder.polls.merge(analysis.getString("analyse_id"), 1, Integer::sum);
                result.put(polls == 1 ? analysis : verdict(folder, analysis));
            }
            answer(exchange, 200, result.toString());
        } else {
            answer(exchange, 404, "{\"error_message\":\"not found\"}");
        }
    }

    private static JSONObject verdict(Folder folder, JSONObject analysis) throws JSONException {
        JSONObject done = new JSONObject(analysis.toString()).put("state", "FINISHED");
        JSONArray sources = analysis.optJSONArray("source_media");
        JSONArray results = new JSONArray();
        boolean empty = false;
        int known = 0;
        for (int i = 0; sources != null && i < sources.length(); i++) {
            String id = sources.getJSONObject(i).getString("media_id");
            long size = folder.sizes.get(id);
            known++;
            empty |= size == 0;
            results.put(new JSONObject().put("analyse_id", analysis.getString("analyse_id"))
                    .put("source_video_id", id)
                    .put("results_data", new JSONObject().put("confidence_spoofing", size == 0 ? 1.0 : 0.0)));
        }
        if (known == 0) {
            return done.put("resolution", "FAILED").put("error_code", 404).put("error_message", "No uploaded media to analyse");
        }
        return done.put("resolution", empty ? "DECLINED" : "SUCCESS").put("results_media", results)
                .put("results_data", new JSONObject().put("confidence_spoofing", empty ? 1.0 : 0.0)
                        .put("min_confidence", empty ? 0.0 : 1.0));
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String filename;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int start = indexOf(body, mark, 0);
            while (start >= 0) {
                int headersStart = start + mark.length + 2;
                int next = indexOf(body, mark, headersStart);
                if (next < 0) break;
                String text = new String(body, headersStart, next - headersStart, StandardCharsets.ISO_8859_1);
                int split = text.indexOf("\r\n\r\n");
                Part part = new Part();
                String headers = text.substring(0, split);
                part.name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                part.filename = headers.contains("filename=\"") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                int dataStart = headersStart + split + 4;
                byte[] data = new byte[next - 2 - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                part.data = data;
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] mark, int from) {
            outer:
            for (int i = from; i <= data.length - mark.length; i++) {
                for (int j = 0; j < mark.length; j++) {
                    if (data[i + j] != mark[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
