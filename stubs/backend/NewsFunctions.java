// Stand-in for the app's Parse server (see BackendServer): the news feed the news screen lists
// (cloud function "getNews", from the global "news" collection) and the files (images such as
// news thumbnails and avatars) kept in the BackendStore, served at <server>/files/<name>.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class NewsFunctions {

    private NewsFunctions() {
    }

    static void register(BackendServer server) {
        server.register("getNews", (caller, params) -> news(server.store()));
    }

    // getNews {} -> [{objectId, title, summary, url, thumbnail, createdAt (ms)}, ...]: the stored
    // news that are already published (createdAt not in the future), newest first.
    private static Object news(BackendStore store) {
        long now = System.currentTimeMillis();
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject n : new ArrayList<>(store.global(BackendStore.NEWS))) {
            if (n.optLong("createdAt") <= now) news.add(n);
        }
        news.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
        return new JSONArray(news);
    }

    // GET files/<name> -> the file's bytes, or 404
    static void serveFile(BackendStore store, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        byte[] bytes = store.file(name);
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
