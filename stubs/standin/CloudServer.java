// Stands in for the Safemate cloud server, which can't be had: the PHP API, the web pages and uploaded images on
// 127.0.0.1:80 and the TCP link on 127.0.0.1:8950 (the product's host names reach it through the hosts file
// src/test/resources/hosts). It is not the real server: it keeps what it is sent in memory and answers from that.
// Tests start it in their JVM; `java -cp target/classes standin.CloudServer` runs it alone.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CloudServer {
    public static final String ADDRESS = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int TCP_PORT = 8950;
    /**
     * System property holding a Runnable that stops the running instance. Robolectric loads this class once per
     * sandbox, so a test in another sandbox finds the ports taken by an instance it can't see: it stops that one.
     */
    private static final String RUNNING = "standin.CloudServer.stop";
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    private static final Set<String> PAGES = new HashSet<String>(Arrays.asList("about", "disclaimer",
            "updated_instructions_android", "updated_method_android", "user_manual_user_manage",
            "user_manual_device_manage", "user_manual_place_manage", "user_manual_device_control",
            "user_manual_announcements"));
    /** Fields the app reads with getInt: written as JSON numbers when they hold one. */
    private static final Set<String> INTS = new HashSet<String>(Arrays.asList("result", "errno", "account_type",
            "login_method", "devicepush", "systempush", "type", "project", "place", "status", "push", "online",
            "active", "rssi", "wan_status", "lan1_status", "wifi_status", "security_alarm", "alarm_delay",
            "wifi_channel", "memory_total", "memory_used", "memory_free", "r_order", "id", "brand", "frequency",
            "speed", "k_order", "image", "value", "l_order", "i_type", "i_project", "i_action", "p_type", "p_project",
            "p_action", "message_level", "message_index", "message_type", "message_status", "version_code",
            "electric_quantity"));

    private static CloudServer current;

    private CloudApi api = new CloudApi();
    private final HttpServer http;
    private final ExecutorService pool;
    private final CloudLink link;
    private final Runnable stopper = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private CloudServer() throws IOException {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-standin-http");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), HTTP_PORT), 50);
        try {
            link = new CloudLink(this, TCP_PORT);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange x) {
                serve(x);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    // ------------------------------------------------------------------ start and stop

    /** Starts the stand-in if it isn't running (in this class loader); a second call does nothing. */
    public static synchronized void start() {
        if (current != null) {
            return;
        }
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        IOException last = null;
        for (int i = 0; i < 40 && current == null; i++) {
            try {
                current = new CloudServer();
            } catch (BindException e) {
                last = e;
                pause(50);
            } catch (IOException e) {
                throw new IllegalStateException("cloud stand-in cannot start", e);
            }
        }
        if (current == null) {
            throw new IllegalStateException("cloud stand-in: ports " + HTTP_PORT + "/" + TCP_PORT + " are taken", last);
        }
        System.getProperties().put(RUNNING, current.stopper);
    }

    /** Stops the stand-in and forgets what it held; stopping a stopped one does nothing. */
    public static synchronized void stop() {
        if (current != null) {
            current.close();
        }
    }

    private void close() {
        synchronized (CloudServer.class) {
            http.stop(0);
            link.stop();
            pool.shutdownNow();
            System.getProperties().remove(RUNNING, stopper);
            if (current == this) {
                current = null;
            }
        }
    }

    /** Forgets every account, device and message (the stand-in keeps running). */
    public static synchronized void reset() {
        start();
        current.api = new CloudApi();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("cloud stand-in on " + ADDRESS + ":" + HTTP_PORT + " (HTTP) and :" + TCP_PORT + " (TCP)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ what tests seed and read

    /** An account as user_register makes it (phone login: the account is the phone number). */
    public static synchronized void addAccount(String account, String password, String phone, String devicetoken) {
        start();
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("phone", phone);
        current.api.newAccount(account, password, p).put("devicetoken", devicetoken);
    }

    /** Keeps the account on one server name only (as if made in another region): other names answer 17 for it. */
    public static synchronized void moveAccount(String account, String host) {
        start();
        current.api.homes.put(account, host.toLowerCase(Locale.ROOT));
    }

    /** Binds a device to an account (made without a password if it doesn't exist), as add_new_device does. */
    public static synchronized void bindDevice(String account, String mac, int type, int project) {
        start();
        if (!current.api.accounts.containsKey(account)) {
            current.api.newAccount(account, "", new LinkedHashMap<String, String>());
        }
        current.api.bind(account, mac, type, project);
    }

    /** Sets what a device reports to the cloud (online 2 = reachable through the cloud, ip, fw_version, rssi ...). */
    public static synchronized void setDevice(String mac, String field, Object value) {
        start();
        CloudApi.Rec d = current.api.devices.get(CloudApi.mac(mac));
        if (d == null) {
            throw new IllegalArgumentException("no device " + mac);
        }
        d.put(field, value);
    }

    /** What the stand-in holds for a device (a copy), or null. */
    public static synchronized Map<String, Object> device(String mac) {
        start();
        CloudApi.Rec d = current.api.devices.get(CloudApi.mac(mac));
        return d == null ? null : new LinkedHashMap<String, Object>(d);
    }

    /** What the stand-in holds for an account (a copy: password, email, phone_code, login_method, pushtoken, devicepush, valid_date ...), or null. */
    public static synchronized Map<String, Object> account(String account) {
        start();
        CloudApi.Rec u = current.api.accounts.get(account);
        return u == null ? null : new LinkedHashMap<String, Object>(u);
    }

    /** A place (room) of an account as update_place_data keeps it (a copy: name, image ...), or null. */
    public static synchronized Map<String, Object> place(String account, int type) {
        start();
        for (CloudApi.Rec p : current.api.places) {
            if (p.s("account").equals(account) && p.i("type") == type) {
                return new LinkedHashMap<String, Object>(p);
            }
        }
        return null;
    }

    /** The SMS code last sent to a phone (types 0, 2) or account (types 1, 3), as a user reads it; or null. */
    public static synchronized String smsCode(String to, int type) {
        start();
        return current.api.captchas.get(type + ":" + to);
    }

    /** Adds a system message (level 2 notices 200-205, level 3 type 300 unbind request ...); returns its index. */
    public static synchronized int addSystemMessage(String account, int level, int type, String... parameters) {
        start();
        return current.api.message(account, level, type, parameters);
    }

    /** Publishes a version for get_update_information: name "Safemate" for the app, "YET..." for firmware. */
    public static synchronized void publishVersion(String name, String version, int versionCode, String downloadUrl) {
        start();
        current.api.versions.put(name, new CloudApi.Rec("name", name, "version", version, "version_code", versionCode,
                "download_url", downloadUrl));
    }

    /** Records a day's electricity use of a device, in micro-kWh, date "yyyy-MM-dd". */
    public static synchronized void addElectricQuantity(String mac, String date, long microKWh) {
        start();
        String key = CloudApi.mac(mac);
        if (!current.api.electric.containsKey(key)) {
            current.api.electric.put(key, new TreeMap<String, Long>());
        }
        current.api.electric.get(key).put(date, microKWh);
    }

    /** An uploaded image (upload_image_file), or null. */
    public static synchronized byte[] image(String account, String file) {
        start();
        return current.api.images.get(account + "/" + file);
    }

    /** True while an app registered on the TCP link with this MAC ("74:D5:6D:68:2E:54") stays connected. */
    public static synchronized boolean isLinked(String appMac) {
        start();
        return current.link.isLinked(appMac);
    }

    /** What a command over the TCP link implies (status: open 1, close 0; security_alarm, alarm_delay), kept as the
     *  device's. */
    void deviceStatus(String mac, String field, int value) {
        synchronized (CloudServer.class) {
            CloudApi.Rec d = api.devices.get(mac);
            if (d != null) {
                d.put(field, value);
                d.put("updated_at", CloudApi.now());
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            String host = x.getRequestHeaders().getFirst("Host");
            host = host == null ? ADDRESS : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (path.startsWith("/yetcloud_release/") && path.endsWith(".php")) {
                String name = path.substring("/yetcloud_release/".length(), path.length() - 4);
                Map<String, String> params = new LinkedHashMap<String, String>();
                Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
                readParams(x, params, files);
                String json;
                synchronized (CloudServer.class) {
                    try {
                        json = envelope(0, api.call(name, params, host, files));
                    } catch (CloudApi.Fail f) {
                        json = envelope(f.errno, f.message);
                    }
                }
                reply(x, CloudApi.NEEDS.containsKey(name) ? 200 : 404, "application/json", json.getBytes(ISO));
            } else if (path.startsWith("/yetcloud_upload/images/")) {
                byte[] image;
                synchronized (CloudServer.class) {
                    image = api.images.get(path.substring("/yetcloud_upload/images/".length()));
                }
                if (image == null) {
                    reply(x, 404, "text/plain", "not found".getBytes(ISO));
                } else {
                    reply(x, 200, "image/jpeg", image);
                }
            } else if (path.startsWith("/yethtml_release/") && path.endsWith(".html")
                    && PAGES.contains(path.substring("/yethtml_release/".length(), path.length() - 5))) {
                String page = path.substring("/yethtml_release/".length(), path.length() - 5);
                String query = x.getRequestURI().getQuery();
                query = query == null ? "" : " (" + query.replaceAll("[^A-Za-z0-9=_.-]", "") + ")";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Safemate " + page
                        + "</title></head><body><h1>Safemate</h1><p>" + page + query
                        + "</p><p>Served by the cloud stand-in.</p></body></html>";
                reply(x, 200, "text/html; charset=utf-8", html.getBytes(ISO));
            } else {
                reply(x, 404, "text/plain", "not found".getBytes(ISO));
            }
        } catch (Throwable t) {
            try {
                reply(x, 500, "application/json", envelope(1, null).getBytes(ISO));
            } catch (IOException e) {
                // the app went away
            }
        } finally {
            x.close();
        }
    }

    private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Connection", "close");
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    /** Form fields (UTF-8 url-encoded body and query) or multipart parts (strings and files, as httpmime sends). */
    private static void readParams(HttpExchange x, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        byte[] body = readAll(x.getRequestBody());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (x.getRequestURI().getRawQuery() != null) {
            parseForm(x.getRequestURI().getRawQuery(), params);
        }
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String boundary = type.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
            parseMultipart(body, boundary, params, files);
        } else {
            parseForm(new String(body, ISO), params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] dash = ("--" + boundary).getBytes(ISO);
        byte[] next = ("\r\n--" + boundary).getBytes(ISO);
        int at = indexOf(body, dash, 0);
        while (at >= 0) {
            int start = at + dash.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
                break;      // the closing delimiter
            }
            start += 2;     // the CRLF after the delimiter
            int end = indexOf(body, next, start);
            int split = indexOf(body, "\r\n\r\n".getBytes(ISO), start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = new String(body, start, split - start, Charset.forName("UTF-8"));
            String name = headerParam(headers, "name");
            String file = headerParam(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, split + 4, end);
            if (name != null && file != null) {
                String base = file.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                if (content.length > 0) {
                    files.put(base.isEmpty() ? name + ".jpg" : base, content);
                }
            } else if (name != null) {
                params.put(name, new String(content, Charset.forName("UTF-8")));
            }
            at = end + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + param + "=\"([^\"]*)\"")
                        .matcher(line);
                return m.find() ? m.group(1) : null;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ JSON (ASCII, non-ASCII as \\u escapes)

    static String envelope(int errno, List<CloudApi.Rec> message) {
        StringBuilder sb = new StringBuilder("{\"result\":").append(errno == 0 ? 0 : 1).append(",\"errno\":")
                .append(errno).append(",\"message\":");
        write(sb, null, message == null ? new java.util.ArrayList<Object>() : message);
        return sb.append('}').toString();
    }

    private static void write(StringBuilder sb, String key, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(first ? "" : ",");
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, String.valueOf(e.getKey()), e.getValue());
                first = false;
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                sb.append(first ? "" : ",");
                write(sb, null, o);
                first = false;
            }
            sb.append(']');
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            String s = v == null ? "" : String.valueOf(v);
            if (key != null && INTS.contains(key) && s.trim().matches("-?\\d{1,18}")) {
                sb.append(Long.parseLong(s.trim()));
            } else {
                quote(sb, s);
            }
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7E) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
