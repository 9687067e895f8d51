package com.fendelor.qthao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the backend stand-in (stubs/server) once per JVM on a free port, points the JVM proxy at it,
 * and puts the device on Wi-Fi, as a phone on Wi-Fi is.
 */
public final class TestBackend {
    private static final File LOG = new File("target/backend.log");

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("qthao.backend.port") == null) {
            File java = new File(System.getProperty("java.home"), "bin/java");
            final Process p = new ProcessBuilder(java.getPath(), "stubs/server/BackendServer.java", "0")
                    .redirectErrorStream(true).redirectOutput(LOG).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            String port = null;
            for (int i = 0; i < 600 && port == null; i++) {
                Thread.sleep(50);
                Matcher m = Pattern.compile("listening on (\\d+)").matcher(new String(Files.readAllBytes(LOG.toPath()), "UTF-8"));
                if (m.find()) {
                    port = m.group(1);
                }
            }
            if (port == null) {
                throw new IllegalStateException("backend stand-in did not start: see " + LOG);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("qthao.backend.port", port);
        }
        failRequests(false);
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Points the JVM proxy at a closed port, so that each request fails as with the network down, or back at the stand-in. */
    public static void failRequests(boolean fail) throws Exception {
        String port = System.getProperty("qthao.backend.port");
        if (fail) {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = String.valueOf(closed.getLocalPort());
            }
        }
        System.setProperty("http.proxyPort", port);
    }

    /** The last code the stand-in "sent" to that phone, read from its standard output. */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath())) {
            if (line.startsWith("SMS to " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Posts form fields to the stand-in (through the proxy, as the app does) and answers the body. */
    public static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.portal.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static int phones;

    /** Registers and logs in a new user of its own through the stand-in; answers {phone, userId}. */
    public static String[] newUser() throws Exception {
        String phone = String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        post("/app/appUser/sendSms", "phone", phone, "isRestPassword", "0");
        post("/app/appUser/register", "phone", phone, "password", "abc12345", "mobileValidateCode", smsCode(phone));
        String login = post("/app/appUser/login", "username", phone, "password", "abc12345");
        return new String[] {phone, new org.json.JSONObject(login).getJSONObject("data").getString("userId")};
    }

    /** Runs the main looper until the condition holds, letting the background answers arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
