package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: its HTTP JSON API (every path of the syrara tasks, both
 * addresses), app_wxLogin, weixinpay, the multipart "uploads", GET of image/..., and its SFTP file
 * server. State lives in memory ({@link Store}); seed data and files in stubs/server/seed.
 *
 * <pre>
 * Start:  mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer
 *         (HTTP on 127.0.0.1:3000, SFTP on 127.0.0.1:2222; other ports: -Dzqc.server.http=N -Dzqc.server.sftp=N)
 * Tests:  BackendServer server = BackendServer.start(0, 0);       // 0 = any free port
 *         System.setProperty("zqc.http", server.httpBase());      // "http://127.0.0.1:PORT/"
 *         System.setProperty("zqc.sftp", server.sftpHostPort());  // "127.0.0.1:PORT"
 *         ... server.store (the state: read it inside synchronized (server.store)),
 *         server.imageDir() (public/image of the SFTP folder) ...
 *         server.stop();                                          // also deletes its working folder
 *                                                                 // (else deleted when the JVM ends)
 * </pre>
 * Each start copies stubs/server/seed/sftp into a fresh temporary folder (the SFTP root, whose
 * services/gait-server/public/image/ the HTTP image/ path serves). The seed folder is looked up
 * from the working directory, or from the setting zqc.server.seed.
 */
public class BackendServer {
    /** One path of the API: v holds the path's "*" segments, body the JSON sent (empty for GET). */
    interface Route {
        JSONObject answer(String[] v, JSONObject body) throws Exception;
    }

    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Path root;
    private final File imageDir;
    private final HttpServer http;
    private final SshServer sftp;

    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.getInteger("zqc.server.http", 3000), Integer.getInteger("zqc.server.sftp", 2222));
        System.out.println("Backend stand-in: HTTP " + server.httpBase() + " , SFTP " + server.sftpHostPort() + " , folder " + server.root);
        Thread.currentThread().join();
    }

    public static BackendServer start(int httpPort, int sftpPort) throws Exception {
        return new BackendServer(httpPort, sftpPort);
    }

    private BackendServer(int httpPort, int sftpPort) throws Exception {
        Path seed = Paths.get(System.getProperty("zqc.server.seed", "stubs/server/seed"));
        store = new Store(seed.resolve("data.json"));
        root = Files.createTempDirectory("zqc-backend");
        Runtime.getRuntime().addShutdownHook(new Thread(this::deleteRoot));   // for a server never stopped
        copy(seed.resolve("sftp"), root);
        imageDir = root.resolve("services/gait-server/public/image").toFile();
        for (String dir : new String[]{"headimage", "advertisement", "feedback"})
            new File(imageDir, dir).mkdirs();
        new AccountRoutes(this);
        new CommunityRoutes(this, new SportRoutes(this));
        new CreditRoutes(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();

        JSONObject login = store.seed.getJSONObject("sftp");
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(sftpPort);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) ->
                login.optString("user").equals(user) && login.optString("password").equals(password));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sftp.start();
    }

    public String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String sftpHostPort() {
        return "127.0.0.1:" + sftp.getPort();
    }

    /** The folder behind image/ (SFTP: ./services/gait-server/public/image/). */
    public File imageDir() {
        return imageDir;
    }

    public void stop() {
        http.stop(0);
        try {
            sftp.stop(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteRoot();
    }

    private void deleteRoot() {
        try (Stream<Path> s = Files.walk(root)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // already gone
        }
    }

    /** Adds a path; a "*" segment stands for any one segment, such as the user id in person/{id}/abstract_app. */
    void on(String method, String pattern, Route route) {
        routes.put(method + " " + pattern, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] in = read(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && path.startsWith("image/")) {
                File file = new File(imageDir, path.substring("image/".length())).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(imageDir.getCanonicalPath() + File.separator))
                    send(ex, 200, Files.readAllBytes(file.toPath()), Files.probeContentType(file.toPath()));
                else
                    send(ex, 404, new byte[0], "text/plain");
                return;
            }
            JSONObject answer;
            synchronized (store) {
                if (ex.getRequestMethod().equals("POST") && path.equals("uploads"))
                    answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
                else
                    answer = route(ex.getRequestMethod(), path, new String(in, StandardCharsets.UTF_8));
            }
            send(ex, answer == null ? 404 : 200, String.valueOf(answer == null ? Store.fail() : answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Store.fail().toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** The answer of the route that matches, or null when none does. */
    private JSONObject route(String method, String path, String body) throws Exception {
        String[] segments = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ");
            String[] pattern = key[1].split("/");
            if (!key[0].equals(method) || pattern.length != segments.length)
                continue;
            List<String> v = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].equals("*"))
                    v.add(segments[i]);
                else
                    match = pattern[i].equals(segments[i]);
            }
            if (match)
                return e.getValue().answer(v.toArray(new String[0]), body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
        }
        return null;
    }

    /** The multipart "uploads": the "file" part goes to image/headimage/ under its own file name. */
    private JSONObject upload(String contentType, byte[] in) throws Exception {
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        String text = new String(in, StandardCharsets.ISO_8859_1);   // one char per byte, so indexes are byte offsets
        for (int start = boundary == null ? -1 : text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0)
                break;
            String part = text.substring(start + boundary.length(), next);
            int head = part.indexOf("\r\n\r\n");
            String headers = head < 0 ? "" : part.substring(0, head);
            int at = headers.indexOf("filename=\"");
            if (at >= 0 && headers.contains("name=\"file\"")) {
                String name = headers.substring(at + "filename=\"".length(), headers.indexOf('"', at + "filename=\"".length()));
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                if (name.isEmpty() || name.startsWith("."))
                    return Store.fail();
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Files.write(new File(imageDir, "headimage/" + name).toPath(), data);
                return Store.ok().put("fileName", name);
            }
            start = next;
        }
        return Store.fail();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
