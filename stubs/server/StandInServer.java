package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, www.voicetranslate.example and www.crashlog.example, served
 * over HTTPS on this machine's port 443. It cannot translate: ajax/translate, ajax/smart and
 * mtranslate/<from>/<to> return the posted text marked with the target language, e.g.
 * {"result": {"text": "(en) merhaba"}}.
 * loginx/askAggrement answers that the user must agree, and ajax/liveexception prints each
 * crash report it gets. The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts
 * its certificate, which the build makes with keytool, through -Djavax.net.ssl.trustStore.
 */
public class StandInServer implements HttpHandler {

    /**
     * Starts the server once for this JVM, with the keystore named by -Dstandin.keystore.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.running") != null)
            return;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new StandInServer());
        server.start();
        System.setProperty("standin.running", "true");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        String reply = "{}";
        int status = 200;
        try {
            JSONObject result = new JSONObject();
            if (path.equals("/ajax/translate") || path.equals("/ajax/smart")) {
                Map<String, String> form = parseForm(body);
                result.put("text", mark(form.get("to"), form.get("text")));
            } else if (path.startsWith("/mtranslate/")) {
                String[] languages = path.split("/");
                result.put("text", mark(languages[3], new JSONObject(body).getString("text")));
            } else if (path.equals("/loginx/askAggrement")) {
                result.put("isAgree", true);
                result.put("document", "Spoken and written text is sent to the translation server.");
            } else if (path.equals("/ajax/liveexception")) {
                System.out.println("Crash report: " + parseForm(body));
            } else {
                status = 404;
            }
            reply = new JSONObject().put("result", result).toString();
        } catch (Exception e) {
            status = 400;
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String mark(String language, String text) {
        return "(" + (language == null ? "" : language) + ") " + text;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return form;
    }
}
