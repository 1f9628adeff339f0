// Stand-in for the vendor's activation and update server (the Retrofit base URL of
// com.soldevan.uboardmate.api.NetworkManager; endpoints in api/NetworkApi), which can't be had.
// A licence server that always refuses: every activation call (POST .../androidgetregcode,
// .../getregkey, .../androidreg) gets {"code":"refused",...}, never the success code. The update
// call (GET Reg/api/appupdate/update/{cityLanguage}) answers the latest version that the update
// file holds: the file is read on every call and sent as it is, a JSON object in the form the app
// reads (versionCode, versionName, url, note); 404 while the file is missing.
// Run after the build:  java -cp target/classes vendorserver.VendorServer 8080 stubs/update.json
// and point the app at it with -Duboardmate.serverUrl=http://localhost:8080/ .
// Tests start it in-process with VendorServer.start(0, file) and use baseUrl(); requests() lists
// what it was sent (method, path and body, one line each), as it prints them.
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class VendorServer {

    private static final List<String> ACTIVATION_PATHS = Arrays.asList(
            "/regsrv/ubmregservice.svc/android/androidgetregcode",
            "/regsrv/ubmregservice.svc/android/getregkey",
            "/regsrv/ubmregservice.svc/android/androidreg");
    private static final String UPDATE_PATH = "/reg/api/appupdate/update/";
    private static final String REFUSAL = "{\"code\":\"refused\",\"detail\":\"licence refused\"}";

    private final HttpServer server;
    private final File updateFile;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private VendorServer(HttpServer server, File updateFile) {
        this.server = server;
        this.updateFile = updateFile;
    }

    /** Starts the server on port (0: any free port) of every interface of this machine. */
    public static VendorServer start(int port, File updateFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        VendorServer vendorServer = new VendorServer(server, updateFile);
        server.createContext("/", vendorServer::handle);
        server.start();
        return vendorServer;
    }

    /** The base URL to give the app: http://localhost:<port>/ */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Each request received so far: "METHOD /path body". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request;
        try (InputStream body = exchange.getRequestBody()) {
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(request);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        int status = 404;
        byte[] answer = new byte[0];
        if ("POST".equals(method) && ACTIVATION_PATHS.contains(path)) {
            status = 200;
            answer = REFUSAL.getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(method) && path.startsWith(UPDATE_PATH) && updateFile.isFile()) {
            status = 200;
            answer = Files.readAllBytes(updateFile.toPath());
        }
        System.out.println(request + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Arguments: port, update file. */
    public static void main(String[] args) throws IOException {
        VendorServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Vendor server stand-in at " + server.baseUrl() + " (update file " + args[1] + ")");
    }
}
