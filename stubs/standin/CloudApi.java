// Stands in for the Safemate cloud server's PHP API (/yetcloud_release/<name>.php); it is not the real server.
// It keeps what the app sends in memory and answers from that, in the envelope and with the fields the app's
// HTTP classes read. Every method runs under the CloudServer's lock.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

final class CloudApi {
    /** One record: field name to String or Integer, written out as a JSON object. */
    static final class Rec extends LinkedHashMap<String, Object> {
        Rec(Object... kv) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                put((String) kv[i], kv[i + 1]);
            }
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Rec copy(String... keys) {
            Rec r = new Rec();
            for (String k : keys) {
                r.put(k, get(k));
            }
            return r;
        }
    }

    /** A failed call: the errno and the message array to send with it. */
    static final class Fail extends RuntimeException {
        final int errno;
        final List<Rec> message;

        Fail(int errno, List<Rec> message) {
            super(null, null, false, false);
            this.errno = errno;
            this.message = message;
        }
    }

    static final String[] ACCOUNT_FIELDS = {"account", "password", "phone", "email", "login_method", "devicetoken",
            "account_type", "master_account", "devicepush", "systempush"};
    static final String[] SUBSITE_FIELDS = {"master_account", "account", "password", "phone", "email", "devicetoken",
            "valid_date"};
    static final String[] LINKAGE_FIELDS = {"g_mac", "l_order", "i_name", "i_mac", "i_type", "i_project", "i_action",
            "p_name", "p_mac", "p_type", "p_project", "p_action"};
    static final String[] MESSAGE_FIELDS = {"account", "message_level", "message_index", "message_type", "parameter1",
            "parameter2", "parameter3", "parameter4", "parameter5", "message_status", "validity_period", "updated_at"};
    /** What the devices' update_*_data calls may change. */
    static final Set<String> DEVICE_SETTINGS = new HashSet<String>(Arrays.asList("name", "place", "push",
            "related_ipc", "username", "password", "ip", "did", "fw_version", "rssi", "rmac", "rssid"));
    /** What update_user_data may change (the other modes: old_password/new_password). */
    static final String[] USER_SETTINGS = {"password", "email", "login_method", "pushtoken", "app_type", "devicepush",
            "valid_date"};

    /** Required parameters of each endpoint (security_code is required by all). */
    static final Map<String, String[]> NEEDS = new HashMap<String, String[]>();

    static {
        need("user_register", "account", "password");
        need("user_login", "password", "devicetoken");
        need("get_sms_captcha", "type");
        need("check_sms_captcha", "phone", "captcha", "type");
        need("get_user_data", "account");
        need("update_user_data", "account");
        need("delete_user", "account");
        need("check_existing_data");
        need("add_new_device", "account", "mac", "type", "project");
        need("device_unbind_request", "account", "mac", "request_account");
        need("device_unbind_handle", "account", "mac", "handle");
        need("get_all_device_data", "account");
        need("get_device_data", "account", "mac");
        need("update_rf_converter_data", "mac");
        need("update_gateway_data", "mac");
        need("update_ipcamera_data", "mac");
        need("update_restore_default", "mac");
        need("delete_device", "account", "mac");
        need("update_active_device", "account");
        need("get_active_device", "account");
        need("get_electric_quantity", "mac", "date", "query_type");
        need("get_remote_controller", "mac");
        need("update_remote_controller", "mac", "r_order", "id", "brand", "frequency");
        need("update_remote_controller_key", "mac", "r_order", "k_order", "image", "type", "value");
        need("delete_remote_controller", "mac", "r_order");
        need("delete_remote_controller_key", "mac", "r_order", "k_order");
        need("get_device_linkage", "account");
        need("update_device_linkage", "account", "g_mac", "l_order", "i_mac", "i_type", "i_project", "i_action",
                "p_mac", "p_type", "p_project", "p_action");
        need("delete_device_linkage", "account", "g_mac", "l_order");
        need("update_place_data", "account", "type");
        need("delete_place", "account", "type");
        need("get_subsite_account_data", "master_account");
        need("add_subsite_account", "account", "password", "master_account");
        need("get_subordinate_device", "account");
        need("update_subordinate_device", "account");
        need("get_system_message", "account");
        need("update_system_message", "account", "index");
        need("get_update_information", "app_type");
        need("upload_image_file", "account");
    }

    private static void need(String name, String... params) {
        NEEDS.put(name, params);
    }

    final Map<String, Rec> accounts = new LinkedHashMap<String, Rec>();
    /** Accounts kept on one server name only (as if made in another region); the rest answer on every name. */
    final Map<String, String> homes = new HashMap<String, String>();
    /** Accounts that passed the identity SMS check (type 3): their next login may bring a new devicetoken. */
    final Set<String> verified = new HashSet<String>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Rec> devices = new LinkedHashMap<String, Rec>();
    final Map<String, TreeMap<Integer, Rec>> remotes = new HashMap<String, TreeMap<Integer, Rec>>();
    final List<Rec> linkages = new ArrayList<Rec>();
    final List<Rec> places = new ArrayList<Rec>();
    final List<Rec> messages = new ArrayList<Rec>();
    final Map<String, List<String>> subordinateMacs = new HashMap<String, List<String>>();
    final Map<String, TreeMap<String, Long>> electric = new HashMap<String, TreeMap<String, Long>>();
    final Map<String, Rec> versions = new LinkedHashMap<String, Rec>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Random random = new Random();

    // ------------------------------------------------------------------ the endpoints

    /** Answers one call: the message array on success, a Fail otherwise. */
    List<Rec> call(String name, Map<String, String> p, String host, Map<String, byte[]> files) {
        String[] needs = NEEDS.get(name);
        if (needs == null) {
            throw fail(1);
        }
        require(p, "security_code");
        require(p, needs);
        List<Rec> out = new ArrayList<Rec>();
        switch (name) {
            case "user_register": {
                if (accounts.containsKey(p.get("account"))) {
                    throw fail(16);
                }
                Rec u = newAccount(p.get("account"), p.get("password"), p);
                u.put("devicetoken", str(p, "devicetoken"));
                return out;
            }
            case "user_login":
                return login(p, host);
            case "get_sms_captcha": {
                int type = num(p, "type");
                String to = type == 1 || type == 3 ? p.get("account") : p.get("phone");
                if (empty(to)) {
                    throw fail(1);
                }
                if ((type == 1 || type == 3) && account(to, host) == null) {
                    throw fail(17);
                }
                captchas.put(type + ":" + to, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                return out;
            }
            case "check_sms_captcha": {
                int type = num(p, "type");
                String to = p.get("phone");
                if ((type == 1 || type == 3) && account(to, host) == null) {
                    throw fail(17);
                }
                String code = captchas.get(type + ":" + to);
                if (code == null || !code.equals(p.get("captcha"))) {
                    throw fail(22);
                }
                captchas.remove(type + ":" + to);
                if (type == 3) {
                    verified.add(to);
                }
                return out;
            }
            case "get_user_data":
                out.add(user(p.get("account"), host).copy(ACCOUNT_FIELDS));
                return out;
            case "update_user_data": {
                Rec u = user(p.get("account"), host);
                if (p.containsKey("old_password")) {
                    require(p, "new_password");
                    if (!u.s("password").equals(p.get("old_password"))) {
                        throw fail(18);
                    }
                    u.put("password", p.get("new_password"));
                }
                for (String k : USER_SETTINGS) {
                    if (p.containsKey(k)) {
                        u.put(k, p.get(k));
                    }
                }
                return out;
            }
            case "delete_user":
                deleteAccount(user(p.get("account"), host).s("account"));
                return out;
            case "check_existing_data":
                return checkExisting(p, host);
            case "add_new_device":
                return addDevice(p, host);
            case "device_unbind_request": {
                Rec owner = user(p.get("account"), host);
                ownDevice(owner.s("account"), p.get("mac"));
                message(owner.s("account"), 3, 300, p.get("request_account"), mac(p.get("mac")), str(p, "type"),
                        str(p, "project"), "");
                return out;
            }
            case "device_unbind_handle":
                return handleUnbind(p, host);
            case "get_all_device_data":
                for (Rec d : visibleDevices(user(p.get("account"), host))) {
                    out.add(d);
                }
                if (out.isEmpty()) {
                    throw fail(19);
                }
                return out;
            case "get_device_data":
                for (Rec d : visibleDevices(user(p.get("account"), host))) {
                    if (d.s("mac").equals(mac(p.get("mac")))) {
                        out.add(d);
                    }
                }
                if (out.isEmpty()) {
                    throw fail(35);
                }
                return out;
            case "update_rf_converter_data":
            case "update_gateway_data":
            case "update_ipcamera_data": {
                Rec d = device(p.get("mac"));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (DEVICE_SETTINGS.contains(e.getKey())) {
                        d.put(e.getKey(), e.getValue());
                    }
                }
                d.put("updated_at", now());
                return out;
            }
            case "update_restore_default": {
                Rec d = device(p.get("mac"));
                d.putAll(deviceDefaults(d.s("mac"), d.i("type"), d.i("project")));
                forgetDeviceData(d.s("mac"));
                return out;
            }
            case "delete_device":
                unbind(ownDevice(user(p.get("account"), host).s("account"), p.get("mac")).s("mac"));
                return out;
            case "update_active_device": {
                String account = user(p.get("account"), host).s("account");
                Set<String> active = new HashSet<String>();
                for (int i = 1; i <= 5; i++) {
                    active.add(mac(str(p, "mac" + i)));
                }
                for (Rec d : devices.values()) {
                    if (d.s("account").equals(account)) {
                        d.put("active", active.contains(d.s("mac")) ? 1 : 0);
                    }
                }
                return out;
            }
            case "get_active_device":
                for (Rec d : visibleDevices(user(p.get("account"), host))) {
                    if (d.i("active") == 1) {
                        out.add(d.copy("account", "mac", "type", "project"));
                    }
                }
                return out;
            case "get_electric_quantity":
                return electricQuantity(p);
            case "get_remote_controller": {
                TreeMap<Integer, Rec> all = remotes.get(mac(p.get("mac")));
                if (all != null) {
                    for (Rec r : all.values()) {
                        if (!p.containsKey("r_order") || r.i("r_order") == num(p, "r_order")) {
                            Rec row = r.copy("mac", "r_order", "r_name", "id", "brand", "frequency", "speed");
                            row.put("key", new ArrayList<Object>(keys(r).values()));
                            out.add(row);
                        }
                    }
                }
                if (out.isEmpty()) {
                    throw fail(41);
                }
                return out;
            }
            case "update_remote_controller": {
                String mac = mac(p.get("mac"));
                if (!remotes.containsKey(mac)) {
                    remotes.put(mac, new TreeMap<Integer, Rec>());
                }
                Rec r = remotes.get(mac).get(num(p, "r_order"));
                if (r == null) {
                    r = new Rec("mac", mac, "r_order", num(p, "r_order"), "speed", 0,
                            "keys", new TreeMap<Integer, Rec>());
                    remotes.get(mac).put(num(p, "r_order"), r);
                }
                r.put("r_name", str(p, "r_name"));
                for (String k : new String[]{"id", "brand", "frequency", "speed"}) {
                    if (p.containsKey(k)) {
                        r.put(k, num(p, k));
                    }
                }
                return out;
            }
            case "update_remote_controller_key":
                keys(remote(p)).put(num(p, "k_order"), new Rec("k_order", num(p, "k_order"),
                        "k_name", str(p, "k_name"), "image", num(p, "image"), "type", num(p, "type"),
                        "value", num(p, "value")));
                return out;
            case "delete_remote_controller": {
                Rec r = remote(p);
                remotes.get(r.s("mac")).remove(r.i("r_order"));
                return out;
            }
            case "delete_remote_controller_key":
                if (keys(remote(p)).remove(num(p, "k_order")) == null) {
                    throw fail(42);
                }
                return out;
            case "get_device_linkage":
                for (Rec l : linkages) {
                    if (l.s("account").equals(p.get("account"))
                            && (!p.containsKey("g_mac") || l.s("g_mac").equals(mac(p.get("g_mac"))))) {
                        out.add(l.copy(LINKAGE_FIELDS));
                    }
                }
                if (out.isEmpty()) {
                    throw fail(43);
                }
                return out;
            case "update_device_linkage": {
                user(p.get("account"), host);
                Rec l = linkage(p, false);
                if (l == null) {
                    l = new Rec("account", p.get("account"));
                    linkages.add(l);
                }
                for (String k : LINKAGE_FIELDS) {
                    l.put(k, k.endsWith("mac") ? mac(str(p, k)) : k.endsWith("name") ? str(p, k) : num(p, k));
                }
                return out;
            }
            case "delete_device_linkage":
                linkages.remove(linkage(p, true));
                return out;
            case "update_place_data": {
                user(p.get("account"), host);
                Rec place = place(p, false);
                if (place == null) {
                    place = new Rec("account", p.get("account"), "type", num(p, "type"));
                    places.add(place);
                }
                for (String k : new String[]{"name", "image", "descriptions", "device_number"}) {
                    place.put(k, str(p, k));
                }
                return out;
            }
            case "delete_place":
                places.remove(place(p, true));
                return out;
            case "get_subsite_account_data": {
                String master = user(p.get("master_account"), host).s("account");
                for (Rec u : accounts.values()) {
                    if (u.s("master_account").equals(master)) {
                        out.add(u.copy(SUBSITE_FIELDS));
                    }
                }
                if (out.isEmpty()) {
                    throw fail(21);
                }
                return out;
            }
            case "add_subsite_account": {
                Rec master = user(p.get("master_account"), host);
                if (accounts.containsKey(p.get("account"))) {
                    throw fail(16);
                }
                Rec u = newAccount(p.get("account"), p.get("password"), p);
                u.put("account_type", 1);
                u.put("master_account", master.s("account"));
                u.put("valid_date", str(p, "valid_date"));
                return out;
            }
            case "get_subordinate_device": {
                Rec row = new Rec("account", user(p.get("account"), host).s("account"));
                List<String> macs = subordinateMacs(row.s("account"));
                for (int i = 0; i < 20; i++) {
                    row.put("mac" + (i + 1), macs.get(i));
                }
                out.add(row);
                return out;
            }
            case "update_subordinate_device": {
                List<String> macs = subordinateMacs(user(p.get("account"), host).s("account"));
                for (int i = 0; i < 20; i++) {
                    macs.set(i, mac(str(p, "mac" + (i + 1))));
                }
                return out;
            }
            case "get_system_message": {
                String account = user(p.get("account"), host).s("account");
                for (Rec m : messages) {
                    if (m.s("account").equals(account)) {
                        out.add(m.copy(MESSAGE_FIELDS));
                    }
                }
                return out;
            }
            case "update_system_message":
                for (Rec m : messages) {
                    if (m.s("account").equals(p.get("account")) && m.i("message_index") == num(p, "index")) {
                        m.put("message_status", 1);
                        return out;
                    }
                }
                throw fail(26);
            case "get_update_information":
                out.addAll(versions.values());
                return out;
            case "upload_image_file": {
                String account = user(p.get("account"), host).s("account");
                if (files.isEmpty()) {
                    throw fail(25);
                }
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    images.put(account + "/" + f.getKey(), f.getValue());
                }
                return out;
            }
            default:
                throw fail(1);
        }
    }

    private List<Rec> login(Map<String, String> p, String host) {
        Rec u = null;
        if (!empty(p.get("account"))) {
            u = account(p.get("account"), host);
        } else if (!empty(p.get("email"))) {
            for (Rec a : accounts.values()) {
                if (a.s("email").equalsIgnoreCase(p.get("email")) && account(a.s("account"), host) != null) {
                    u = a;
                }
            }
        } else {
            throw fail(1);
        }
        if (u == null) {
            throw fail(17);
        }
        if (!u.s("password").equals(p.get("password"))) {
            throw fail(18);
        }
        // a valid_date like the app's "yyyy-MM-dd HH:mm:ss" ends the account; anything else never expires
        String today = empty(p.get("current_date")) ? now() : p.get("current_date");
        if (u.s("valid_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && u.s("valid_date").compareTo(today) < 0) {
            throw fail(27);
        }
        String token = p.get("devicetoken");
        if (!u.s("devicetoken").isEmpty() && !u.s("devicetoken").equals(token) && !verified.contains(u.s("account"))) {
            throw fail(23);
        }
        verified.remove(u.s("account"));
        u.put("devicetoken", token);
        List<Rec> out = new ArrayList<Rec>();
        out.add(u.copy("account", "account_type", "master_account"));
        return out;
    }

    private List<Rec> checkExisting(Map<String, String> p, String host) {
        // only what lives on the addressed server: an account kept there, or a device whose owner is kept there
        if (!empty(p.get("mac"))) {
            Rec d = devices.get(mac(p.get("mac")));
            if (d != null && host.equals(homes.get(d.s("account")))) {
                throw new Fail(33, one(new Rec("account", d.s("account"))));
            }
            throw fail(36);
        }
        if (!empty(p.get("account"))) {
            throw fail(accounts.containsKey(p.get("account")) && host.equals(homes.get(p.get("account"))) ? 16 : 17);
        }
        throw fail(1);
    }

    private List<Rec> addDevice(Map<String, String> p, String host) {
        String account = user(p.get("account"), host).s("account");
        int type = num(p, "type");
        int project = num(p, "project");
        if (!(type == 8 || type == 1 && (project == 1 || project >= 5 && project <= 9))) {
            throw fail(32);
        }
        Rec d = devices.get(mac(p.get("mac")));
        if (d != null && !d.s("account").equals(account)) {
            throw new Fail(33, one(new Rec("account", d.s("account"))));
        }
        bind(account, p.get("mac"), type, project);
        return new ArrayList<Rec>();
    }

    private List<Rec> handleUnbind(Map<String, String> p, String host) {
        String owner = user(p.get("account"), host).s("account");
        String mac = mac(p.get("mac"));
        for (Iterator<Rec> it = messages.iterator(); it.hasNext(); ) {
            Rec m = it.next();
            if (m.s("account").equals(owner) && m.i("message_type") == 300 && m.s("parameter2").equals(mac)) {
                it.remove();
                int handle = num(p, "handle");
                Rec d = devices.get(mac);
                if (handle == 1 && d != null && d.s("account").equals(owner)) {
                    unbind(mac);
                }
                // the requester learns the answer: level 2, type 200, parameter5 = 1 agreed / 0 refused
                message(m.s("parameter1"), 2, 200, owner, mac, "", "", String.valueOf(handle));
                return new ArrayList<Rec>();
            }
        }
        throw fail(26);
    }

    private List<Rec> electricQuantity(Map<String, String> p) {
        String mac = mac(p.get("mac"));
        if (!devices.containsKey(mac)) {
            throw fail(35);
        }
        Date end;
        try {
            end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(p.get("date"));
        } catch (java.text.ParseException e) {
            throw fail(1);
        }
        Calendar c = Calendar.getInstance();
        c.setTime(end);
        int type = num(p, "query_type");
        // 0 weekly: the seven days up to the date; 1 monthly: the days of its month; 2 yearly: its months, summed
        if (type == 0) {
            c.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (type == 2) {
                c.set(Calendar.MONTH, Calendar.JANUARY);
            }
        }
        String from = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
        TreeMap<String, Long> sums = new TreeMap<String, Long>();
        TreeMap<String, Long> days = electric.get(mac);
        if (days != null) {
            for (Map.Entry<String, Long> e : days.subMap(from, true, p.get("date"), true).entrySet()) {
                String key = type == 2 ? e.getKey().substring(0, 7) : e.getKey();
                sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0L) + e.getValue());
            }
        }
        if (sums.isEmpty()) {
            throw fail(40);
        }
        List<Rec> out = new ArrayList<Rec>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            out.add(new Rec("mac", mac, "date", e.getKey(), "electric_quantity", e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------ the store

    Rec newAccount(String account, String password, Map<String, String> p) {
        Rec u = new Rec("account", account, "password", password, "phone", str(p, "phone"),
                "phone_code", str(p, "phone_code"), "country_code", str(p, "country_code"), "email", str(p, "email"),
                "devicetoken", "", "login_method", 0, "account_type", 0, "master_account", "", "devicepush", 1,
                "systempush", 1, "pushtoken", "", "app_type", 0, "valid_date", "");
        accounts.put(account, u);
        return u;
    }

    /** The account if it answers on this server name, else null. */
    Rec account(String account, String host) {
        Rec u = accounts.get(account);
        String home = homes.get(account);
        return u == null || home != null && !home.equals(host) ? null : u;
    }

    private Rec user(String account, String host) {
        Rec u = account(account, host);
        if (u == null) {
            throw fail(17);
        }
        return u;
    }

    void deleteAccount(String account) {
        for (Rec u : new ArrayList<Rec>(accounts.values())) {
            if (u.s("master_account").equals(account)) {
                deleteAccount(u.s("account"));
            }
        }
        for (Rec d : new ArrayList<Rec>(devices.values())) {
            if (d.s("account").equals(account)) {
                unbind(d.s("mac"));
            }
        }
        accounts.remove(account);
        homes.remove(account);
        verified.remove(account);
        subordinateMacs.remove(account);
        for (List<Rec> list : Arrays.asList(linkages, places, messages)) {
            for (Iterator<Rec> it = list.iterator(); it.hasNext(); ) {
                if (it.next().s("account").equals(account)) {
                    it.remove();
                }
            }
        }
        images.keySet().removeIf(k -> k.startsWith(account + "/"));
    }

    Rec bind(String account, String mac, int type, int project) {
        mac = mac(mac);
        Rec d = devices.get(mac);
        if (d == null) {
            d = deviceDefaults(mac, type, project);
            d.putAll(new Rec("account", account, "type", type, "project", project, "mac", mac, "ip", "",
                    "status", 0, "online", 0, "active", 0, "fw_version", "", "rssi", 0, "rmac", "", "rssid", "",
                    "wan_status", 0, "lan1_status", 0, "wifi_status", 0, "wifi_ssid", "", "wifi_encrypt_type", "",
                    "wifi_password", "", "security_alarm", 0, "alarm_delay", 0, "wifi_bssid", "", "wifi_channel", 0,
                    "wifi_power", "", "wan_protocol", "", "wan_ip", "", "wan_netmask", "", "wan_gateway", "",
                    "wan_mac", "", "lan_protocol", "", "lan_ip", "", "lan_netmask", "", "memory_total", 0,
                    "memory_used", 0, "memory_free", 0, "did", "", "username", type == 8 ? "admin" : "",
                    "password", type == 8 ? "123456" : ""));      // a new camera gets the factory login
            devices.put(mac, d);
        }
        d.put("type", type);
        d.put("project", project);
        d.put("updated_at", now());
        return d;
    }

    /** The settings a user gives a device (name, place, push, related camera), as they are before any change. */
    private static Rec deviceDefaults(String mac, int type, int project) {
        String kind = type == 8 ? "IPCamera_" : project == 1 ? "Gateway_" : "RF_Converter_";
        String tail = mac.replace(":", "");
        return new Rec("name", kind + tail.substring(Math.max(0, tail.length() - 4)), "place", 0, "push", 0,
                "related_ipc", "");
    }

    private void unbind(String mac) {
        devices.remove(mac);
        forgetDeviceData(mac);
    }

    private void forgetDeviceData(String mac) {
        remotes.remove(mac);
        for (Iterator<Rec> it = linkages.iterator(); it.hasNext(); ) {
            if (it.next().s("g_mac").equals(mac)) {
                it.remove();
            }
        }
    }

    private Rec device(String mac) {
        Rec d = devices.get(mac(mac));
        if (d == null) {
            throw fail(36);
        }
        return d;
    }

    private Rec ownDevice(String account, String mac) {
        Rec d = devices.get(mac(mac));
        if (d == null || !d.s("account").equals(account)) {
            throw fail(35);
        }
        return d;
    }

    /** The account's devices; a sub-account sees the master's devices it was given, under its own name. */
    private List<Rec> visibleDevices(Rec u) {
        List<String> given = u.s("master_account").isEmpty() ? null : subordinateMacs(u.s("account"));
        String owner = given == null ? u.s("account") : u.s("master_account");
        List<Rec> out = new ArrayList<Rec>();
        for (Rec d : devices.values()) {
            if (d.s("account").equals(owner) && (given == null || given.contains(d.s("mac")))) {
                Rec row = new Rec();
                row.putAll(d);
                row.put("account", u.s("account"));
                out.add(row);
            }
        }
        return out;
    }

    private List<String> subordinateMacs(String account) {
        if (!subordinateMacs.containsKey(account)) {
            subordinateMacs.put(account, new ArrayList<String>(java.util.Collections.nCopies(20, "")));
        }
        return subordinateMacs.get(account);
    }

    private Rec remote(Map<String, String> p) {
        TreeMap<Integer, Rec> all = remotes.get(mac(p.get("mac")));
        Rec r = all == null ? null : all.get(num(p, "r_order"));
        if (r == null) {
            throw fail(41);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<Integer, Rec> keys(Rec remote) {
        return (TreeMap<Integer, Rec>) remote.get("keys");
    }

    private Rec linkage(Map<String, String> p, boolean must) {
        for (Rec l : linkages) {
            if (l.s("account").equals(p.get("account")) && l.s("g_mac").equals(mac(p.get("g_mac")))
                    && l.i("l_order") == num(p, "l_order")) {
                return l;
            }
        }
        if (must) {
            throw fail(43);
        }
        return null;
    }

    private Rec place(Map<String, String> p, boolean must) {
        for (Rec place : places) {
            if (place.s("account").equals(p.get("account")) && place.i("type") == num(p, "type")) {
                return place;
            }
        }
        if (must) {
            throw fail(48);
        }
        return null;
    }

    int message(String account, int level, int type, String... parameters) {
        int index = 0;
        for (Rec m : messages) {
            if (m.s("account").equals(account)) {
                index = Math.max(index, m.i("message_index"));
            }
        }
        Rec m = new Rec("account", account, "message_level", level, "message_index", index + 1,
                "message_type", type);
        for (int i = 0; i < 5; i++) {
            m.put("parameter" + (i + 1), i < parameters.length && parameters[i] != null ? parameters[i] : "");
        }
        m.putAll(new Rec("message_status", 0, "validity_period", "", "updated_at", now()));
        messages.add(m);
        return index + 1;
    }

    // ------------------------------------------------------------------ helpers

    /** MACs are kept as the app writes them: upper-case hex pairs joined by colons. */
    static String mac(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static Fail fail(int errno) {
        return new Fail(errno, new ArrayList<Rec>());
    }

    private static List<Rec> one(Rec r) {
        List<Rec> out = new ArrayList<Rec>();
        out.add(r);
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(Map<String, String> p, String k) {
        return p.containsKey(k) && p.get(k) != null ? p.get(k) : "";
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            throw fail(1);
        }
    }

    private static void require(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (empty(p.get(k))) {
                throw fail(1);
            }
        }
    }
}
