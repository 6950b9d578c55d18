/*
 * GameServer: a STAND-IN for the game server, for running and testing the app here (issue #5).
 * It is not the real server. It was written from the app's own client code (MyNetwork,
 * MyDataExchanger, MyOther and the places in MainActivity that read the replies). It keeps all of
 * its state in memory (accounts, who is online, the events waiting for each user, pictures) and
 * computes every reply from what the clients sent and that state. There are no canned answers.
 *
 * Start (port 80 needs root):   java -Djdk.net.hosts.file=stubs/hosts stubs/GameServer.java [key=value ...]
 * Settings come from -Dgameserver.<key>=value or from key=value arguments (see the fields below).
 * Tests start it in-process:    GameServer s = GameServer.start(); s.forceMessage = "<li>Hi</li>";
 *                               GameServer.reset(); GameServer.stop(); GameServer.expireSession("bob");
 *
 * The app asks http://gamehost.example/servers/list; stubs/hosts maps gamehost.example to
 * 127.0.0.1, where this listens on port 80.
 *
 * Protocol, as the client code reads it:
 *  GET  /servers/list        "<1>http://" + Host header + "<1>"         (MyNetwork GetText_result)
 *  GET  /ping                a few bytes                                 (MyOther.PingDownloadTime)
 *  POST /jcs2/*.php          form fields my_string = coder2(true, request), my_string2 =
 *                            coder_general(info); reply {"feedback": coder2(true, reply)} in ASCII
 *                            (non-ASCII as \\u escapes, since the client reads it as ISO-8859-1).
 *  Fields inside a request or reply are marked on both sides by two-character signs ("\u0398"+x).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameServer {

    // ---- Signs, the same characters as MyNetwork's (written as escapes so the file's encoding does not matter)
    static final String K = "\u0398",
        AndroidIDS = K + "#", BannerS = K + "*", Banner2S = K + "~", Banner2TimeOutS = K + "\u20ac",
        ExtraInfoS = K + "5", NewVersionS = K + "0", ForceMessageS = K + "1", CountryS = K + "3",
        CountryCodeS = K + "+", IdS = K + "4", UserNameS = K + "6", PassS = K + "7", EmailS = K + "8",
        WonS = K + "9", LostS = K + "=", ScoreS = K + ":", StarsS = K + "<", PeopleListS = K + ">",
        NumberOfPeopleS = K + "?", DelayTimeS = K + "A", RnumericS = K + "G", RCharS = K + "H",
        LastLoginS = K + "I", PeopleBlockS = K + "M", LastFeedbackS = K + "N", IsBusyS = K + "p",
        CountryNameS = K + "Q", SessionIDS = K + "R", NewLogS = K + "S", ConvertTimeS = K + "X",
        RandomAcknowledgementS = K + "Y", RegisteredOnS = K + "Z", SetPortAS = K + "[",
        SessionTimeOutS = K + "_", UserRankS = K + "{", PrivateCharS = K + "}", VIPS = K + "\u0192",
        AdminLevelS = K + "\u0160", UpdateFileS = K + "\u2039",
        LoginRequestA = K + "B", ListenToPeopleA = K + "C", LoggedInAsGuestA = K + "D", NullAmountA = K + "E",
        ExitA = K + "F", PeopleDataA = K + "O", InsertA = K + "T", EditMyPublicDataA = K + "U",
        EditAchievementsA = K + "V", RequestAchievementsA = K + "W", UploadPhotoA = K + "\u201a";
    static final String[] PublicDataS = {K + "@", K + "J", K + "K", K + "L"};

    static final String
        REGISTERED = "You have successfully registered", TAKEN = "This username has already been taken",
        WRONG_LOGIN = "The username or password you entered is incorrect",
        SESSION_ENDED = "Your session has ended", OTHER_DEVICE = "You have signed in from another device",
        SIGNED_OUT = "You have successfully signed out", UPLOADED = "Upload completed successfully",
        RECEIVED = "Your request has been received";

    // ---- Settings (public: tests set them in-process; main() and reset() read -Dgameserver.<name>)
    /** Country name and code given to every device; the stand-in cannot place a loopback address. */
    public volatile String country, countryCode;
    /** Extra info: [pic] folder the pictures are served under ("no" = none), [chat]/[pchat] ("no" turns off), [TimeZone] seconds. */
    public volatile String pic, chat, pchat, timeZone;
    /** Banner addresses (relative to the server, or http://...; "" = none) and the banner-2 time-out. */
    public volatile String banner, banner2, banner2TimeOut;
    /** Messages shown at start ("<li>...</li>" lines, see MyNetwork.HandleMessageForm; "" = none). */
    public volatile String forceMessage, newVersionMessage;
    /** Update file path ("" = no update) and its size in bytes; the bytes are generated and served there. */
    public volatile String update;
    public volatile int updateSize;
    /** Seconds without a request after which a session ends; longest hold of a listen request in ms. */
    public volatile int sessionTimeOut, listenHold;
    /** Names of the VIP accounts, comma separated ("" = none): their sign-in reply says VIP 1. */
    public volatile String vip;

    void defaults() {
        country = "Unknown"; countryCode = "XX"; pic = "pic"; chat = "yes"; pchat = "yes"; timeZone = "0";
        banner = ""; banner2 = ""; banner2TimeOut = ""; forceMessage = ""; newVersionMessage = "";
        update = ""; updateSize = 3000; sessionTimeOut = 60; listenHold = 1000; vip = "";
        for (var f : GameServer.class.getFields())
            if (System.getProperty("gameserver." + f.getName()) != null) set(f.getName(), System.getProperty("gameserver." + f.getName()));
    }

    /** Sets a setting by name from text ("update", "updateSize", ...). */
    public void set(String key, String value) {
        try {
            var f = GameServer.class.getField(key);
            f.set(this, f.getType() == int.class ? (Object) Integer.valueOf(value.trim()) : value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown setting " + key);
        }
    }

    // ---- State
    static final class Account {
        final String name; String pass = "", email = "", rchar = "", priv = "", country = "";
        int won, lost, score, stars, rnum, vip, admin; long joined, lastLogin; final boolean guest;
        Account(String name, boolean guest) { this.name = name; this.guest = guest; joined = System.currentTimeMillis(); }
    }
    static final class Session {
        final String sid; final Account acc; String country, busy = "0", portA = "";
        final String[] pd = new String[4];
        final List<Object[]> events = new ArrayList<>(); // {Long seq, String item}
        final LinkedHashSet<String> acks = new LinkedHashSet<>();
        long seq, lastSeen = System.currentTimeMillis(); int listening; String end; // end: null while signed in
        Session(String sid, Account acc) { this.sid = sid; this.acc = acc; }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();   // registered, by name
    final Map<String, Session> sessions = new HashMap<>();         // every session given out, by id
    final Map<String, Session> online = new LinkedHashMap<>();     // signed in, by name
    final Map<String, String> devices = new HashMap<>();           // device id sent -> id given
    final Map<String, byte[]> pictures = new HashMap<>();          // user name -> jpeg
    final LinkedList<String[]> chats = new LinkedList<>();         // recent public chat {user, text}
    int guests, ids;
    final SecureRandom random = new SecureRandom();

    // ---- Life cycle (in-process API)
    private static GameServer instance;
    private HttpServer http;
    private ExecutorService pool;
    private ScheduledExecutorService sweeper;

    private GameServer() { defaults(); }

    /** Starts the stand-in on port 80 of the address the hosts file gives gamehost.example (127.0.0.1),
     *  if it is not running (state kept across stop/start); returns it. */
    public static synchronized GameServer start() {
        instance();
        if (instance.http == null) {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gamehost.example"), 80), 50);
                h.createContext("/", instance::handle);
                instance.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "GameServer"); t.setDaemon(true); return t; });
                h.setExecutor(instance.pool);
                h.start();
                instance.http = h;
                instance.sweeper = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "GameServer-sweeper"); t.setDaemon(true); return t; });
                instance.sweeper.scheduleWithFixedDelay(instance::sweep, 1, 1, TimeUnit.SECONDS);
            } catch (IOException e) {
                throw new IllegalStateException("GameServer cannot listen on gamehost.example:80", e);
            }
        }
        return instance;
    }

    /** Stops listening at once (open connections are dropped); the state stays for a later start(). */
    public static synchronized void stop() {
        if (instance == null || instance.http == null) return;
        instance.http.stop(0);
        instance.pool.shutdownNow();
        instance.sweeper.shutdownNow();
        instance.http = null;
    }

    private static synchronized GameServer instance() {
        if (instance == null) instance = new GameServer();
        return instance;
    }

    /** Forgets every account, session, event, picture and id, and puts the settings back to their defaults. */
    public static void reset() {
        GameServer g = instance();
        synchronized (g) {
            g.accounts.clear(); g.sessions.clear(); g.online.clear(); g.devices.clear(); g.pictures.clear(); g.chats.clear();
            g.guests = 0; g.ids = 0;
            g.defaults();
            g.notifyAll();
        }
    }

    /** Ends the signed-in session of this user as a time-out would: the next listen gets "Your session has ended". */
    public static boolean expireSession(String user) {
        GameServer g = instance();
        synchronized (g) {
            Session s = g.online.get(user);
            if (s == null) return false;
            g.end(s, SESSION_ENDED, true);
            return true;
        }
    }

    /** Names of the users signed in now. */
    public static List<String> online() {
        GameServer g = instance();
        synchronized (g) { return new ArrayList<>(g.online.keySet()); }
    }

    public static void main(String[] args) {
        GameServer g = start();
        for (String a : args) {
            int i = a.indexOf('=');
            if (i < 1) throw new IllegalArgumentException("arguments are key=value, got " + a);
            g.set(a.substring(0, i), a.substring(i + 1));
        }
        System.out.println("GameServer stand-in listening on 127.0.0.1:80 (gamehost.example); Ctrl-C stops it");
        try { Thread.currentThread().join(); } catch (InterruptedException e) { stop(); }
    }

    // ---- HTTP
    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST")) {
                post(ex, path);
                return;
            }
            if (path.equals("/servers/list")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "127.0.0.1";
                send(ex, 200, "text/plain", ("<1>http://" + host + "<1>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ping")) {
                send(ex, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8));
            } else if (!update.isEmpty() && path.equals(localPath(update))) {
                send(ex, 200, "application/vnd.android.package-archive", updateBytes());
            } else if (path.startsWith("/banner/") || (!banner.isEmpty() && path.equals(localPath(banner)))
                    || (!banner2.isEmpty() && path.equals(localPath(banner2)))) {
                send(ex, 200, "text/html; charset=utf-8", bannerPage(path).getBytes(StandardCharsets.UTF_8));
            } else if (!pic.equals("no") && path.startsWith(localPath(pic) + "/") && path.endsWith(".jpg")) {
                String user = path.substring(localPath(pic).length() + 1, path.length() - 4);
                byte[] jpg;
                synchronized (this) { jpg = pictures.get(user); }
                if (jpg == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", jpg);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    void post(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> fields = type.startsWith("multipart/") ? multipart(body, type) : form(body);
        String request = fields.containsKey("my_string") ? decode(new String(fields.get("my_string"), StandardCharsets.UTF_8)) : "no_response";
        if (request.equals("no_response")) { send(ex, 400, "text/plain", new byte[0]); return; }
        String reply;
        switch (path) {
            case "/jcs2/insertinfo.php": reply = insertInfo(request); break;
            case "/jcs2/register.php": reply = register(request); break;
            case "/jcs2/login.php": reply = login(ex, request, fields.get("MyFile")); break;
            default: send(ex, 404, "text/plain", new byte[0]); return;
        }
        StringBuilder json = new StringBuilder("{\"feedback\":\"");
        for (char c : encode(reply).toCharArray())
            if (c < 32 || c > 126 || c == '"' || c == '\\') json.append(String.format("\\u%04x", (int) c)); else json.append(c);
        send(ex, 200, "application/json", json.append("\"}").toString().getBytes(StandardCharsets.US_ASCII));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static Map<String, byte[]> form(byte[] body) {
        Map<String, byte[]> m = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        }
        return m;
    }

    /** multipart/form-data as httpmime writes it; text parts are UTF-8, MyFile is the picture bytes. */
    static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> m = new HashMap<>();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so offsets are byte offsets
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + boundary, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String name = part.substring(0, headEnd).replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                m.put(name, part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
        return m;
    }

    static String localPath(String setting) {
        if (setting.contains("://")) return URI.create(setting).getPath();
        return "/" + setting.replaceAll("^/+", "");
    }

    byte[] updateBytes() {
        byte[] b = new byte[Math.max(0, updateSize)];
        byte[] text = "stand-in update file from GameServer\n".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < b.length; i++) b[i] = text[i % text.length];
        return b;
    }

    /** A tiny banner page carrying what MyNetwork's banner code reads: [[[progress Complete]]] and [Extra]. */
    static String bannerPage(String path) {
        return "<html><head><title>Banner</title></head><body style=\"margin:0\">"
            + "<div style=\"background:#246;color:#fff;font:14px sans-serif;height:50px\">Stand-in banner " + path.replaceAll("[<>&\"]", "") + "</div>"
            + "<div style=\"display:none\">[[[progress Complete]]][Extra][width]320[width][height-ratio]6[height-ratio][scale]1[scale][Extra]</div>"
            + "</body></html>";
    }

    // ---- The three pages
    synchronized String insertInfo(String r) {
        String device = rt(r, AndroidIDS);
        String id = devices.computeIfAbsent(device.isEmpty() ? "new" + (ids + 1) : device, k -> String.valueOf(++ids));
        StringBuilder s = new StringBuilder()
            .append(IdS).append(id).append(IdS).append(CountryS).append(country).append(CountryS)
            .append(CountryCodeS).append(countryCode).append(CountryCodeS)
            .append(ExtraInfoS).append("[pic]").append(pic).append("[pic][chat]").append(chat).append("[chat][pchat]")
            .append(pchat).append("[pchat][TimeZone]").append(timeZone).append("[TimeZone]").append(ExtraInfoS);
        if (!banner.isEmpty()) s.append(BannerS).append(banner).append(BannerS);
        if (!banner2.isEmpty()) s.append(Banner2S).append(banner2).append(Banner2S);
        if (!banner2TimeOut.isEmpty()) s.append(Banner2TimeOutS).append(banner2TimeOut).append(Banner2TimeOutS);
        if (!forceMessage.isEmpty()) s.append(ForceMessageS).append(forceMessage).append(ForceMessageS);
        if (!newVersionMessage.isEmpty()) s.append(NewVersionS).append(newVersionMessage).append(NewVersionS);
        if (!update.isEmpty())
            s.append(UpdateFileS).append("[link]").append(update).append("[link][size]")
             .append(Math.max(1, (updateSize + 999) / 1000)).append("[size]").append(UpdateFileS);
        return s.toString();
    }

    synchronized String register(String r) {
        String name = rt(r, UserNameS).toLowerCase();
        if (name.isEmpty() || accounts.containsKey(name) || name.matches("guest[0-9]+") || online.containsKey(name)) return TAKEN;
        Account a = new Account(name, false);
        a.pass = rt(r, PassS); a.email = rt(r, EmailS); a.country = country;
        accounts.put(name, a);
        return REGISTERED;
    }

    String login(HttpExchange ex, String r, byte[] file) {
        if (r.contains(LoginRequestA)) return signIn(ex, r);
        if (r.contains(ListenToPeopleA) && r.contains(ExitA)) return signOut(ex);
        if (r.contains(ListenToPeopleA)) return listen(r);
        if (r.contains(InsertA)) return insert(r, file);
        if (r.contains(UserRankS)) return ranking(r);
        return RECEIVED;
    }

    // ---- Signing in and out
    synchronized String signIn(HttpExchange ex, String r) {
        String name = rt(r, UserNameS);
        Account a;
        if (name.equals("00000000")) {
            do a = new Account("guest" + (++guests), true); while (accounts.containsKey(a.name) || online.containsKey(a.name));
            a.country = country;
        } else {
            a = accounts.get(name.toLowerCase());
            if (a == null || !a.pass.equals(rt(r, PassS))) return WRONG_LOGIN;
        }
        Session old = online.get(a.name);
        if (old != null) end(old, OTHER_DEVICE, false);
        String sid;
        do sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(random.nextInt() & 0xffff); while (sessions.containsKey(sid));
        Session s = new Session(sid, a);
        s.country = a.country = country;
        for (int i = 0; i < 4; i++) if (r.contains(PublicDataS[i])) s.pd[i] = rt(r, PublicDataS[i]);
        a.lastLogin = System.currentTimeMillis();
        List<Session> others = new ArrayList<>(online.values());
        sessions.put(sid, s);
        online.put(a.name, s);
        broadcast(peopleItem(s), s);
        ex.getResponseHeaders().add("Set-Cookie", "GSID=" + sid + "; Path=/");

        StringBuilder b = new StringBuilder(LoginRequestA)
            .append(LastFeedbackS).append(s.seq).append(LastFeedbackS)
            .append(SessionTimeOutS).append(sessionTimeOut).append(SessionTimeOutS)
            .append(SessionIDS).append(sid).append(SessionIDS);
        if (a.guest) b.append(LoggedInAsGuestA);
        b.append(UserNameS).append(a.name).append(UserNameS).append(achievements(a))
            .append(PrivateCharS).append(a.priv).append(PrivateCharS)
            .append(VIPS).append(("," + vip + ",").contains("," + a.name + ",") ? 1 : a.vip).append(VIPS).append(AdminLevelS).append(a.admin).append(AdminLevelS)
            .append(NumberOfPeopleS).append(others.size()).append(NumberOfPeopleS);
        int j = 0;
        for (Session o : others) {
            j++;
            b.append(PeopleBlockS).append(j).append(PeopleBlockS).append(o.acc.name).append(PeopleListS)
             .append(o.country).append(PeopleListS).append(o.busy).append(PeopleListS).append(publicData(o));
        }
        b.append(PeopleBlockS).append(j + 1).append(PeopleBlockS).append(PeopleListS);
        for (String[] c : chats) b.append(c[0]).append(PeopleListS).append(c[1]).append(PeopleListS);
        return b.toString();
    }

    /** ListenToPeopleA + ExitA carries nothing but the sign; the session is the one the client's cookie names. */
    synchronized String signOut(HttpExchange ex) {
        String cookies = String.valueOf(ex.getRequestHeaders().get("Cookie"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("GSID=([0-9a-f]+)").matcher(cookies);
        String last = null;
        while (m.find()) last = m.group(1);
        Session s = last == null ? null : sessions.get(last);
        if (s != null && s.end == null) end(s, SESSION_ENDED, true);
        return SIGNED_OUT;
    }

    void end(Session s, String why, boolean tellOthers) {
        s.end = why;
        if (online.get(s.acc.name) == s) {
            online.remove(s.acc.name);
            if (tellOthers) broadcast(s.acc.name + ExitA, s);
        }
        notifyAll();
    }

    synchronized void sweep() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(online.values()))
            if (s.listening == 0 && now - s.lastSeen > sessionTimeOut * 1000L) end(s, SESSION_ENDED, true);
    }

    // ---- Listening: held until there is news for this session, or listenHold ms
    synchronized String listen(String r) {
        Session s = sessions.get(rt(r, SessionIDS));
        if (s == null) return SESSION_ENDED;
        long fb;
        try { fb = Long.parseLong(rt(r, LastFeedbackS)); } catch (NumberFormatException e) { fb = 0; }
        long start = System.currentTimeMillis(), deadline = start + listenHold;
        s.listening++;
        try {
            while (s.end == null && sessions.get(s.sid) == s && s.seq <= fb) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            s.listening--;
            s.lastSeen = System.currentTimeMillis();
        }
        if (sessions.get(s.sid) != s) return SESSION_ENDED;
        if (s.end != null) return s.end;
        final long acked = fb;
        s.events.removeIf(e -> (Long) e[0] <= acked);
        StringBuilder b = new StringBuilder()
            .append(LastFeedbackS).append(s.seq).append(LastFeedbackS)
            .append(DelayTimeS).append(System.currentTimeMillis() - start).append(DelayTimeS)
            .append(NumberOfPeopleS).append(online.size()).append(NumberOfPeopleS).append(PeopleBlockS);
        for (Object[] e : s.events) b.append(e[1]).append(PeopleBlockS);
        return b.toString();
    }

    void addEvent(Session s, String item) {
        s.events.add(new Object[]{++s.seq, item});
        notifyAll();
    }

    void broadcast(String item, Session except) {
        for (Session o : online.values()) if (o != except) addEvent(o, item);
    }

    // ---- InsertA requests: logs, public data, achievements, ports, photo
    synchronized String insert(String r, byte[] file) {
        Session s = sessions.get(rt(r, SessionIDS));
        if (s == null || s.end != null || !s.acc.name.equals(rt(r, UserNameS))) return SESSION_ENDED;
        s.lastSeen = System.currentTimeMillis();
        String ack = rt(r, RandomAcknowledgementS);
        if (!ack.isEmpty()) { // a resent request (same random value) is done only once
            if (!s.acks.add(ack)) return RECEIVED;
            if (s.acks.size() > 200) s.acks.remove(s.acks.iterator().next());
        }
        Account a = s.acc;
        if (r.contains(UploadPhotoA)) {
            if (r.contains(PeopleDataA) || file == null) pictures.remove(a.name); else pictures.put(a.name, file);
            return UPLOADED;
        }
        if (r.contains(EditMyPublicDataA)) {
            if (r.contains(IsBusyS)) s.busy = rt(r, IsBusyS);
            for (int i = 0; i < 4; i++) if (r.contains(PublicDataS[i])) s.pd[i] = rt(r, PublicDataS[i]);
            broadcast(peopleItem(s), s);
        } else if (r.contains(EditAchievementsA)) {
            if (r.contains(WonS)) a.won = num(rt(r, WonS), a.won);
            if (r.contains(LostS)) a.lost = num(rt(r, LostS), a.lost);
            if (r.contains(ScoreS)) a.score = num(rt(r, ScoreS), a.score);
            if (r.contains(StarsS)) a.stars = num(rt(r, StarsS), a.stars);
            if (r.contains(RnumericS)) a.rnum = num(rt(r, RnumericS), a.rnum);
            if (r.contains(RCharS)) a.rchar = rt(r, RCharS);
            if (r.contains(PrivateCharS)) a.priv = rt(r, PrivateCharS);
            for (String v : s.pd) if (v != null && !v.equals(standFor(a, v))) { broadcast(peopleItem(s), s); break; }
        } else if (r.contains(RequestAchievementsA)) {
            String who = rt(r, PeopleListS);
            Account t = accounts.get(who.toLowerCase());
            if (t == null && online.get(who) != null) t = online.get(who).acc;
            if (t != null) addEvent(s, t.name + RequestAchievementsA + achievements(t)
                + LastLoginS + date(t.lastLogin, rt(r, ConvertTimeS)) + LastLoginS
                + RegisteredOnS + date(t.joined, rt(r, ConvertTimeS)) + RegisteredOnS
                + UserRankS + rank(t) + UserRankS);
        } else if (r.contains(SetPortAS)) {
            s.portA = rt(r, SetPortAS);
        } else if (r.contains(NewLogS)) {
            String data = rt(r, PeopleBlockS);
            if (r.contains(NullAmountA)) {
                chats.add(new String[]{a.name, data});
                while (chats.size() > 20) chats.removeFirst();
                broadcast(a.name + PeopleListS + data + NullAmountA, s); // the sender's app shows its own line itself
            } else {
                Session t = online.get(rt(r, PeopleListS));
                if (t != null) addEvent(t, a.name + NewLogS + "0" + PeopleListS + data);
            }
        }
        return RECEIVED;
    }

    // ---- Ranking: registered users by score, 20 a page, nine fields each
    synchronized String ranking(String r) {
        int page = Math.max(1, num(rt(r, PeopleListS), 1));
        List<Account> list = ranked();
        StringBuilder b = new StringBuilder();
        for (int i = (page - 1) * 20; i < Math.min(list.size(), page * 20); i++) {
            Account a = list.get(i);
            for (Object f : new Object[]{i + 1, a.name, a.won, a.lost, a.score, a.stars, a.rnum, a.rchar, a.country})
                b.append(f).append(PeopleListS);
        }
        return b.toString();
    }

    List<Account> ranked() {
        List<Account> list = new ArrayList<>(accounts.values());
        list.sort(Comparator.comparingInt((Account a) -> -a.score).thenComparingInt(a -> -a.won).thenComparing(a -> a.name));
        return list;
    }

    String rank(Account a) {
        return a.guest ? "-" : String.valueOf(ranked().indexOf(a) + 1);
    }

    // ---- Pieces of replies
    static String achievements(Account a) {
        return WonS + a.won + WonS + LostS + a.lost + LostS + ScoreS + a.score + ScoreS + StarsS + a.stars + StarsS
            + RnumericS + a.rnum + RnumericS + RCharS + a.rchar + RCharS;
    }

    /** Public data "0000000000Stars", "0000000000Score", "0000000000ReservedChar" stand for the account's values. */
    static String standFor(Account a, String v) {
        switch (v) {
            case "0000000000Stars": return String.valueOf(a.stars);
            case "0000000000Score": return String.valueOf(a.score);
            case "0000000000ReservedChar": return a.rchar;
            default: return v;
        }
    }

    static String publicData(Session s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++)
            if (s.pd[i] != null) b.append(PublicDataS[i]).append(standFor(s.acc, s.pd[i])).append(PublicDataS[i]);
        return b.toString();
    }

    static String peopleItem(Session s) {
        return s.acc.name + PeopleDataA + CountryNameS + s.country + CountryNameS + IsBusyS + s.busy + IsBusyS + publicData(s);
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    static String date(long millis, String convertSeconds) {
        return DATE.format(Instant.ofEpochMilli(millis).plusSeconds(num(convertSeconds, 0)));
    }

    static int num(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }

    /** MyNetwork.ReadText: the text between the first two occurrences of the sign, or "". */
    static String rt(String s, String sign) {
        int a = s.indexOf(sign);
        if (a < 0) return "";
        int b = s.indexOf(sign, a + sign.length());
        return b < 0 ? "" : s.substring(a + sign.length(), b);
    }

    // ---- The protocol's encoding, both ways (MyDataExchanger.coder2 / coder_general)
    String encode(String in) {
        if (in.length() > 20000) in = in.substring(0, 20000);
        StringBuilder t = new StringBuilder(in);
        if (t.length() < 20)
            for (int i = 0; i < 20; i++) {
                char d = (char) ('0' + random.nextInt(10));
                if (random.nextBoolean()) t.append(d); else t.insert(0, d);
            }
        int n0 = t.length();
        for (int i = 1; i <= 6; i++) t.append((char) (t.charAt(n0 / 6 * i - 1) + i + 211));
        int n = t.length(), counter = 1, smiley = 1;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n / 2; i++) {
            int c = t.charAt(i) + 198 + (n % 5 * smiley);
            out.append((char) c);
            counter += (c + smiley) * 2;
            smiley = -smiley;
        }
        smiley = 1;
        for (int i = n - 1; i >= n / 2; i--) {
            int c = t.charAt(i) + 198;
            out.append((char) c);
            counter += (c + smiley) * 2;
            smiley = -smiley;
        }
        StringBuilder cs = new StringBuilder(Integer.toString(counter));
        while (cs.length() < 15) cs.append(' ');
        smiley = 1;
        for (int i = 0; i < cs.length(); i++) {
            out.append((char) (cs.charAt(i) + (smiley * i + 213)));
            smiley = -smiley;
        }
        return out.toString();
    }

    /** coder2(false, ...): the text, or "no_response" when the check characters or the counter do not match. */
    static String decode(String in) {
        if (in.length() < 41 || in.length() > 20021) return "no_response";
        int n = in.length() - 15, counter = 1, smiley = 1;
        char[] t = new char[n];
        for (int i = 0; i < n / 2; i++) {
            t[i] = (char) (in.charAt(i) - 198 - (n % 5 * smiley));
            counter += (in.charAt(i) + smiley) * 2;
            smiley = -smiley;
        }
        smiley = 1;
        for (int i = n / 2; i < n; i++) { // second half was written back to front
            t[n - 1 - (i - n / 2)] = (char) (in.charAt(i) - 198);
            counter += (in.charAt(i) + smiley) * 2;
            smiley = -smiley;
        }
        String text = new String(t, 0, n - 6);
        for (int i = 1; i <= 6; i++)
            if (t[n - 6 + i - 1] != (char) (text.charAt(text.length() / 6 * i - 1) + i + 211)) return "no_response";
        StringBuilder cs = new StringBuilder();
        smiley = 1;
        for (int i = 0; i < 15; i++) {
            cs.append((char) (in.charAt(n + i) - (smiley * i + 213)));
            smiley = -smiley;
        }
        try {
            return Double.parseDouble(cs.toString()) == counter ? text : "no_response";
        } catch (NumberFormatException e) {
            return "no_response";
        }
    }
}
