/*
 * Stand-in for the map server's CGI programs that the map viewer (com.ibm.mapuccino) posts to:
 * "websearch" (scores the map's documents against a search string) and "Pakavish" (incremental
 * explore from one node). It answers from what it is sent, on 127.0.0.1 only, under
 * /cgi-bin/mapuccino/external/, the path the engine's map file names.
 */
package stubs.websearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebSearchServer {
    public static final String PATH = "/cgi-bin/mapuccino/external/";
    public static final int DEFAULT_PORT = 2018;

    /** Starts the server on 127.0.0.1 at the port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH + "websearch", ex -> answer(ex, websearch(body(ex))));
        server.createContext(PATH + "Pakavish", ex -> answer(ex, explore(body(ex))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("websearch stand-in on 127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /**
     * Body "count=search=url1=url2..." (urls without http://, URL-encoded). Answers one line: a
     * blank when no url holds a word of the search, else "=url=score=url=score..." where the score
     * is the percentage of the search words found in the url.
     */
    static String websearch(String body) {
        String[] f = body.split("=", -1);
        List<String> words = words(decode(f[1]));
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < f.length; i++) {
            int score = score(decode(f[i]), words);
            if (score > 0)
                sb.append('=').append(decode(f[i])).append('=').append(score);
        }
        return (sb.length() == 0 ? " " : sb.toString()) + "\n";
    }

    /**
     * Body "=[version=]count=search=depth=width=robot=time=restrict=startUrl=startId[=checksum]"
     * then url, id[, checksum] of each other node. Answers "3" when depth is 0; else "0" and a map
     * fragment: below the start node, depth levels (at most 3) of min(width, 2) new documents each,
     * linked from their parent, with ids "parent.k" that no node sent has.
     */
    static String explore(String body) {
        String[] f = body.split("=", -1);
        int i = 1;
        boolean checksums = false;
        if (f[i].indexOf('.') >= 0) {          // a version, such as 1.1, comes first
            checksums = !f[i].equals("1.0");
            i++;
        }
        i++;                                   // the count
        String search = decode(f[i++]);
        int depth = Math.min(Integer.parseInt(f[i++]), 3);
        int width = Math.min(Integer.parseInt(f[i++]), 2);
        i += 3;                                // robot exclusion, time limit, restrict to root
        String startUrl = decode(f[i++]);
        String startId = f[i++];
        Set<String> ids = new HashSet<>();
        ids.add(startId);
        if (checksums) i++;
        for (int step = checksums ? 3 : 2; i + 1 < f.length; i += step)
            ids.add(f[i + 1]);
        if (depth <= 0 || width <= 0)
            return "3\n";
        String topic = search.equals(".") || search.trim().equals("") ? "page" : search.trim().replace(' ', '_');
        StringBuilder edges = new StringBuilder();
        StringBuilder params = new StringBuilder();
        List<String[]> frontier = new ArrayList<>();
        frontier.add(new String[] {startId, startUrl});
        int nodes = 0, links = 0;
        for (int level = 1; level <= depth; level++) {
            List<String[]> next = new ArrayList<>();
            for (String[] parent : frontier) {
                for (int k = 1, n = 1; k <= width; k++, n++) {
                    while (ids.contains(parent[0] + "." + n)) n++;
                    String id = parent[0] + "." + n;
                    ids.add(id);
                    String url = "http://" + parent[1] + "/" + topic + n;
                    edges.append(edges.length() == 0 ? "" : ",").append(parent[0]).append("--").append(id);
                    params.append(param(id + "URL", url)).append(param(id + "title", search.equals(".") ? topic + " " + n : search + " " + n))
                        .append(param(id + "status", "1")).append(param(id + "score", search.equals(".") ? "0" : "100"))
                        .append(param(id + "checksum", "0")).append(param(parent[0] + "-" + id + "-href", topic + n));
                    next.add(new String[] {id, url.substring("http://".length())});
                    nodes++;
                    links++;
                }
            }
            frontier = next;
        }
        return "0\n" + nodes + "\n" + links + "\n" + param("edges", edges.toString()) + params;
    }

    static String param(String name, String value) {
        return "<param name=\"" + name + "\" value=\"" + value.replace('"', '\'') + "\">\n";
    }

    static List<String> words(String search) {
        List<String> words = new ArrayList<>();
        for (String w : search.toLowerCase().split("[^\\p{Alnum}]+"))
            if (!w.isEmpty())
                words.add(w);
        return words;
    }

    static int score(String url, List<String> words) {
        if (words.isEmpty())
            return 0;
        int found = 0;
        for (String w : words)
            if (url.toLowerCase().contains(w))
                found++;
        return 100 * found / words.size();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; )
            bytes.write(buf, 0, n);
        return bytes.toString("ISO-8859-1");
    }

    static void answer(HttpExchange ex, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
