/*
 * Stand-in for the home gateway the app talks to, and for the cloud lookup in front of it (plain stand-in,
 * not a rebuild: the real gateway drives other machines). Loopback only. It answers the LAN discovery
 * (UDP), the cloud server-info lookup and /hi.html, the gateway's signed HTTP API and its hex-line push
 * socket (GatewaySocketHub). Its state lives in memory, loaded from a small seed JSON (seed.json beside
 * this file); every answer is built from that state and the request.
 */
package net.zenradex.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatewayServer {

    /** The UDP port the app's discovery broadcast goes to (InnerHostFinder). */
    public static final int DISCOVERY_PORT = 5226;
    /** The seed file, relative to the project's root. */
    public static final String SEED_FILE = "stubs/net/zenradex/gateway/seed.json";
    /** The same seed as a class-path resource. */
    public static final String SEED_RESOURCE = "/net/zenradex/gateway/seed.json";

    private static final Gson GSON = new Gson();
    /** The loopback address it serves on (system property gateway.address, default 127.0.0.1). */
    public static final String LOOPBACK = System.getProperty("gateway.address", "127.0.0.1");

    /** One HTTP request: its path, query and form parameters, and the user whose signKey signed it. */
    static class Req {
        final String path;
        final Map<String, String> params;
        String user;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String p(String name) {
            return params.get(name);
        }
    }

    /** One HTTP answer. */
    static class Reply {
        final int code;
        final String body;
        final String contentType;
        /** When set, sent instead of body (a file). */
        byte[] bytes;

        Reply(int code, String body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** One endpoint. */
    interface Route {
        Reply handle(Req req);
    }

    private static class Entry {
        final boolean signed;
        final Route route;

        Entry(boolean signed, Route route) {
            this.signed = signed;
            this.route = route;
        }
    }

    private final int wantedHttpPort;
    private final int wantedSocketPort;
    private final int wantedUdpPort;
    private final int wantedCloudPort;

    // --- state ---
    private final String serverId;
    private String serverName;
    private final int version;
    private String lang;
    /** The key the cloud checks old-style signs (md5(token + key)) with. */
    private final String cloudSignKey;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** username -> signKey handed out at the user's first successful login. */
    private final Map<String, String> signKeys = new LinkedHashMap<>();
    /** mobileId -> username, bound at login, removed by /user/mobile/remove. */
    private final Map<String, String> mobiles = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    private final List<JsonObject> customPages = new ArrayList<>();
    private final List<String> sceneRuns = new ArrayList<>();
    private final List<Map<String, String>> remoteCommands = new ArrayList<>();
    /** Schedules (timers and plans) by id, as the app saved them. */
    private final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    private final List<String> discoveryProbes = new ArrayList<>();
    /** The cloud's alarm messages of this gateway, oldest first (createTime: minutesAgo before the start). */
    private final List<JsonObject> alertMessages = new ArrayList<>();
    /** Capture file name -> its bytes, served by the cloud under /alertMessage/capture/. */
    private final Map<String, byte[]> captures = new LinkedHashMap<>();
    /** The days (yyyy-MM-dd) of the air-data queries answered so far, in order. */
    private final List<String> airDataQueries = new ArrayList<>();
    /** EZVIZ appKey -> the access token handed out for it. */
    private final Map<String, String> ezvizTokens = new LinkedHashMap<>();

    private final Map<String, Entry> gatewayRoutes = new LinkedHashMap<>();
    private final Map<String, Entry> cloudRoutes = new LinkedHashMap<>();

    private HttpServer http;
    private HttpServer cloud;
    private ExecutorService pool;
    private DatagramSocket udp;
    private GatewaySocketHub hub;

    /** A gateway on free ports (UDP too). */
    public GatewayServer(String seedJson) {
        this(seedJson, 0, 0, 0, 0);
    }

    /** Ports 0 mean a free port; pass DISCOVERY_PORT as udpPort for the app's discovery to reach it. */
    public GatewayServer(String seedJson, int httpPort, int socketPort, int udpPort, int cloudPort) {
        this.wantedHttpPort = httpPort;
        this.wantedSocketPort = socketPort;
        this.wantedUdpPort = udpPort;
        this.wantedCloudPort = cloudPort;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        JsonObject gateway = seed.getAsJsonObject("gateway");
        serverId = str(gateway, "id");
        serverName = str(gateway, "name");
        version = gateway.get("version").getAsInt();
        lang = str(gateway, "lang");
        cloudSignKey = str(seed.getAsJsonObject("cloud"), "oldSignKey");
        system = seed.getAsJsonObject("system");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("cloudBackups").entrySet()) {
            backups.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "username"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            devices.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            if (e.getAsJsonObject().has("activeMinutesAgo")) {
                // a sensor that last reported that many minutes before the gateway started
                long minutes = e.getAsJsonObject().get("activeMinutesAgo").getAsLong();
                e.getAsJsonObject().addProperty("lastActiveTime", System.currentTimeMillis() - minutes * 60000);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("scenes")) {
            scenes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("customPages")) {
            customPages.add(e.getAsJsonObject());
        }
        if (seed.has("keypads")) seed.getAsJsonArray("keypads").forEach(e -> keypads.add(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("alertMessages")) {
            JsonObject message = e.getAsJsonObject();
            message.addProperty("createTime", System.currentTimeMillis() - message.get("minutesAgo").getAsLong() * 60000);
            alertMessages.add(message);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("captures").entrySet()) {
            captures.put(e.getKey(), java.util.Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        loadNewDevices(seed);

        gatewayRoutes.put("/user/validate.dhtml", new Entry(false, this::validateUser));
        gatewayRoutes.put("/user/mobile/remove.dhtml", new Entry(false, this::removeMobile));
        gatewayRoutes.put("/queryAllDevice.dhtml", new Entry(true, this::queryAllDevice));
        gatewayRoutes.put("/queryAllDevice/condition.dhtml", new Entry(true, this::queryDevicesByCondition));
        gatewayRoutes.put("/device/change.dhtml", new Entry(true, this::changeDevice));
        gatewayRoutes.put("/scene/list.dhtml", new Entry(true, this::sceneList));
        gatewayRoutes.put("/scene/exe.dhtml", new Entry(true, this::execScene));
        gatewayRoutes.put("/scene/getPic.dhtml", new Entry(true, this::scenePicture));
        gatewayRoutes.put("/custom_page/query_by_user.dhtml", new Entry(true, this::customPagesOfUser));
        gatewayRoutes.put("/air_data/query_by_date.dhtml", new Entry(true, this::airDataByDate));
        gatewayRoutes.put("/device/bgm/cmd.dhtml", new Entry(true, this::bgmCommand));
        gatewayRoutes.put("/device/openAndCloseAll.dhtml", new Entry(true, this::openAndCloseAll));
        gatewayRoutes.put("/device/light_group.dhtml", new Entry(true, this::lightGroup));
        gatewayRoutes.put("/lock/open.dhtml", new Entry(true, this::openLock));
        gatewayRoutes.put("/sendRemoteData.dhtml", new Entry(true, this::sendRemoteData));
        gatewayRoutes.put("/scheduler/buildForm.dhtml", new Entry(true, this::schedulerBuildForm));
        gatewayRoutes.put("/scheduler/save.dhtml", new Entry(true, this::schedulerSave));
        gatewayRoutes.put("/queryScheduler/list.dhtml", new Entry(true, this::scheduleList));
        gatewayRoutes.put("/device/get_icon.dhtml", new Entry(true, this::deviceIcon));
        // an ASR remote's voice commands
        gatewayRoutes.put("/device/sync_asr_key.dhtml", new Entry(true, this::syncAsrKeys));
        // system settings and users
        gatewayRoutes.put("/serverInfo/get.dhtml", new Entry(true, req -> ok(hostInfo())));
        gatewayRoutes.put("/updateHomeName.dhtml", new Entry(true, this::rename));
        gatewayRoutes.put("/serverInfo/changeLanguage.dhtml", new Entry(true, this::changeLanguage));
        gatewayRoutes.put("/selectTimezone.dhtml", new Entry(true, this::selectTimezone));
        gatewayRoutes.put("/changeSystemTime.dhtml", new Entry(true, this::changeSystemTime));
        gatewayRoutes.put("/sys/change_cloud_server_node.dhtml", new Entry(true, this::changeCloudNode));
        gatewayRoutes.put("/sys/backup_data_to_cloud.dhtml", new Entry(true, this::backupToCloud));
        gatewayRoutes.put("/restoreData.dhtml", new Entry(true, this::restoreData));
        gatewayRoutes.put("/sys/reboot.dhtml", new Entry(true, req -> system("reboots", system.get("reboots").getAsInt() + 1)));
        gatewayRoutes.put("/openNet.dhtml", new Entry(true, this::openNet));
        gatewayRoutes.put("/initNetJoinNet.dhtml", new Entry(true, req -> {
            system("zigbeeLocked", false);
            return openNet(req);
        }));
        gatewayRoutes.put("/initNetJoinNet/433net.dhtml", new Entry(true, req -> system("channel433", Integer.parseInt(req.p("chn")))));
        gatewayRoutes.put("/zigbee/lock.dhtml", new Entry(true, req -> system("zigbeeLocked", true)));
        gatewayRoutes.put("/zigbee/unlock.dhtml", new Entry(true, req -> system("zigbeeLocked", false)));
        gatewayRoutes.put("/user/list.dhtml", new Entry(true, req -> ok(userList())));
        gatewayRoutes.put("/user/add.dhtml", new Entry(true, this::addUser));
        gatewayRoutes.put("/changePassword.dhtml", new Entry(true, this::changePassword));
        gatewayRoutes.put("/user/delete.dhtml", new Entry(true, this::deleteUser));
        // events, their download to the devices, schedules, the task calendar, holidays
        for (JsonElement e : seed.getAsJsonArray("events")) saveEvent(e.getAsJsonObject());
        gatewayRoutes.put("/queryAllEvent.dhtml", new Entry(true, r -> ok(GSON.toJsonTree(events.values()))));
        gatewayRoutes.put("/eventAction/del.dhtml", new Entry(true, r -> result(events.remove(r.p("id")) != null ? "true" : "false", null)));
        gatewayRoutes.put("/eventAction/buildEventForm.dhtml", new Entry(true, this::buildEventForm));
        gatewayRoutes.put("/eventAction/saveEvent.dhtml", new Entry(true, this::saveEvent));
        gatewayRoutes.put("/sensor.dhtml", new Entry(true, this::eventDevices));
        gatewayRoutes.put("/eventAction/ready_download.dhtml", new Entry(true, this::readyEventDownload));
        gatewayRoutes.put("/eventAction/download.dhtml", new Entry(true, this::downloadEvent));
        gatewayRoutes.put("/eventAction/clean_downloads.dhtml", new Entry(true, this::cleanEventDownloads));
        gatewayRoutes.put("/scheduler/del.dhtml", new Entry(true, this::schedulerDelete));
        gatewayRoutes.put("/queryScheduler/calendar.dhtml", new Entry(true, this::scheduleCalendar));
        gatewayRoutes.put("/scheduler/holiday/query.dhtml", new Entry(true, r -> ok(GSON.toJsonTree(holidays.values()))));
        gatewayRoutes.put("/scheduler/holiday/save.dhtml", new Entry(true, this::saveHoliday));
        gatewayRoutes.put("/scheduler/holiday/del.dhtml", new Entry(true, r -> result(holidays.remove(r.p("id")) != null ? "true" : "false", null)));
        // the company build (its enterprise account, servers and devices from the seed's "enterprise")
        loadEnterprise(seed);
        gatewayRoutes.put("/enterprise/q_all_server_info.dhtml", new Entry(false, this::enterpriseServers));
        gatewayRoutes.put("/enterprise/q_tag.dhtml", new Entry(false, this::enterpriseTags));
        gatewayRoutes.put("/enterprise/q_device.dhtml", new Entry(false, this::enterpriseDeviceList));
        gatewayRoutes.put("/enterprise/q_scheduler.dhtml", new Entry(false, this::enterpriseSchedules));
        // device manager, device editing, groups, adding and replacing devices, the web pages
        gatewayRoutes.put("/device.dhtml", new Entry(true, this::deviceWithAreas));
        gatewayRoutes.put("/save_dev_setting.dhtml", new Entry(true, this::saveDeviceSetting));
        gatewayRoutes.put("/del_device.dhtml", new Entry(true, this::deleteDevices));
        gatewayRoutes.put("/group/list.dhtml", new Entry(true, this::groupList));
        gatewayRoutes.put("/group/save.dhtml", new Entry(true, this::groupSave));
        gatewayRoutes.put("/device/remove_group.dhtml", new Entry(true, this::groupRemove));
        gatewayRoutes.put("/group/check_zigbee_group.dhtml", new Entry(true, this::groupCheck));
        gatewayRoutes.put("/sedev/open.dhtml", new Entry(true, this::zigbeeOpen));
        gatewayRoutes.put("/sedev.dhtml", new Entry(true, req -> devicesAnswer(joined)));
        gatewayRoutes.put("/device/scanCamera.dhtml", new Entry(true, req -> scan(scannedCameras, true)));
        gatewayRoutes.put("/device/scanCamera/scan_result.dhtml", new Entry(true, req -> devicesAnswer(scannedCameras)));
        gatewayRoutes.put("/device/scanCamera/save_result.dhtml", new Entry(true, this::saveScannedCameras));
        gatewayRoutes.put("/device/bgm/lookup.dhtml", new Entry(true, req -> scan(foundPlayers, false)));
        gatewayRoutes.put("/device/bgm/lookup_result.dhtml", new Entry(true, this::foundPlayersAnswer));
        gatewayRoutes.put("/replace/device/search.dhtml", new Entry(true, req -> result("true", null)));
        gatewayRoutes.put("/replace/device/getSearchResult.dhtml", new Entry(true, this::replaceCandidates));
        gatewayRoutes.put("/replace/device/exe.dhtml", new Entry(true, this::replaceDevice));
        gatewayRoutes.put("/front_dev_list.html", new Entry(true, this::deviceListPage));
        gatewayRoutes.put("/saveScene/unbindKeypad.dhtml", new Entry(true, this::unbindKeypad));
        // IR remotes (add, learn, test, pair, custom)
        gatewayRoutes.put("/initRemoteDevice.dhtml", new Entry(true, this::initRemoteDevice));
        gatewayRoutes.put("/irLearn.dhtml", new Entry(true, this::irLearn));
        gatewayRoutes.put("/irLearnResult.dhtml", new Entry(true, this::irLearnResult));
        gatewayRoutes.put("/testIrData.dhtml", new Entry(true, this::testIrData));
        gatewayRoutes.put("/device/upload_icon.dhtml", new Entry(true, this::uploadIcon));
        gatewayRoutes.put("/device/sync_ir_data.dhtml", new Entry(true, this::syncIrData));
        gatewayRoutes.put("/device/clean_ir_data.dhtml", new Entry(true, this::cleanIrData));
        // edit scenes and custom home pages
        gatewayRoutes.put("/buildSceneSetting.dhtml", new Entry(true, this::buildSceneSetting));
        gatewayRoutes.put("/scene/updateAll.dhtml", new Entry(true, this::updateScene));
        gatewayRoutes.put("/scene/del.dhtml", new Entry(true, this::deleteScene));
        gatewayRoutes.put("/scene/tags.dhtml", new Entry(true, this::sceneTags));
        gatewayRoutes.put("/scene/uploadPic.dhtml", new Entry(true, this::uploadScenePic));
        gatewayRoutes.put("/custom_page/query_all.dhtml", new Entry(true, this::allCustomPages));
        gatewayRoutes.put("/custom_page/save.dhtml", new Entry(true, this::saveCustomPage));
        gatewayRoutes.put("/custom_page/del.dhtml", new Entry(true, this::deleteCustomPage));
        gatewayRoutes.put("/saveScene/readyKeyboardConfig.dhtml", new Entry(true, this::keyboardConfig));
        gatewayRoutes.put("/saveScene/bindKeypadToHardware.dhtml", new Entry(true, this::bindKeypad));

        cloudRoutes.put("/serverInfo/get.dhtml", new Entry(false, this::cloudServerInfo));
        cloudRoutes.put("/hi.html", new Entry(false, this::hi));
        cloudRoutes.put("/alertMessage/query.dhtml", new Entry(false, this::alertMessagesSince));
        cloudRoutes.put("/alertMessage/deleteHistory.dhtml", new Entry(true, this::deleteAlertMessages));
        cloudRoutes.put("/alertMessage/deleteAll.dhtml", new Entry(true, this::deleteAllAlertMessages));
        cloudRoutes.put("/alertMessage/capture/", new Entry(false, this::captureFile));
        cloudRoutes.put("/api/lapp/token/get", new Entry(false, this::ezvizToken));
        cloudRoutes.put("/query_cloud_server_node.dhtml", new Entry(false, req -> ok(system.get("cloudServerNodes"))));
    }

    /** Reads seed.json from the working directory (the project directory), else from the class path. */
    public static String readSeedFile() throws IOException {
        Path file = Paths.get(SEED_FILE);
        if (Files.exists(file)) {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
        try (InputStream in = GatewayServer.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IOException("seed not found: " + file.toAbsolutePath() + " nor " + SEED_RESOURCE);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public synchronized GatewayServer start() throws IOException {
        InetAddress lo = InetAddress.getByName(LOOPBACK);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(lo, wantedHttpPort), 0);
        http.createContext("/", dispatcher(gatewayRoutes));
        http.setExecutor(pool);
        http.start();
        cloud = HttpServer.create(new InetSocketAddress(lo, wantedCloudPort), 0);
        cloud.createContext("/", dispatcher(cloudRoutes));
        cloud.setExecutor(pool);
        cloud.start();
        hub = new GatewaySocketHub(wantedSocketPort, u -> users.containsKey(u) || enterpriseUser(u));
        udp = new DatagramSocket(new InetSocketAddress(lo, wantedUdpPort));
        Thread t = new Thread(this::discoveryLoop, "gateway-udp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public synchronized void stop() {
        if (udp != null) udp.close();
        if (hub != null) hub.close();
        if (http != null) http.stop(0);
        if (cloud != null) cloud.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getCloudPort() {
        return cloud.getAddress().getPort();
    }

    public int getSocketPort() {
        return hub.getPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    // --- read-only state for assertions ---

    /** The status (ON, OFF, STOP) of a device way, or null for an unknown way. */
    public synchronized String getWayStatus(String wayId) {
        JsonObject way = way(wayId);
        return way == null ? null : str(way, "status");
    }

    /** The brightness of a device way, or null when unknown or unset. */
    public synchronized Integer getWayBrightness(String wayId) {
        JsonObject way = way(wayId);
        return way == null || !way.has("brightness") ? null : way.get("brightness").getAsInt();
    }

    /** The device as the gateway sends it (JSON), or null. */
    public synchronized String getDeviceJson(String deviceId) {
        JsonObject device = devices.get(deviceId);
        return device == null ? null : GSON.toJson(device);
    }

    /** Ids of the scenes run so far, in order. */
    public synchronized List<String> getSceneRuns() {
        return new ArrayList<>(sceneRuns);
    }

    /** The commands sent through remote devices so far: the request's id and fields, without the signing ones. */
    public synchronized List<Map<String, String>> getRemoteCommands() {
        return new ArrayList<>(remoteCommands);
    }

    /** A saved schedule as JSON, or null. */
    public synchronized String getScheduleJson(String id) {
        JsonObject schedule = schedules.get(id);
        return schedule == null ? null : GSON.toJson(schedule);
    }

    /** The signKey handed to the user at login, or null when the user has not logged in. */
    public synchronized String getSignKey(String username) {
        return signKeys.get(username);
    }

    /** mobileId -> username of the phones bound at login. */
    public synchronized Map<String, String> getBoundMobiles() {
        return new LinkedHashMap<>(mobiles);
    }

    /** The days (yyyy-MM-dd) of the air-data queries answered so far, in order. */
    public synchronized List<String> getAirDataQueries() {
        return new ArrayList<>(airDataQueries);
    }

    /** EZVIZ appKey -> the access token the cloud handed out for it. */
    public synchronized Map<String, String> getEzvizTokens() {
        return new LinkedHashMap<>(ezvizTokens);
    }

    /** Ids of the alarm messages the cloud still keeps, oldest first. */
    public synchronized List<String> getAlertMessageIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject message : alertMessages) ids.add(str(message, "id"));
        return ids;
    }

    /** uids of the discovery probes answered so far. */
    public synchronized List<String> getDiscoveryProbes() {
        return new ArrayList<>(discoveryProbes);
    }

    /** Users of the socket connections that passed auth. */
    public List<String> getSocketUsers() {
        return hub.authenticatedUsers();
    }

    // --- system settings and users ---

    /** The gateway's settings (timezone, cloudServerNode, dongleVersion, ...) and the cloud's node list. */
    private final JsonObject system;
    /** How far the gateway's clock is set from this machine's, in ms. */
    private long clockOffset;
    /** The cloud's data backups, by the serverId of the gateway backed up. */
    private final Map<String, JsonObject> backups = new LinkedHashMap<>();

    /** A setting of the gateway (system in seed.json), as JSON. */
    public synchronized String getSystemSetting(String name) {
        return String.valueOf(system.get(name));
    }

    /** The gateway's clock, as its info shows it. */
    public synchronized String getDateTime() {
        return dateTimeFormat().format(new java.util.Date(System.currentTimeMillis() + clockOffset));
    }

    /** The user's password, or null for an unknown user. */
    public synchronized String getPassword(String username) {
        return users.containsKey(username) ? str(users.get(username), "password") : null;
    }

    /** Whether the cloud holds a backup of that gateway. */
    public synchronized boolean hasBackup(String serverId) {
        return backups.containsKey(serverId);
    }

    /** The gateway's date and time, in the order its language writes dates (zh: day first), in its time zone. */
    private java.text.SimpleDateFormat dateTimeFormat() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("zh".equals(lang) ? "dd/MM/yyyy HH:mm:ss" : "MM/dd/yyyy HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone(str(system, "timezone")));
        format.setLenient(false);
        return format;
    }

    /** What /serverInfo/get answers: the fields of the app's HostInfo. */
    private JsonObject hostInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("id", serverId);
        info.addProperty("name", serverName);
        info.addProperty("ip", LOOPBACK);
        info.addProperty("port", getHttpPort());
        info.addProperty("version", String.valueOf(version));
        info.addProperty("dongleVersion", str(system, "dongleVersion"));
        info.addProperty("lang", lang);
        info.addProperty("timezone", str(system, "timezone"));
        info.addProperty("dateTime", getDateTime());
        info.addProperty("cloudServerNode", str(system, "cloudServerNode"));
        info.add("enableAutoStoreDevice", system.get("enableAutoStoreDevice"));
        return info;
    }

    /** Sets one setting and answers "ok". */
    private Reply system(String name, Object value) {
        system.add(name, GSON.toJsonTree(value));
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** Renames the gateway (name, a form field): answers its info. */
    private Reply rename(Req req) {
        if (req.p("name") == null || req.p("name").isEmpty()) return error(400, "no name");
        serverName = req.p("name");
        return ok(hostInfo());
    }

    /** language: ZH, EN or VI, any case. */
    private Reply changeLanguage(Req req) {
        String language = String.valueOf(req.p("language")).toLowerCase();
        if (!Arrays.asList("zh", "en", "vi").contains(language)) return result("false", "unknown language: " + req.p("language"));
        lang = language;
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** timezone: GMT, or GMT+h / GMT-h (-14..12). */
    private Reply selectTimezone(Req req) {
        String zone = String.valueOf(req.p("timezone"));
        if (!zone.matches("GMT([+-](1[0-4]|[1-9]))?") || zone.matches("GMT\\+1[34]")) return result("false", "unknown timezone: " + zone);
        return system("timezone", zone);
    }

    /** dateTimeString: the gateway's date and time as its info shows them (dateTimeFormat). */
    private Reply changeSystemTime(Req req) {
        try {
            clockOffset = dateTimeFormat().parse(String.valueOf(req.p("dateTimeString"))).getTime() - System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return result("false", "bad dateTimeString: " + req.p("dateTimeString"));
        }
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** extendField: the code of one of the cloud's nodes. */
    private Reply changeCloudNode(Req req) {
        for (JsonElement node : system.getAsJsonArray("cloudServerNodes")) {
            if (str(node.getAsJsonObject(), "code").equals(req.p("extendField"))) return system("cloudServerNode", req.p("extendField"));
        }
        return result("false", "unknown node: " + req.p("extendField"));
    }

    /** Keeps a copy of the gateway's devices on the cloud, under its id. */
    private Reply backupToCloud(Req req) {
        JsonObject backup = new JsonObject();
        backup.add("devices", GSON.toJsonTree(devices.values()));
        backups.put(serverId, backup.deepCopy());
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** Takes the devices of the cloud's backup of the gateway id names: {"status":1}, or -1 when there is none. */
    private Reply restoreData(Req req) {
        JsonObject backup = backups.get(req.p("id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", backup == null ? -1 : 1);
        if (backup != null) {
            devices.clear();
            for (JsonElement e : backup.getAsJsonArray("devices")) devices.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        return ok(answer);
    }

    /** The users (id, username, admin), without their passwords. */
    private JsonArray userList() {
        JsonArray array = new JsonArray();
        for (JsonObject user : users.values()) {
            JsonObject out = user.deepCopy();
            out.remove("password");
            array.add(out);
        }
        return array;
    }

    /** username, password, reEnterPassword: "success", or why not. */
    private Reply addUser(Req req) {
        String username = req.p("username");
        if (username == null || username.isEmpty() || req.p("password") == null || req.p("password").isEmpty()) {
            return result("false", "username and password are needed");
        }
        if (!req.p("password").equals(req.p("reEnterPassword"))) return result("false", "passwords differ");
        if (users.containsKey(username)) return result("false", "user exists");
        JsonObject user = new JsonObject();
        user.addProperty("id", "u-" + UUID.randomUUID());
        user.addProperty("username", username);
        user.addProperty("password", req.p("password"));
        user.addProperty("admin", false);
        users.put(username, user);
        return result("success", null);
    }

    /** username, snboldpassword, snbnewpassword, snbrepassword: "ok"; 003 for a wrong old password. */
    private Reply changePassword(Req req) {
        JsonObject user = users.get(req.p("username"));
        if (user == null) return result("001", "no such user");
        if (!str(user, "password").equals(req.p("snboldpassword"))) return result("003", "wrong old password");
        String password = req.p("snbnewpassword");
        if (password == null || password.isEmpty() || !password.equals(req.p("snbrepassword"))) return result("002", "new passwords differ");
        user.addProperty("password", password);
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** Deletes the user whose id is id (not admin), ends their sign key: answers the users left. */
    private Reply deleteUser(Req req) {
        for (JsonObject user : users.values()) {
            if (!str(user, "id").equals(req.p("id"))) continue;
            if (user.get("admin").getAsBoolean()) return error(403, "admin stays");
            users.remove(str(user, "username"));
            signKeys.remove(str(user, "username"));
            break;
        }
        return ok(userList());
    }

    // --- events, their download to the devices, the task calendar, holidays ---

    /** Events by id, as the app saved them. */
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    /** Custom holidays by id: {id, name, repeatType ONCE/MONTH/YEAR, repeats: days as minutes since 1970}. */
    private final Map<String, JsonObject> holidays = new LinkedHashMap<>();
    /** eventId -> macs of the devices the event was downloaded to. */
    private final Map<String, Set<String>> eventDownloads = new LinkedHashMap<>();
    private int lastFlashId;

    /** The form for the event with that id: {event, allGlobalParameters}; an unknown id gets a new event. */
    private Reply buildEventForm(Req req) {
        JsonObject form = new JsonObject();
        JsonObject event = events.get(req.p("id"));
        form.add("event", event == null ? new JsonObject() : event.deepCopy());
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject e : events.values()) {
            if (e.has("associatingGlobalParameters")) names.addAll(e.getAsJsonObject("associatingGlobalParameters").keySet());
        }
        form.add("allGlobalParameters", GSON.toJsonTree(names));
        return ok(form);
    }

    /** Saves the event in formData (JSON) under its id, over any earlier one. */
    private Reply saveEvent(Req req) {
        JsonObject event = JsonParser.parseString(String.valueOf(req.p("formData"))).getAsJsonObject();
        if (str(event, "id").isEmpty()) return error(400, "event without id");
        saveEvent(event);
        return result("true", null);
    }

    /** Keeps the event; a condition's device given by its id alone (seed.json) gets the whole device. */
    private void saveEvent(JsonObject event) {
        for (JsonElement c : event.getAsJsonArray("eventConditions")) {
            JsonObject device = devices.get(str(c.getAsJsonObject().getAsJsonObject("device"), "id"));
            if (device != null && !c.getAsJsonObject().getAsJsonObject("device").has("deviceWayList")) c.getAsJsonObject().add("device", device.deepCopy());
        }
        events.put(str(event, "id"), event);
    }

    /** The devices an event condition can watch: alarms, fingerprint locks and sensors. */
    private Reply eventDevices(Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject device : devices.values()) {
            if (Arrays.asList("ALARM", "FINGERPRINT_LOCK", "SENSOR").contains(str(device, "type"))) found.add(device);
        }
        return devicesAnswer(found);
    }

    /** The devices (with a mac) of a saved event's conditions, in order, once each. */
    private List<JsonObject> eventDevices(JsonObject event) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : event.getAsJsonArray("eventConditions")) {
            JsonObject device = devices.get(str(c.getAsJsonObject().getAsJsonObject("device"), "id"));
            if (device != null && !str(device, "mac").isEmpty() && !list.contains(device)) list.add(device);
        }
        return list;
    }

    /** {items: [{devId, devMac, devName, status}]} of the event's devices; status 1 once the event is on it. */
    private Reply readyEventDownload(Req req) {
        JsonObject event = events.get(req.p("id"));
        if (event == null) return error(404, "no such event: " + req.p("id"));
        JsonArray items = new JsonArray();
        for (JsonObject device : eventDevices(event)) {
            JsonObject item = new JsonObject();
            item.addProperty("devId", str(device, "id"));
            item.addProperty("devMac", str(device, "mac"));
            item.addProperty("devName", str(device, "name"));
            item.addProperty("status", eventDownloads.getOrDefault(str(event, "id"), Set.of()).contains(str(device, "mac")) ? 1 : 0);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return ok(answer);
    }

    /**
     * Downloads the event to its devices (all, or from the device deviceId names on): answers {status, value: the
     * new flash id} and then pushes EVENT_DOWNLOAD_STATUS {mac} for each device it reached and {mac: ""} at the end.
     */
    private Reply downloadEvent(Req req) {
        JsonObject event = events.get(req.p("id"));
        if (event == null) return error(404, "no such event: " + req.p("id"));
        List<String> macs = new ArrayList<>();
        for (JsonObject device : eventDevices(event)) macs.add(str(device, "mac"));
        String from = String.valueOf(req.p("deviceId"));
        if (macs.contains(from)) macs = macs.subList(macs.indexOf(from), macs.size());
        eventDownloads.computeIfAbsent(str(event, "id"), k -> new LinkedHashSet<>()).addAll(macs);
        event.addProperty("endDeviceFlashId", ++lastFlashId);
        macs.add("");
        List<String> reports = new ArrayList<>(macs);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(1000); // after the answer
            } catch (InterruptedException e) {
                return;
            }
            for (String mac : reports) {
                JsonObject item = new JsonObject();
                item.addProperty("mac", mac);
                hub.push("EVENT_DOWNLOAD_STATUS", GSON.toJson(item));
            }
        }, "gateway-event-download");
        t.setDaemon(true);
        t.start();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "true");
        answer.addProperty("value", String.valueOf(lastFlashId));
        return ok(answer);
    }

    /** Takes the event off its devices: no downloads, flash id 0. */
    private Reply cleanEventDownloads(Req req) {
        JsonObject event = events.get(req.p("id"));
        if (event == null) return error(404, "no such event: " + req.p("id"));
        eventDownloads.remove(req.p("id"));
        event.addProperty("endDeviceFlashId", 0);
        return result("true", null);
    }

    /** The days (yyyy-MM-dd) from startDate to the day endDate names on which a calendar plan (type SCHEDULE) runs. */
    private Reply scheduleCalendar(Req req) {
        Set<String> days = new java.util.TreeSet<>();
        for (JsonObject schedule : schedules.values()) {
            if (!"SCHEDULE".equals(str(schedule, "type"))) continue;
            for (java.time.LocalDate day : runDays(schedule, Long.parseLong(req.p("startDate")), Long.parseLong(req.p("endDate")) + 86400000L)) {
                days.add(day.toString());
            }
        }
        return ok(GSON.toJsonTree(days));
    }

    /**
     * The days whose midnight lies in [start, end) on which the schedule runs: from the day of its time to the day of
     * its endTime (0: no end); ONCE on the days of repeats (minutes since 1970 at midnight), DAY every day, WEEK on
     * the weekdays in repeats (0 Sunday), MONTH on the days of the month and YEAR on the dates of repeats' days; not
     * on the days of its exceptional days (holidays).
     */
    private List<java.time.LocalDate> runDays(JsonObject schedule, long start, long end) {
        List<java.time.LocalDate> list = new ArrayList<>();
        java.time.LocalDate first = date(schedule.get("time").getAsLong());
        long endTime = schedule.has("endTime") ? schedule.get("endTime").getAsLong() : 0;
        String type = str(schedule, "repeatType");
        List<Integer> repeats = new ArrayList<>();
        for (JsonElement e : schedule.getAsJsonArray("repeats")) repeats.add(e.getAsInt());
        for (java.time.LocalDate day = date(start); millis(day) < end; day = day.plusDays(1)) {
            if (millis(day) < start || day.isBefore(first) || endTime != 0 && day.isAfter(date(endTime))) continue;
            boolean runs = "DAY".equals(type) || "WEEK".equals(type) && repeats.contains(day.getDayOfWeek().getValue() % 7);
            if (!"DAY".equals(type) && !"WEEK".equals(type)) runs = onDays(type, repeats, day);
            if (schedule.has("exceptionalDays")) {
                for (JsonElement rule : schedule.getAsJsonArray("exceptionalDays")) {
                    JsonObject holiday = holidays.get(str(rule.getAsJsonObject(), "id"));
                    if (holiday == null) continue;
                    List<Integer> holidayDays = new ArrayList<>();
                    for (JsonElement e : holiday.getAsJsonArray("repeats")) holidayDays.add(e.getAsInt());
                    if (onDays(str(holiday, "repeatType"), holidayDays, day)) runs = false;
                }
            }
            if (runs) list.add(day);
        }
        return list;
    }

    /** Whether the day is one of the days (minutes since 1970): the same date (ONCE), day of month (MONTH), or month and day (YEAR). */
    private static boolean onDays(String repeatType, List<Integer> days, java.time.LocalDate day) {
        for (int minutes : days) {
            java.time.LocalDate d = date(minutes * 60000L);
            if ("MONTH".equals(repeatType) ? d.getDayOfMonth() == day.getDayOfMonth()
                    : "YEAR".equals(repeatType) ? d.getMonth() == day.getMonth() && d.getDayOfMonth() == day.getDayOfMonth()
                    : d.equals(day)) return true;
        }
        return false;
    }

    private static java.time.LocalDate date(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static long millis(java.time.LocalDate day) {
        return day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Saves the holiday in formPostData (JSON) under its id; a new one gets an id. */
    private Reply saveHoliday(Req req) {
        JsonObject holiday = JsonParser.parseString(String.valueOf(req.p("formPostData"))).getAsJsonObject();
        if (str(holiday, "id").isEmpty()) holiday.addProperty("id", UUID.randomUUID().toString());
        holiday.remove("select");
        holidays.put(str(holiday, "id"), holiday);
        return result("true", null);
    }

    /** A saved event as JSON, or null. */
    public synchronized String getEventJson(String id) {
        JsonObject event = events.get(id);
        return event == null ? null : GSON.toJson(event);
    }

    /** Ids of the saved events, in order. */
    public synchronized List<String> getEventIds() {
        return new ArrayList<>(events.keySet());
    }

    /** Ids of the saved schedules, in order. */
    public synchronized List<String> getScheduleIds() {
        return new ArrayList<>(schedules.keySet());
    }

    /** The holidays as JSON, in order. */
    public synchronized String getHolidaysJson() {
        return GSON.toJson(holidays.values());
    }

    // --- the company build ---

    /** The enterprise account: username, password, servers [{id, name}] (several may lead to this one stand-in). */
    private JsonObject enterprise = new JsonObject();
    /** The enterprise's devices by id; each names the serverId it is on. */
    private final Map<String, JsonObject> enterpriseDevices = new LinkedHashMap<>();
    /** The schedules of the enterprise's other servers: server id -> schedule id -> schedule. */
    private final Map<String, Map<String, JsonObject>> serverSchedules = new LinkedHashMap<>();
    /** A device is offline when it has not reported for longer than this (as the company home counts it). */
    private static final long OFFLINE_MILLIS = 2 * 3600 * 1000L;

    private void loadEnterprise(JsonObject seed) {
        if (!seed.has("enterprise")) return;
        enterprise = seed.getAsJsonObject("enterprise");
        for (JsonElement e : enterprise.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            device.addProperty("lastActiveTime", System.currentTimeMillis() - device.get("activeMinutesAgo").getAsLong() * 60000);
            enterpriseDevices.put(str(device, "id"), device);
        }
    }

    /** Whether a server id is this gateway's or one of the enterprise's servers. */
    private boolean serves(String id) {
        if (serverId.equals(id)) return true;
        for (JsonElement s : enterprise.has("servers") ? enterprise.getAsJsonArray("servers") : new JsonArray()) {
            if (str(s.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    private Map<String, JsonObject> schedulesOf(String id) {
        return serverId.equals(id) ? schedules : serverSchedules.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private boolean enterpriseUser(String username) {
        return !str(enterprise, "username").isEmpty() && str(enterprise, "username").equals(username);
    }

    /** username, password: the enterprise's servers [{id, name, username, md5Key}]; md5Key signs calls to them. */
    private Reply enterpriseServers(Req req) {
        if (!enterpriseUser(req.p("username")) || !str(enterprise, "password").equals(req.p("password"))) {
            return error(403, "bad enterprise account");
        }
        String key = signKeys.computeIfAbsent(req.p("username"), u -> UUID.randomUUID().toString().replace("-", ""));
        JsonArray array = new JsonArray();
        for (JsonElement s : enterprise.getAsJsonArray("servers")) {
            JsonObject server = s.getAsJsonObject().deepCopy();
            server.addProperty("username", req.p("username"));
            server.addProperty("md5Key", key);
            array.add(server);
        }
        return ok(array);
    }

    /** The area codes (building|floor|company|area) of the enterprise's devices of type and functionType. */
    private Reply enterpriseTags(Req req) {
        if (!enterpriseUser(req.p("enterpriseUsername"))) return error(403, "unknown enterprise: " + req.p("enterpriseUsername"));
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject device : enterpriseDevices.values()) {
            if (!str(device, "type").equals(req.p("type")) || !str(device, "functionType").equals(req.p("functionType"))) continue;
            for (JsonElement w : ways(device)) tags.add(str(w.getAsJsonObject(), "groupName"));
        }
        JsonObject answer = new JsonObject();
        answer.add("tags", GSON.toJsonTree(tags));
        return ok(answer);
    }

    /**
     * {devices}: the enterprise's devices in the places of local ("building|floor" items, comma list; empty: all);
     * with offline=true only those not reported for over 2 hours.
     */
    private Reply enterpriseDeviceList(Req req) {
        if (!enterpriseUser(req.p("enterpriseUsername"))) return error(403, "unknown enterprise: " + req.p("enterpriseUsername"));
        List<String> places = new ArrayList<>();
        for (String item : String.valueOf(req.p("local")).split(",")) {
            if (!item.isEmpty() && !"null".equals(item)) places.add(item.endsWith("|") ? item : item + "|");
        }
        JsonArray array = new JsonArray();
        for (JsonObject device : enterpriseDevices.values()) {
            String group = str(ways(device).get(0).getAsJsonObject(), "groupName");
            boolean offline = System.currentTimeMillis() - device.get("lastActiveTime").getAsLong() > OFFLINE_MILLIS;
            if ((places.isEmpty() || places.stream().anyMatch(group::startsWith)) && (offline || !"true".equals(req.p("offline")))) {
                array.add(device.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("devices", array);
        return ok(answer);
    }

    /** The schedules saved on each of the enterprise's servers, each with its serverId. */
    private Reply enterpriseSchedules(Req req) {
        if (!enterpriseUser(req.p("enterpriseUsername"))) return error(403, "unknown enterprise: " + req.p("enterpriseUsername"));
        JsonArray array = new JsonArray();
        for (JsonElement s : enterprise.getAsJsonArray("servers")) {
            String id = str(s.getAsJsonObject(), "id");
            for (JsonObject schedule : schedulesOf(id).values()) {
                JsonObject out = schedule.deepCopy();
                out.addProperty("serverId", id);
                array.add(out);
            }
        }
        return ok(array);
    }

    /** Deletes the schedule with that id from the server (serverId) the request is signed for. */
    private Reply schedulerDelete(Req req) {
        return result(schedulesOf(req.p("serverId")).remove(req.p("id")) != null ? "true" : "false", null);
    }

    /** The schedules saved on a server (this gateway's id or an enterprise server's), by id, as JSON. */
    public synchronized Map<String, String> getSchedulesOf(String id) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : schedulesOf(id).entrySet()) map.put(e.getKey(), GSON.toJson(e.getValue()));
        return map;
    }

    /** The status of an enterprise device's way, or null. */
    public synchronized String getEnterpriseWayStatus(String deviceId, int index) {
        JsonObject device = enterpriseDevices.get(deviceId);
        return device == null ? null : str(ways(device).get(index).getAsJsonObject(), "status");
    }

    /** Changes an enterprise device's way (as the device would report it) and pushes the change. */
    public synchronized void setEnterpriseWayStatus(String deviceId, int index, String status) {
        JsonObject device = enterpriseDevices.get(deviceId);
        ways(device).get(index).getAsJsonObject().addProperty("status", status);
        deviceChanged(device);
    }

    /**
     * An alarm raised on one of the enterprise's servers: kept with the cloud's alarm messages (its capture served
     * under /alertMessage/capture/) and pushed to the connected apps as EVENT_MESSAGE. Returns the message's id.
     */
    public synchronized String raiseEnterpriseAlarm(String onServer, String title, String captureName) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("title", title);
        message.addProperty("type", "ALARM");
        message.addProperty("context", title);
        message.addProperty("serverId", onServer);
        message.addProperty("createTime", System.currentTimeMillis());
        JsonArray urls = new JsonArray();
        urls.add("http://" + LOOPBACK + ":" + getCloudPort() + "/alertMessage/capture/" + captureName);
        message.add("captureFiles", urls);
        if (serverId.equals(onServer)) alertMessages.add(message);
        if (hub != null) hub.push("EVENT_MESSAGE", GSON.toJson(message));
        return str(message, "id");
    }

    // --- device manager, groups, adding and replacing devices, web pages ---

    /** Devices in range that have not joined yet (seed newDevices): Zigbee/433 ones, cameras on the LAN, music players. */
    private final List<JsonObject> newDevices = new ArrayList<>();
    /** The devices that joined since the Zigbee network was last opened. */
    private final List<JsonObject> joined = new ArrayList<>();
    private final List<JsonObject> scannedCameras = new ArrayList<>();
    private final List<JsonObject> foundPlayers = new ArrayList<>();
    /** Ids of the Zigbee group devices whose members were checked, in order. */
    private final List<String> groupChecks = new ArrayList<>();

    /** Ids of the devices the gateway holds, in order. */
    public synchronized List<String> getDeviceIds() {
        return new ArrayList<>(devices.keySet());
    }

    public synchronized List<String> getGroupChecks() {
        return new ArrayList<>(groupChecks);
    }

    /** Loads the devices in range and the scene keypads (seed keypads: REMOTE devices whose keys run scenes). */
    private void loadNewDevices(JsonObject seed) {
        if (seed.has("newDevices")) for (JsonElement e : seed.getAsJsonArray("newDevices")) newDevices.add(e.getAsJsonObject());
        if (seed.has("keypadDevices")) for (JsonElement e : seed.getAsJsonArray("keypadDevices")) devices.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        // the central-air converter a central-air remote picks as its repeater
        if (seed.has("centralAirConverters")) for (JsonElement e : seed.getAsJsonArray("centralAirConverters")) devices.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        if (seed.has("editorDevices")) for (JsonElement e : seed.getAsJsonArray("editorDevices")) devices.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    /** sceneId, keypadMac, key: the keypad key no longer runs the scene; status 1 when a link was removed. */
    private Reply unbindKeypad(Req req) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        for (JsonObject device : devices.values()) {
            for (JsonElement w : ways(device)) {
                JsonObject keypad = w.getAsJsonObject().getAsJsonObject("keypad");
                if (keypad == null || !keypad.has("checkItemList")) continue;
                JsonArray items = keypad.getAsJsonArray("checkItemList");
                for (int i = items.size() - 1; i >= 0; i--) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    if (str(item, "sceneId").equals(req.p("sceneId")) && str(item, "keypadMac").equals(req.p("keypadMac"))
                            && str(item, "key").equals(req.p("key"))) {
                        items.remove(i);
                        answer.addProperty("status", "1");
                    }
                }
            }
        }
        return ok(answer);
    }

    /** {device, groupTags}: the device with id and the area names in use. */
    private Reply deviceWithAreas(Req req) {
        JsonObject device = devices.get(req.p("id"));
        if (device == null) return error(404, "no such device: " + req.p("id"));
        JsonObject answer = new JsonObject();
        answer.add("device", device.deepCopy());
        answer.add("groupTags", JsonParser.parseString(devicesAnswer(devices.values()).body).getAsJsonObject().get("locals"));
        return ok(answer);
    }

    /**
     * formPostData: a device as the app holds it, saved over the one with its id: its fields replace the stored
     * ones, its ways are the device's ways now (each over the stored way of its id; a way without an area takes the
     * device's; icons stay as upload_icon set them). A device not held yet is added (a found music player leaves
     * the devices in range). Answers the saved device.
     */
    private Reply saveDeviceSetting(Req req) {
        JsonObject posted = JsonParser.parseString(String.valueOf(req.p("formPostData"))).getAsJsonObject();
        String id = str(posted, "id");
        if (id.isEmpty()) return error(400, "device without id");
        JsonObject device = devices.get(id);
        if (device == null) {
            device = new JsonObject();
            for (JsonObject d : newDevices) if (str(d, "id").equals(id)) device = d;
            newDevices.remove(device);
            devices.put(id, device);
        }
        JsonArray wayList = new JsonArray();
        for (JsonElement w : ways(posted)) {
            JsonObject old = way(str(w.getAsJsonObject(), "id"));
            JsonObject way = old == null ? new JsonObject() : old.deepCopy();
            for (Map.Entry<String, JsonElement> e : w.getAsJsonObject().entrySet()) way.add(e.getKey(), e.getValue());
            if (str(way, "groupName").isEmpty() && !str(posted, "groupName").isEmpty()) way.addProperty("groupName", str(posted, "groupName"));
            if (old != null && old.has("picData")) way.add("picData", old.get("picData"));
            else way.remove("picData");
            wayList.add(way);
        }
        for (Map.Entry<String, JsonElement> e : posted.entrySet()) device.add(e.getKey(), e.getValue());
        device.add("deviceWayList", wayList);
        deviceChanged(device);
        return ok(device.deepCopy());
    }

    /** id: comma list of device ids to delete. */
    private Reply deleteDevices(Req req) {
        boolean removed = devices.keySet().removeAll(Arrays.asList(String.valueOf(req.p("id")).split(",")));
        return result(removed ? "true" : "false", null);
    }

    /** The groups in use, each once: [{name, zbgId}]. */
    private Reply groupList(Req req) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject device : devices.values()) {
            for (JsonElement w : ways(device)) {
                if (!w.getAsJsonObject().has("groups")) continue;
                for (JsonElement g : w.getAsJsonObject().getAsJsonArray("groups")) groups.putIfAbsent(str(g.getAsJsonObject(), "name"), g.getAsJsonObject());
            }
        }
        return ok(GSON.toJsonTree(groups.values()));
    }

    /**
     * ids, groups (comma lists): puts every way of those devices in those groups; a group new to the gateway gets the
     * next Zigbee group number and a group device (vdt 1) that drives it.
     */
    private Reply groupSave(Req req) {
        JsonArray known = JsonParser.parseString(groupList(req).body).getAsJsonArray();
        for (String name : String.valueOf(req.p("groups")).split(",")) {
            JsonObject group = null;
            for (JsonElement g : known) if (str(g.getAsJsonObject(), "name").equals(name)) group = g.getAsJsonObject();
            if (group == null) {
                group = new JsonObject();
                group.addProperty("name", name);
                group.addProperty("zbgId", String.valueOf(known.size() + 1));
                known.add(group);
            }
            boolean hasDevice = false;
            for (JsonObject d : devices.values()) hasDevice |= isGroupDevice(d) && inGroup(d, name);
            if (!hasDevice) {
                JsonObject groupDevice = JsonParser.parseString("{type:SWITCH,functionType:SWITCH_RELAY,vdt:1,deviceWayList:[{}]}").getAsJsonObject();
                String id = "group-" + str(group, "zbgId");
                groupDevice.addProperty("id", id);
                groupDevice.addProperty("name", name);
                JsonObject way = ways(groupDevice).get(0).getAsJsonObject();
                way.addProperty("id", id + "-way");
                way.addProperty("name", name);
                way.addProperty("status", "OFF");
                setGroups(groupDevice, name, group, true);
                devices.put(id, groupDevice);
            }
            for (String id : String.valueOf(req.p("ids")).split(",")) {
                if (devices.containsKey(id)) setGroups(devices.get(id), name, group, true);
            }
        }
        return result("true", null);
    }

    /** id (comma list), groupName: takes those devices out of the group; a group left without members loses its device. */
    private Reply groupRemove(Req req) {
        String name = req.p("groupName");
        for (String id : String.valueOf(req.p("id")).split(",")) {
            if (devices.containsKey(id)) setGroups(devices.get(id), name, null, false);
        }
        boolean members = false;
        for (JsonObject d : devices.values()) members |= !isGroupDevice(d) && inGroup(d, name);
        if (!members) devices.values().removeIf(d -> isGroupDevice(d) && inGroup(d, name));
        return result("true", null);
    }

    private static boolean isGroupDevice(JsonObject d) {
        return d.has("vdt") && d.get("vdt").getAsInt() > 0;
    }

    private static boolean inGroup(JsonObject d, String name) {
        if (d.has("groups")) for (JsonElement g : d.getAsJsonArray("groups")) if (str(g.getAsJsonObject(), "name").equals(name)) return true;
        return false;
    }

    /** Adds (or removes) the group named name on every way of the device, and lists the ways' groups on the device. */
    private static void setGroups(JsonObject device, String name, JsonObject group, boolean add) {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (JsonElement w : ways(device)) {
            JsonObject way = w.getAsJsonObject();
            if (!way.has("groups")) way.add("groups", new JsonArray());
            JsonArray groups = way.getAsJsonArray("groups");
            for (int i = groups.size() - 1; i >= 0; i--) if (str(groups.get(i).getAsJsonObject(), "name").equals(name)) groups.remove(i);
            if (add) groups.add(group.deepCopy());
            for (JsonElement g : groups) all.putIfAbsent(str(g.getAsJsonObject(), "name"), g.getAsJsonObject());
        }
        device.add("groups", GSON.toJsonTree(all.values()));
    }

    /** id of a group device: the gateway checks that the group's members answer to it. */
    private Reply groupCheck(Req req) {
        JsonObject device = devices.get(req.p("id"));
        if (device == null || !isGroupDevice(device)) return error(404, "no such group device: " + req.p("id"));
        groupChecks.add(req.p("id"));
        return result("true", null);
    }

    /** Opens the Zigbee network: the Zigbee/433 devices in range join it and are held from now on. */
    private Reply zigbeeOpen(Req req) {
        joined.clear();
        for (JsonObject d : new ArrayList<>(newDevices)) {
            if (str(d, "type").equals("CAMERA") || str(d, "type").equals("BGM")) continue;
            newDevices.remove(d);
            devices.put(str(d, "id"), d);
            joined.add(d);
        }
        return result("true", null);
    }

    /** Opens the network from the system settings: the devices in range join as in the add-device search. */
    private Reply openNet(Req req) {
        zigbeeOpen(req);
        return system("netOpen", true);
    }

    /** Scans the LAN for the cameras (or music players) in range that are not held yet. */
    private Reply scan(List<JsonObject> found, boolean cameras) {
        found.clear();
        for (JsonObject d : newDevices) if (str(d, "type").equals(cameras ? "CAMERA" : "BGM")) found.add(d);
        return result("true", null);
    }

    private Reply saveScannedCameras(Req req) {
        for (JsonObject d : scannedCameras) devices.put(str(d, "id"), d);
        newDevices.removeAll(scannedCameras);
        scannedCameras.clear();
        return result("true", null);
    }

    /** {devices, areas}: the players found by the last lookup and the area names in use. */
    private Reply foundPlayersAnswer(Req req) {
        JsonObject answer = new JsonObject();
        answer.add("devices", GSON.toJsonTree(foundPlayers));
        answer.add("areas", JsonParser.parseString(devicesAnswer(devices.values()).body).getAsJsonObject().get("locals"));
        return ok(answer);
    }

    /** id: a held device; the devices in range of its type that could replace it. */
    private Reply replaceCandidates(Req req) {
        JsonObject old = devices.get(req.p("id"));
        if (old == null) return error(404, "no such device: " + req.p("id"));
        JsonArray array = new JsonArray();
        for (JsonObject d : newDevices) if (str(d, "type").equals(str(old, "type"))) array.add(d.deepCopy());
        return ok(array);
    }

    /** id, tomac: the held device takes over the found device's mac (keeping its ways and settings); status 1 when done. */
    private Reply replaceDevice(Req req) {
        JsonObject old = devices.get(req.p("id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        for (JsonObject d : new ArrayList<>(newDevices)) {
            if (old == null || !str(d, "mac").equals(req.p("tomac"))) continue;
            newDevices.remove(d);
            old.addProperty("mac", str(d, "mac"));
            deviceChanged(old);
            answer.addProperty("status", 1);
        }
        return ok(answer);
    }

    /** The gateway's device list page (cur_type: comma list of types): each device with a replace button for the app. */
    private Reply deviceListPage(Req req) {
        List<String> types = Arrays.asList(String.valueOf(req.p("cur_type")).split(","));
        StringBuilder html = new StringBuilder("<html><body><h1>" + serverName + "</h1><ul>");
        for (JsonObject d : devices.values()) {
            if (!types.contains(str(d, "type"))) continue;
            html.append("<li>").append(str(d, "name")).append(" <button onclick=\"Client.openReplaceDevUI('")
                    .append(str(d, "id")).append("','AC',15,'')\">Replace</button></li>");
        }
        html.append("</ul><button onclick=\"Client.gotoDeviceList()\">Devices</button></body></html>");
        return new Reply(200, html.toString(), "text/html; charset=UTF-8");
    }

    // --- IR remotes ---

    /** The IR hub in learn mode since /irLearn.dhtml, or null; the code it took in since then, or null. */
    private String learningHub;
    private String learnedCode;
    /** The hubs asked to learn, in order. */
    private final List<String> learnRequests = new ArrayList<>();
    /** Hub id -> the IR codes it holds (sync_ir_data loads its remotes' keys, clean_ir_data empties it). */
    private final Map<String, List<String>> hubCodes = new LinkedHashMap<>();
    /** The IR frames sent by the test calls, in order: hub, channel and the code (data or irData). */
    private final List<Map<String, String>> irSends = new ArrayList<>();

    /** A remote's button pressed at an IR hub: a hub in learn mode takes the code in. */
    public synchronized void irCodeAt(String hubId, String code) {
        if (hubId.equals(learningHub)) learnedCode = code;
    }

    /** True while the hub waits for a code to learn. */
    public synchronized boolean isLearning(String hubId) {
        return hubId.equals(learningHub) && learnedCode == null;
    }

    /** The hubs asked to learn so far, in order. */
    public synchronized List<String> getLearnRequests() {
        return new ArrayList<>(learnRequests);
    }

    /** The IR frames the test calls sent so far. */
    public synchronized List<Map<String, String>> getIrSends() {
        return new ArrayList<>(irSends);
    }

    /** The IR codes a hub holds. */
    public synchronized List<String> getHubCodes(String hubId) {
        return new ArrayList<>(hubCodes.getOrDefault(hubId, new ArrayList<>()));
    }

    /**
     * The remote to edit (id) or a new one of irRemoteType; v=2 answers {device, repeaters, areas} (repeaters: the
     * central-air converters for a central-air remote, else the IR hubs), otherwise the device with its allAreas.
     */
    private Reply initRemoteDevice(Req req) {
        JsonObject device = devices.get(String.valueOf(req.p("id")));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", UUID.randomUUID().toString());
            device.addProperty("name", "");
            device.addProperty("type", req.p("irRemoteType"));
            device.addProperty("functionType", "UNDEFINE");
            JsonObject info = new JsonObject();
            info.addProperty("tvConvertor", "");
            info.addProperty("tvChannel", "");
            device.add("remoteInfo", info);
            device.add("deviceWayList", new JsonArray());
        } else {
            device = device.deepCopy();
        }
        JsonArray areas = JsonParser.parseString(devicesAnswer(devices.values()).body).getAsJsonObject().getAsJsonArray("locals");
        if (!"2".equals(req.p("v"))) {
            device.add("allAreas", areas);
            return ok(device);
        }
        String repeaterType = "VIRTUAL_CENTRAL_AIR_REMOTE".equals(req.p("irRemoteType")) ? "CENTRAL_AIR_CONVERTER" : "IR";
        JsonArray repeaters = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (repeaterType.equals(str(d, "type"))) repeaters.add(d.deepCopy());
        }
        JsonObject form = new JsonObject();
        form.add("device", device);
        form.add("repeaters", repeaters);
        form.add("areas", areas);
        return ok(form);
    }

    /** irDevId: that IR hub waits for a code to learn (a new learn drops the code taken in before). */
    private Reply irLearn(Req req) {
        if (!devices.containsKey(String.valueOf(req.p("irDevId")))) return error(404, "no such IR hub: " + req.p("irDevId"));
        learningHub = req.p("irDevId");
        learnedCode = null;
        learnRequests.add(learningHub);
        return result("true", null);
    }

    /**
     * Once the learning hub took a code in: a device with one way whose remote key holds it, and the learn ends;
     * before that an empty answer.
     */
    private Reply irLearnResult(Req req) {
        if (learningHub == null || learnedCode == null) return new Reply(200, "", "application/json; charset=UTF-8");
        JsonObject key = new JsonObject();
        key.addProperty("irData", learnedCode);
        JsonObject way = new JsonObject();
        way.addProperty("id", UUID.randomUUID().toString());
        way.add("remoteKey", key);
        JsonArray list = new JsonArray();
        list.add(way);
        JsonObject info = new JsonObject();
        info.addProperty("tvConvertor", learningHub);
        JsonObject device = new JsonObject();
        device.add("remoteInfo", info);
        device.add("deviceWayList", list);
        learningHub = null;
        learnedCode = null;
        return ok(device);
    }

    /**
     * Sends an IR frame through a hub. v=3: postData is {repeaterId, channel, data, and the TV key code}; else id (the way), key (the
     * hub), extendField (the channel) and postData (the remote, whose way holds the code in remoteKey.irData, or the
     * RS485 data in rsData).
     */
    private Reply testIrData(Req req) {
        JsonObject post = JsonParser.parseString(String.valueOf(req.p("postData"))).getAsJsonObject();
        Map<String, String> send = new LinkedHashMap<>();
        if ("3".equals(req.p("v"))) {
            send.put("hub", str(post, "repeaterId"));
            send.put("channel", str(post, "channel"));
            send.put("code", str(post, "data"));
            if (post.has("key")) send.put("key", str(post, "key"));
        } else {
            send.put("hub", req.p("key"));
            send.put("channel", req.p("extendField"));
            for (JsonElement w : ways(post)) {
                if (str(w.getAsJsonObject(), "id").equals(req.p("id"))) {
                    JsonObject key = w.getAsJsonObject().getAsJsonObject("remoteKey");
                    send.put("code", str(key, "irData").isEmpty() ? str(key, "rsData") : str(key, "irData"));
                }
            }
        }
        if (!devices.containsKey(String.valueOf(send.get("hub"))) || send.get("code") == null) {
            return error(404, "no such hub or key: " + send);
        }
        irSends.add(send);
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** id, wayid, extendField: the way's icon (base64; a form value's "+" arrives as a space). */
    private Reply uploadIcon(Req req) {
        JsonObject way = way(req.p("wayid"));
        if (way == null || deviceOfWay(req.p("wayid")) != devices.get(req.p("id"))) {
            return error(404, "no such way: " + req.p("id") + "/" + req.p("wayid"));
        }
        way.addProperty("picData", String.valueOf(req.p("extendField")).replace(' ', '+'));
        return result("true", null);
    }

    /** id (an IR hub): the hub is loaded with the learned codes of the remotes that use it. */
    private Reply syncIrData(Req req) {
        if (!devices.containsKey(String.valueOf(req.p("id")))) return error(404, "no such device: " + req.p("id"));
        List<String> codes = new ArrayList<>();
        for (JsonObject d : devices.values()) {
            JsonObject info = d.getAsJsonObject("remoteInfo");
            if (info == null || !req.p("id").equals(str(info, "tvConvertor"))) continue;
            for (JsonElement w : ways(d)) {
                String code = str(w.getAsJsonObject().getAsJsonObject("remoteKey"), "irData");
                if (!code.isEmpty()) codes.add(code);
            }
        }
        hubCodes.put(req.p("id"), codes);
        return result("true", null);
    }

    /** id (an IR hub): the hub forgets the codes it holds. */
    private Reply cleanIrData(Req req) {
        if (!devices.containsKey(String.valueOf(req.p("id")))) return error(404, "no such device: " + req.p("id"));
        hubCodes.remove(req.p("id"));
        return result("true", null);
    }

    // --- scene and custom page editing ---

    /** A scene as saved (JSON), or null. */
    public synchronized String getSceneJson(String id) {
        JsonObject scene = scenes.get(id);
        return scene == null ? null : GSON.toJson(scene);
    }

    /** A custom page as stored (JSON: ids of its users, devices and scenes), or null. */
    public synchronized String getCustomPageJson(String id) {
        for (JsonObject page : customPages) {
            if (str(page, "id").equals(id)) return GSON.toJson(page);
        }
        return null;
    }

    /**
     * The scene form: the scene (a new one, with a fresh id, when id is empty or unknown), the devices a scene may
     * set, the areas, the events it may link, and the global variables the scenes and events use.
     */
    private Reply buildSceneSetting(Req req) {
        JsonObject scene = scenes.get(req.p("id"));
        JsonObject form = new JsonObject();
        form.addProperty("isNewScene", scene == null);
        if (scene == null) {
            scene = new JsonObject();
            scene.addProperty("id", "scene-" + UUID.randomUUID().toString().substring(0, 8));
            scene.addProperty("name", "");
            scene.addProperty("tag", "");
            scene.addProperty("allowManualExecute", true);
            scene.addProperty("orderNum", scenes.size() + 1);
        }
        JsonObject out = scene.deepCopy();
        out.remove("pic");
        if (scene.has("pic")) out.addProperty("picData", str(scene, "pic"));
        form.add("scene", out);
        JsonArray list = new JsonArray();
        for (JsonObject device : devices.values()) list.add(device.deepCopy());
        form.add("devices", list);
        form.add("locals", localsOf());
        form.add("events", GSON.toJsonTree(events.values()));
        Set<String> globals = new LinkedHashSet<>();
        List<JsonObject> users = new ArrayList<>(scenes.values());
        users.addAll(events.values());
        for (JsonObject s : users) {
            if (s.has("associatingGlobalParameters")) globals.addAll(s.getAsJsonObject("associatingGlobalParameters").keySet());
        }
        form.add("allGlobalParameters", GSON.toJsonTree(globals));
        return ok(form);
    }

    private JsonArray localsOf() {
        Set<String> locals = new LinkedHashSet<>();
        for (JsonObject device : devices.values()) {
            for (JsonElement w : ways(device)) {
                for (String item : str(w.getAsJsonObject(), "groupName").split(",")) {
                    if (!item.isEmpty()) locals.add(item);
                }
            }
        }
        return GSON.toJsonTree(locals).getAsJsonArray();
    }

    /** Saves the scene in sceneJson under its id (a new one goes last); its picture stays as uploaded. */
    private Reply updateScene(Req req) {
        JsonObject scene = JsonParser.parseString(String.valueOf(req.p("sceneJson"))).getAsJsonObject();
        if (str(scene, "id").isEmpty() || str(scene, "name").isEmpty()) return error(400, "scene without id or name");
        JsonObject old = scenes.get(str(scene, "id"));
        String pic = old != null ? str(old, "pic") : pictures.remove(str(scene, "id"));
        scene.remove("picData");
        if (pic != null && !pic.isEmpty()) scene.addProperty("pic", pic);
        if (!scene.has("sceneSettingList")) scene.add("sceneSettingList", new JsonArray());
        scenes.put(str(scene, "id"), scene);
        return result("true", null);
    }

    /** The keypads (seed "keypads") whose keys can trigger a scene. */
    private final List<JsonObject> keypads = new ArrayList<>();

    /** The keypads a scene's keys can be related to, as {devices}. */
    private Reply keyboardConfig(Req req) {
        JsonObject answer = new JsonObject();
        answer.add("devices", GSON.toJsonTree(keypads));
        return ok(answer);
    }

    /**
     * Downloads the scene to the hardware of its devices that can hold it (not security devices nor music players;
     * deviceId narrows it to one): each such device, or the converter (IR hub) that holds a remote's download, is
     * kept in the keypad key's checkItemList and reported by a BIND_CHECK_ITEM push, the last with extension "1".
     */
    private Reply bindKeypad(Req req) {
        JsonObject scene = scenes.get(req.p("sceneId"));
        JsonObject way = null;
        for (JsonObject pad : keypads) {
            int key = Integer.parseInt(String.valueOf(req.p("key"))) - 1;
            if (str(pad, "mac").equals(req.p("keypadMac")) && key >= 0 && key < ways(pad).size()) way = ways(pad).get(key).getAsJsonObject();
        }
        if (scene == null || way == null) return error(404, "no such scene or keypad key");
        if (!way.has("keypad")) way.add("keypad", new JsonObject());
        JsonArray items = new JsonArray();
        for (JsonElement e : way.getAsJsonObject("keypad").has("checkItemList") ? way.getAsJsonObject("keypad").getAsJsonArray("checkItemList") : new JsonArray()) {
            if (!str(e.getAsJsonObject(), "sceneId").equals(str(scene, "id"))) items.add(e);
        }
        List<JsonObject> bound = new ArrayList<>();
        for (JsonElement e : scene.getAsJsonArray("sceneSettingList")) {
            JsonObject device = devices.get(str(e.getAsJsonObject(), "deviceId"));
            if (device == null || Arrays.asList("ALARM", "SENSOR", "FINGERPRINT_LOCK", "BGM").contains(str(device, "type"))
                    || req.p("deviceId") != null && !req.p("deviceId").equals(str(device, "id"))) continue;
            JsonObject info = device.getAsJsonObject("remoteInfo");
            String holder = info != null && !str(info, "tvConvertor").isEmpty() ? str(info, "tvConvertor") : str(device, "id");
            if (bound.stream().anyMatch(b -> str(b, "deviceId").equals(holder))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("deviceId", holder);
            item.addProperty("deviceName", str(device, "name"));
            item.addProperty("wayId", str(e.getAsJsonObject(), "wayId"));
            item.addProperty("status", "01");
            item.addProperty("keypadMac", req.p("keypadMac"));
            item.addProperty("key", req.p("key"));
            item.addProperty("sceneId", str(scene, "id"));
            item.addProperty("sceneName", str(scene, "name"));
            bound.add(item);
            items.add(item);
        }
        way.getAsJsonObject("keypad").add("checkItemList", items);
        for (int i = 0; i < bound.size(); i++) {
            if (i == bound.size() - 1) bound.get(i).addProperty("extension", "1");
            if (hub != null) hub.push("BIND_CHECK_ITEM", GSON.toJson(bound.get(i)));
        }
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** Pictures uploaded for scenes not saved yet, by scene id. */
    private final Map<String, String> pictures = new LinkedHashMap<>();

    /** The scene's picture (extendField, base64): kept with the scene, or until a new scene is saved. */
    private Reply uploadScenePic(Req req) {
        String pic = String.valueOf(req.p("extendField")).replaceAll("\\s", "");
        JsonObject scene = scenes.get(req.p("id"));
        if (scene == null) {
            pictures.put(req.p("id"), pic);
        } else {
            scene.addProperty("pic", pic);
            scene.addProperty("picUploadTime", System.currentTimeMillis());
        }
        return result("true", null);
    }

    private Reply deleteScene(Req req) {
        if (scenes.remove(req.p("id")) == null) return error(404, "no such scene: " + req.p("id"));
        for (JsonObject page : customPages) {
            remove(page.getAsJsonArray("scenes"), req.p("id"));
            remove(page.getAsJsonArray("indexes"), req.p("id"));
        }
        return result("true", null);
    }

    /** The tags the scenes have, each once. */
    private Reply sceneTags(Req req) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject scene : scenes.values()) {
            if (!str(scene, "tag").isEmpty()) tags.add(str(scene, "tag"));
        }
        return ok(GSON.toJsonTree(tags));
    }

    /** Every custom page, as query_by_user sends them. */
    private Reply allCustomPages(Req req) {
        JsonArray array = new JsonArray();
        for (JsonObject page : customPages) array.add(pageAnswer(page));
        return ok(array);
    }

    /** Saves the page in formPostData (CustomPage JSON) over the one with its id, or as a new page. */
    private Reply saveCustomPage(Req req) {
        JsonObject form = JsonParser.parseString(String.valueOf(req.p("formPostData"))).getAsJsonObject();
        JsonObject page = new JsonObject();
        page.addProperty("id", str(form, "id").isEmpty() ? "page-" + UUID.randomUUID().toString().substring(0, 8) : str(form, "id"));
        page.addProperty("name", str(form, "name"));
        page.add("users", ids(form, "users", "username"));
        page.addProperty("allowDefaultHome", form.has("allowDefaultHome") && form.get("allowDefaultHome").getAsBoolean());
        page.add("devices", ids(form, "devices", "id"));
        JsonArray wayIds = new JsonArray();
        for (JsonElement d : form.getAsJsonArray("devices")) wayIds.addAll(ids(d.getAsJsonObject(), "deviceWayList", "id"));
        page.add("wayIds", wayIds);
        page.add("scenes", ids(form, "scenes", "id"));
        page.add("indexes", form.has("indexes") ? form.getAsJsonArray("indexes") : new JsonArray());
        for (int i = 0; i < customPages.size(); i++) {
            if (str(customPages.get(i), "id").equals(str(page, "id"))) {
                customPages.set(i, page);
                return result("true", null);
            }
        }
        customPages.add(page);
        return result("true", null);
    }

    private Reply deleteCustomPage(Req req) {
        boolean removed = customPages.removeIf(p -> str(p, "id").equals(req.p("id")));
        return removed ? result("true", null) : error(404, "no such page: " + req.p("id"));
    }

    private static JsonArray ids(JsonObject form, String list, String key) {
        JsonArray ids = new JsonArray();
        if (form.has(list)) {
            for (JsonElement e : form.getAsJsonArray(list)) ids.add(str(e.getAsJsonObject(), key));
        }
        return ids;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) array.remove(i);
        }
    }

    // the voice commands an ASR remote holds, by remote id
    private final Map<String, List<String>> asrCommands = new LinkedHashMap<>();

    /** The ASR remote's voice commands as the last sync built them: "key name=associated device name". */
    public synchronized List<String> getAsrCommands(String id) {
        return asrCommands.getOrDefault(id, new ArrayList<>());
    }

    /** id: rebuilds the remote's voice commands from its keys associated with a device (exValues DA_WayId, DA_Name). */
    private Reply syncAsrKeys(Req req) {
        JsonObject remote = devices.get(req.p("id"));
        if (remote == null) return error(404, "no such device: " + req.p("id"));
        List<String> commands = new ArrayList<>();
        for (JsonElement w : ways(remote)) {
            JsonObject ex = w.getAsJsonObject().has("exValues") ? w.getAsJsonObject().getAsJsonObject("exValues") : new JsonObject();
            if (!str(ex, "DA_WayId").isEmpty()) commands.add(str(w.getAsJsonObject(), "name") + "=" + str(ex, "DA_Name"));
        }
        asrCommands.put(req.p("id"), commands);
        return result("true", null);
    }

    // --- HTTP plumbing ---

    private HttpHandler dispatcher(Map<String, Entry> table) {
        return exchange -> {
            Reply reply;
            try {
                Req req = new Req(exchange.getRequestURI().getPath(), params(exchange));
                Entry entry = table.get(req.path);
                if (entry == null) entry = table.get(req.path.substring(0, req.path.lastIndexOf('/') + 1)); // a "/dir/" route serves the files under it
                if (entry == null) {
                    reply = error(404, "no such path: " + req.path);
                } else {
                    synchronized (this) {
                        if (entry.signed && (req.user = signedUser(req)) == null) {
                            reply = error(403, "bad sign");
                        } else {
                            reply = entry.route.handle(req);
                        }
                    }
                }
            } catch (RuntimeException e) {
                reply = error(500, String.valueOf(e));
            }
            byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }

    /** Query parameters, then form parameters of a POST; the first value of a name wins. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        addParams(map, exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            addParams(map, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void addParams(Map<String, String> map, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            map.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The user whose signKey made sign = md5(signKey + serverId + token), or null (NetManager.buildUrl). */
    private String signedUser(Req req) {
        String token = req.p("token");
        String sign = req.p("sign");
        if (token == null || sign == null || !serves(req.p("serverId"))) return null;
        for (Map.Entry<String, String> e : signKeys.entrySet()) {
            if (md5(e.getValue() + req.p("serverId") + token).equals(sign)) return e.getKey();
        }
        return null;
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, GSON.toJson(json), "application/json; charset=UTF-8");
    }

    private static Reply result(String result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        if (message != null) answer.addProperty("message", message);
        return ok(answer);
    }

    private static Reply error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "false");
        answer.addProperty("message", message);
        return new Reply(code, GSON.toJson(answer), "application/json; charset=UTF-8");
    }

    // --- gateway endpoints ---

    /** Login (unsigned): "true" with the user's signKey, "false" for a bad name or password. */
    private Reply validateUser(Req req) {
        if (!serverId.equals(req.p("serverId"))) {
            return result("serverIdError", "this gateway is " + serverId);
        }
        String username = req.p("username");
        JsonObject user = users.get(username);
        if (user == null || !str(user, "password").equals(req.p("password"))) {
            return result("false", null);
        }
        String key = signKeys.computeIfAbsent(username, u -> UUID.randomUUID().toString().replace("-", ""));
        if (req.p("mobileId") != null) mobiles.put(req.p("mobileId"), username);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "true");
        answer.addProperty("signKey", key);
        return ok(answer);
    }

    /** Unbinds a phone (unsigned, by serverId and the phone's id). */
    private Reply removeMobile(Req req) {
        if (!serverId.equals(req.p("serverId"))) {
            return result("false", "this gateway is " + serverId);
        }
        return result(mobiles.remove(req.p("id")) != null ? "true" : "false", null);
    }

    private Reply queryAllDevice(Req req) {
        return devicesAnswer(devices.values());
    }

    /** type is a comma-separated list of DeviceType names; none means all. functionType, if given, narrows it. */
    private Reply queryDevicesByCondition(Req req) {
        String type = req.p("type");
        if (type == null || type.isEmpty()) return devicesAnswer(devices.values());
        Set<String> types = new LinkedHashSet<>(Arrays.asList(type.split(",")));
        String functionType = req.p("functionType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject device : devices.values()) {
            if (types.contains(str(device, "type"))
                    && (functionType == null || functionType.equals(str(device, "functionType")))) found.add(device);
        }
        return devicesAnswer(found);
    }

    /** {devices, locals}: locals are the area names of the ways, as Device.groupTags collects them. */
    private Reply devicesAnswer(Collection<JsonObject> list) {
        JsonArray array = new JsonArray();
        Set<String> locals = new LinkedHashSet<>();
        for (JsonObject device : list) {
            JsonObject copy = device.deepCopy();
            array.add(copy);
            Set<String> areas = new LinkedHashSet<>(); // the device's own areas, as Device.getGroupName joins them
            for (JsonElement w : ways(device)) {
                String group = str(w.getAsJsonObject(), "groupName");
                if (group.isEmpty()) areas.add("area:unknown");
                for (String item : group.split(",")) {
                    if (!item.isEmpty()) areas.add(item);
                }
            }
            locals.addAll(areas);
            if (!copy.has("groupName")) copy.addProperty("groupName", String.join(",", areas));
        }
        JsonObject answer = new JsonObject();
        answer.add("devices", array);
        answer.add("locals", GSON.toJsonTree(locals));
        return ok(answer);
    }

    /** wayId, actionType (ActionType or FLASH), brightness, colorTemp, r/g/b (kept as "rgb"): answers the updated device. */
    private Reply changeDevice(Req req) {
        String wayId = req.p("wayId");
        JsonObject device = deviceOfWay(wayId);
        if (device == null) return error(404, "no such way: " + wayId);
        if (req.p("r") != null) way(wayId).addProperty("rgb", req.p("r") + "," + req.p("g") + "," + req.p("b"));
        Boolean changed = apply(way(wayId), req.p("actionType"), intParam(req, "brightness"), intParam(req, "colorTemp"));
        if (changed == null) return error(400, "unknown actionType: " + req.p("actionType"));
        if (changed) deviceChanged(device);
        // a group's own device drives its group: every way in the group takes the action, as the light group call does
        for (JsonElement g : isGroupDevice(device) ? device.getAsJsonArray("groups") : new JsonArray()) {
            Map<String, String> params = new LinkedHashMap<>(req.params);
            params.put("groupName", str(g.getAsJsonObject(), "name"));
            lightGroup(new Req(req.path, params));
        }
        return ok(device.deepCopy());
    }

    /** All scenes, in their order. */
    private Reply sceneList(Req req) {
        List<JsonObject> list = new ArrayList<>(scenes.values());
        list.sort((a, b) -> Integer.compare(a.get("orderNum").getAsInt(), b.get("orderNum").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject scene : list) array.add(scene.deepCopy());
        return ok(array);
    }

    /** The scene's picture as base64 text (URL-safe, as the app decodes it); empty when it has none. */
    private Reply scenePicture(Req req) {
        JsonObject scene = scenes.get(req.p("id"));
        if (scene == null) return error(404, "no such scene: " + req.p("id"));
        return new Reply(200, str(scene, "pic"), "text/plain; charset=UTF-8");
    }

    /** Runs a scene: records the run and applies its device settings (colours, music tracks too) at once (delays are not waited). */
    private Reply execScene(Req req) {
        String id = req.p("id");
        JsonObject scene = scenes.get(id);
        if (scene == null) return error(404, "no such scene: " + id);
        if (!scene.get("allowManualExecute").getAsBoolean()) {
            return result("false", "scene " + id + " may not be run by hand");
        }
        sceneRuns.add(id);
        for (JsonElement e : scene.getAsJsonArray("sceneSettingList")) {
            JsonObject setting = e.getAsJsonObject();
            JsonObject device = deviceOfWay(str(setting, "wayId"));
            if (device == null) continue;
            Integer brightness = setting.has("brightness") ? setting.get("brightness").getAsInt() : null;
            Integer colorTemp = setting.has("colorTemp") ? setting.get("colorTemp").getAsInt() : null;
            boolean coloured = !str(setting, "rgb").isEmpty() && !str(setting, "rgb").startsWith("-1")
                    && !str(setting, "rgb").equals(str(way(str(setting, "wayId")), "rgb"));
            if (coloured) way(str(setting, "wayId")).addProperty("rgb", str(setting, "rgb"));
            if (device.has("bgMusic") && setting.has("bgMusicSetting") && "OPEN".equals(str(setting, "actionType"))) {
                JsonObject music = device.getAsJsonObject("bgMusic"); // plays the chosen track
                int position = setting.getAsJsonObject("bgMusicSetting").get("position").getAsInt();
                String path = music.getAsJsonArray("musics").get(position).getAsString();
                coloured |= music.get("position").getAsInt() != position || music.get("state").getAsInt() != 1;
                music.addProperty("position", position);
                music.addProperty("playingName", path.substring(path.lastIndexOf('/') + 1));
                music.addProperty("state", 1);
            }
            if (Boolean.TRUE.equals(apply(way(str(setting, "wayId")), str(setting, "actionType"), brightness, colorTemp)) || coloured) {
                deviceChanged(device);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "true");
        answer.addProperty("id", id);
        answer.addProperty("runs", sceneRuns.stream().filter(id::equals).count());
        return ok(answer);
    }

    /** The custom pages the user (extendField, else the signing user) may see, with their devices and scenes. */
    private Reply customPagesOfUser(Req req) {
        String username = req.p("extendField") != null ? req.p("extendField") : req.user;
        JsonArray array = new JsonArray();
        for (JsonObject page : customPages) {
            boolean visible = false;
            for (JsonElement u : page.getAsJsonArray("users")) visible |= u.getAsString().equals(username);
            if (visible) array.add(pageAnswer(page));
        }
        return ok(array);
    }

    /** A custom page with its users, devices and scenes in full. */
    private JsonObject pageAnswer(JsonObject page) {
        JsonArray pageUsers = new JsonArray();
        for (JsonElement u : page.getAsJsonArray("users")) {
            JsonObject user = users.get(u.getAsString());
            JsonObject shown = new JsonObject();
            shown.addProperty("id", str(user, "id"));
            shown.addProperty("username", u.getAsString());
            pageUsers.add(shown);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(page, "id"));
        out.addProperty("name", str(page, "name"));
        out.add("devices", resolve(page.getAsJsonArray("devices"), devices));
        if (page.has("wayIds")) { // a saved page keeps just the ways it was given
            for (JsonElement d : out.getAsJsonArray("devices")) {
                JsonArray ways = ways(d.getAsJsonObject());
                for (int i = ways.size() - 1; i >= 0; i--) {
                    if (!page.getAsJsonArray("wayIds").contains(ways.get(i).getAsJsonObject().get("id"))) ways.remove(i);
                }
            }
        }
        out.add("scenes", resolve(page.getAsJsonArray("scenes"), scenes));
        out.add("indexes", page.getAsJsonArray("indexes").deepCopy());
        out.add("users", pageUsers);
        out.addProperty("allowDefaultHome", page.get("allowDefaultHome").getAsBoolean());
        return out;
    }

    /** status ON/OFF for the ways of the given types (comma list) in an area (a groupName item; "all": every area). */
    private Reply openAndCloseAll(Req req) {
        String action = "ON".equals(req.p("status")) ? "OPEN" : "OFF".equals(req.p("status")) ? "CLOSE" : null;
        if (action == null) return error(400, "unknown status: " + req.p("status"));
        Set<String> types = new LinkedHashSet<>(Arrays.asList(String.valueOf(req.p("type")).split(",")));
        String area = req.p("area");
        for (JsonObject device : devices.values()) {
            if (!types.contains(str(device, "type"))) continue;
            boolean changed = false;
            for (JsonElement w : ways(device)) {
                JsonObject way = w.getAsJsonObject();
                if ("all".equals(area) || Arrays.asList(str(way, "groupName").split(",")).contains(area)) {
                    changed |= apply(way, action, null, null);
                }
            }
            if (changed) deviceChanged(device);
        }
        return result("true", null);
    }

    /** groupName, actionType, brightness, colorTemp: applies the action to every way in that light group. */
    private Reply lightGroup(Req req) {
        String name = req.p("groupName");
        int members = 0;
        for (JsonObject device : devices.values()) {
            boolean changed = false;
            for (JsonElement w : ways(device)) {
                JsonObject way = w.getAsJsonObject();
                boolean member = false;
                if (way.has("groups")) {
                    for (JsonElement g : way.getAsJsonArray("groups")) member |= str(g.getAsJsonObject(), "name").equals(name);
                }
                if (!member) continue;
                Boolean c = apply(way, req.p("actionType"), intParam(req, "brightness"), intParam(req, "colorTemp"));
                if (c == null) return error(400, "unknown actionType: " + req.p("actionType"));
                changed |= c;
                members++;
            }
            if (changed) deviceChanged(device);
        }
        return members == 0 ? error(404, "no such group: " + name) : result("true", null);
    }

    /** id, password: a right password (the lock's unlockCode) opens the lock, its ways turn ON; else "fail#...". */
    private Reply openLock(Req req) {
        JsonObject device = devices.get(req.p("id"));
        if (device == null || !device.has("fingerprintLock")) return error(404, "no such lock: " + req.p("id"));
        String code = str(device.getAsJsonObject("fingerprintLock"), "unlockCode");
        if (code.isEmpty() || !code.equals(req.p("password"))) {
            return new Reply(200, "fail#wrong password", "text/plain; charset=UTF-8");
        }
        boolean changed = false;
        for (JsonElement w : ways(device)) changed |= apply(w.getAsJsonObject(), "OPEN", null, null);
        if (changed) deviceChanged(device);
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /** id plus the command's fields (key=..., etc.): records the command the remote device sends. */
    private Reply sendRemoteData(Req req) {
        if (!devices.containsKey(req.p("id"))) return error(404, "no such device: " + req.p("id"));
        Map<String, String> command = new LinkedHashMap<>(req.params);
        command.keySet().removeAll(Arrays.asList("api", "sign", "token", "serverId", "appType", "mobileId"));
        remoteCommands.add(command);
        if (remoteKeyApplied(devices.get(req.p("id")), command)) deviceChanged(devices.get(req.p("id")));
        return new Reply(200, "ok", "text/plain; charset=UTF-8");
    }

    /**
     * A sensor way's readings on a day (date yyyy-MM-dd, dev_id, way_id): one per quarter hour, 96 in all, each the
     * way's sensorValue once that quarter has passed, else 0 (not reported yet).
     */
    private Reply airDataByDate(Req req) {
        if (req.p("dev_mac") != null) return airDataSetByMac(req);
        JsonObject way = way(req.p("way_id"));
        if (way == null || deviceOfWay(req.p("way_id")) != devices.get(req.p("dev_id"))) {
            return error(404, "no such sensor way: " + req.p("dev_id") + "/" + req.p("way_id"));
        }
        long start = java.time.LocalDate.parse(req.p("date")).atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        airDataQueries.add(req.p("date"));
        int value = Integer.parseInt(str(way, "sensorValue"));
        JsonArray readings = new JsonArray();
        for (int i = 1; i <= 96; i++) {
            readings.add(start + i * 15 * 60000L <= System.currentTimeMillis() ? value : 0);
        }
        return ok(readings);
    }

    /**
     * A background-music player command: cmd is "name" or "name:value". get_player_info answers the player's
     * state (bgMusic); the others change it and answer status "1"; an unknown player gets status "-2".
     */
    private Reply bgmCommand(Req req) {
        JsonObject device = devices.get(req.p("id"));
        JsonObject answer = new JsonObject();
        if (device == null || !device.has("bgMusic")) {
            answer.addProperty("status", "-2");
            return ok(answer);
        }
        JsonObject music = device.getAsJsonObject("bgMusic");
        String[] cmd = String.valueOf(req.p("cmd")).split(":", 2);
        int count = music.getAsJsonArray("musics").size();
        int position = music.get("position").getAsInt();
        switch (cmd[0]) {
            case "get_player_info":
                return ok(music.deepCopy());
            case "play":
                music.addProperty("state", 1);
                break;
            case "pause":
                music.addProperty("state", 0);
                break;
            case "next":
                position = (position + 1) % count;
                break;
            case "previous":
                position = (position + count - 1) % count;
                break;
            case "play_by_position":
                position = Integer.parseInt(cmd[1]);
                music.addProperty("state", 1);
                break;
            case "set_mode":
            case "set_progress":
            case "set_volume":
                music.addProperty(cmd[0].substring(4), Integer.parseInt(cmd[1]));
                break;
            default:
                return error(400, "unknown bgm cmd: " + req.p("cmd"));
        }
        if (position != music.get("position").getAsInt()) {
            String path = music.getAsJsonArray("musics").get(position).getAsString();
            music.addProperty("position", position);
            music.addProperty("playingName", path.substring(path.lastIndexOf('/') + 1));
            music.addProperty("progress", 0);
        }
        answer.addProperty("status", "1");
        return ok(answer);
    }

    private static final java.util.regex.Pattern AIR_KEY = java.util.regex.Pattern.compile("^AIR_VOLUME(\\d+)_([A-Z]+)_(\\d+)$");

    /**
     * What a remote command does to the device: an air key AIR_VOLUME{wind}_{mode}_{temp} (or the fields mode, temp,
     * wind, exhaust) sets its centralAir selection, selects the way of that key and powers it on; OFF / ON / ON_OFF
     * switch its first way (and nodeStatus, when it has one). True when the device changed.
     */
    private static boolean remoteKeyApplied(JsonObject device, Map<String, String> command) {
        String before = GSON.toJson(device);
        String key = command.getOrDefault("key", "");
        java.util.regex.Matcher m = AIR_KEY.matcher(key);
        JsonObject air = device.getAsJsonObject("centralAir");
        if (air != null) {
            if (m.matches()) {
                air.addProperty("currentSelectedAirValue", Integer.parseInt(m.group(1)));
                air.addProperty("currentSelectedAirMode", m.group(2));
                air.addProperty("currentSelectedTemperature", Integer.parseInt(m.group(3)));
            }
            if (command.get("mode") != null) air.addProperty("currentSelectedAirMode", command.get("mode"));
            if (command.get("temp") != null) air.addProperty("currentSelectedTemperature", Integer.parseInt(command.get("temp")));
            if (command.get("wind") != null) air.addProperty("currentSelectedAirValue", Integer.parseInt(command.get("wind")));
            if (command.get("exhaust") != null) air.addProperty("currentSelectedExhaustValue", command.get("exhaust"));
        }
        JsonArray ways = ways(device);
        if (m.matches()) {
            for (JsonElement w : ways) {
                JsonObject way = w.getAsJsonObject();
                if (way.has("remoteKey")) way.addProperty("selected", key.equals(str(way.getAsJsonObject("remoteKey"), "key")));
            }
        }
        String status = ways.size() == 0 ? "" : str(ways.get(0).getAsJsonObject(), "status");
        String power = m.matches() || "ON".equals(key) ? "ON" : "OFF".equals(key) ? "OFF"
                : "ON_OFF".equals(key) ? ("ON".equals(status) ? "OFF" : "ON") : null;
        if (power != null && ways.size() > 0) {
            apply(ways.get(0).getAsJsonObject(), "ON".equals(power) ? "OPEN" : "CLOSE", null, null);
            if (air != null && air.has("nodeStatus")) air.addProperty("nodeStatus", "ON".equals(power) ? 1 : 0);
        }
        return !before.equals(GSON.toJson(device));
    }

    /**
     * The readings of the air sensor with that mac on a day (date, dev_mac), as {dataSet: [{deviceId, deviceWayId,
     * functionType, sensorValue, dateTime}]}: dateTime is the quarter hour of the day (0-95), one per passed
     * quarter, each the way's sensorValue.
     */
    private Reply airDataSetByMac(Req req) {
        JsonObject sensor = null;
        for (JsonObject device : devices.values()) {
            if ("SENSOR".equals(str(device, "type")) && str(device, "mac").equals(req.p("dev_mac"))) sensor = device;
        }
        if (sensor == null) return error(404, "no air sensor with mac " + req.p("dev_mac"));
        long start = java.time.LocalDate.parse(req.p("date")).atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        airDataQueries.add(req.p("date"));
        JsonArray dataSet = new JsonArray();
        for (int point = 0; point < 96 && start + point * 15 * 60000L <= System.currentTimeMillis(); point++) {
            for (JsonElement w : ways(sensor)) {
                JsonObject reading = new JsonObject();
                reading.addProperty("deviceId", str(sensor, "id"));
                reading.addProperty("deviceWayId", str(w.getAsJsonObject(), "id"));
                reading.addProperty("functionType", str(w.getAsJsonObject(), "functionType"));
                reading.addProperty("sensorValue", str(w.getAsJsonObject(), "sensorValue"));
                reading.addProperty("dateTime", String.valueOf(point));
                dataSet.add(reading);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("dataSet", dataSet);
        return ok(answer);
    }

    /** The form for the schedule with that id: {isnew, schedule, sceneList} (a new one carries just the id). */
    private Reply schedulerBuildForm(Req req) {
        JsonObject schedule = schedules.get(req.p("id"));
        JsonObject form = new JsonObject();
        form.addProperty("isnew", schedule == null);
        if (schedule == null) {
            schedule = new JsonObject();
            if (req.p("id") != null && !req.p("id").isEmpty()) schedule.addProperty("id", req.p("id"));
        }
        form.add("schedule", schedule.deepCopy());
        form.add("sceneList", JsonParser.parseString(sceneList(req).body));
        return ok(form);
    }

    /** Saves the schedule in formData (JSON) under its id, over any earlier one. */
    private Reply schedulerSave(Req req) {
        JsonObject schedule = JsonParser.parseString(String.valueOf(req.p("formData"))).getAsJsonObject();
        if (str(schedule, "id").isEmpty()) return error(400, "schedule without id");
        schedulesOf(req.p("serverId")).put(str(schedule, "id"), schedule);
        return result("true", null);
    }

    /**
     * All saved schedules, in the order they were first saved; with startDate and endDate (ms) only those that run
     * on a day from the start up to the end (v=schedule: only calendar plans, type SCHEDULE).
     */
    private Reply scheduleList(Req req) {
        JsonArray array = new JsonArray();
        for (JsonObject schedule : schedulesOf(req.p("serverId")).values()) {
            if (req.p("startDate") != null && (runDays(schedule, Long.parseLong(req.p("startDate")), Long.parseLong(req.p("endDate"))).isEmpty()
                    || "schedule".equals(req.p("v")) && !"SCHEDULE".equals(str(schedule, "type")))) continue;
            array.add(schedule.deepCopy());
        }
        return ok(array);
    }

    /** The icon of a device way (id, wayid): its picData (base64), or an empty answer when it has none. */
    private Reply deviceIcon(Req req) {
        JsonObject device = devices.get(req.p("id"));
        JsonObject way = way(req.p("wayid"));
        if (device == null || way == null || deviceOfWay(req.p("wayid")) != device) {
            return error(404, "no such way: " + req.p("id") + "/" + req.p("wayid"));
        }
        return new Reply(200, str(way, "picData"), "text/plain; charset=UTF-8");
    }

    // --- cloud endpoints ---

    /**
     * The EZVIZ cloud's token request (appKey, appSecret): a token valid for 7 days, for the app key of a
     * camera way (exValues appKey and secret); code 10017 for an unknown key or a wrong secret.
     */
    private Reply ezvizToken(Req req) {
        JsonObject answer = new JsonObject();
        for (JsonObject device : devices.values()) {
            for (JsonElement w : ways(device)) {
                JsonObject ex = w.getAsJsonObject().getAsJsonObject("exValues");
                if (ex == null || !str(ex, "appKey").equals(req.p("appKey"))
                        || !str(ex, "secret").equals(req.p("appSecret"))) continue;
                String token = "at." + UUID.randomUUID().toString().replace("-", "");
                ezvizTokens.put(req.p("appKey"), token);
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", token);
                data.addProperty("expireTime", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
                answer.addProperty("code", "200");
                answer.add("data", data);
                return ok(answer);
            }
        }
        answer.addProperty("code", "10017");
        answer.addProperty("msg", "appKey or appSecret not valid");
        return ok(answer);
    }

    /**
     * The gateway's alarm messages created after time (old sign, like serverInfo), oldest first; captureFiles
     * are the URLs of their capture files on this cloud.
     */
    private Reply alertMessagesSince(Req req) {
        String token = req.p("token");
        if (token == null || !md5(token + cloudSignKey).equals(req.p("sign"))) return error(403, "bad sign");
        if (!serverId.equals(req.p("serverId"))) return error(404, "unknown serverId: " + req.p("serverId"));
        long time = Long.parseLong(req.p("time"));
        JsonArray array = new JsonArray();
        for (JsonObject message : alertMessages) {
            if (message.get("createTime").getAsLong() <= time) continue;
            JsonObject out = message.deepCopy();
            out.remove("minutesAgo");
            JsonArray urls = new JsonArray();
            for (JsonElement name : message.getAsJsonArray("captureFiles")) {
                urls.add("http://" + LOOPBACK + ":" + getCloudPort() + "/alertMessage/capture/" + name.getAsString());
            }
            out.add("captureFiles", urls);
            out.addProperty("serverId", serverId);
            out.addProperty("serverName", serverName);
            array.add(out);
        }
        return ok(array);
    }

    /** Deletes the alarm messages whose ids are in id (comma list). */
    private Reply deleteAlertMessages(Req req) {
        List<String> ids = Arrays.asList(String.valueOf(req.p("id")).split(","));
        boolean removed = alertMessages.removeIf(m -> ids.contains(str(m, "id")));
        return result(removed ? "true" : "false", null);
    }

    /** Deletes every alarm message of the gateway for the phone id (mobileId) names. */
    private Reply deleteAllAlertMessages(Req req) {
        if (!req.user.equals(mobiles.get(req.p("id")))) return result("false", "unknown phone: " + req.p("id"));
        alertMessages.clear();
        return result("true", null);
    }

    /** A capture file by its name (the path after /alertMessage/capture/). */
    private Reply captureFile(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] bytes = captures.get(name);
        if (bytes == null) return error(404, "no such capture: " + name);
        Reply reply = new Reply(200, "", name.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        reply.bytes = bytes;
        return reply;
    }

    /** The cloud's record of a gateway, looked up by serverId and signed the old way: md5(token + key). */
    private Reply cloudServerInfo(Req req) {
        String token = req.p("token");
        if (token == null || !md5(token + cloudSignKey).equals(req.p("sign"))) return error(403, "bad sign");
        if (!serverId.equals(req.p("serverId"))) return result("false", "unknown serverId: " + req.p("serverId"));
        JsonObject info = new JsonObject();
        info.addProperty("serverId", serverId);
        info.addProperty("name", serverName);
        info.addProperty("host", LOOPBACK);
        info.addProperty("port", getHttpPort());
        info.addProperty("version", version);
        info.addProperty("lang", lang);
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return ok(answer);
    }

    private Reply hi(Req req) {
        return new Reply(200, "hi", "text/plain; charset=UTF-8");
    }

    // --- discovery ---

    /** Answers each MobileApp probe ({uid, appType, version}) with {"serverId":..., serverName in hex, ...}. */
    private void discoveryLoop() {
        byte[] buffer = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            try {
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                JsonObject probe = JsonParser.parseString(text).getAsJsonObject();
                if (!probe.has("appType")) continue;
                synchronized (this) {
                    discoveryProbes.add(str(probe, "uid"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("serverId", serverId);
                answer.addProperty("serverName", HexFormat.of().formatHex(serverName.getBytes(StandardCharsets.UTF_8)));
                answer.addProperty("port", getHttpPort());
                answer.addProperty("version", version);
                answer.addProperty("lang", lang);
                answer.addProperty("cs", "");
                byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (RuntimeException | IOException e) {
                // not a probe, or the asker is gone
            }
        }
    }

    // --- state helpers ---

    /**
     * Applies an action to a way. Returns true when its state changed, false when not (FLASH),
     * null for an unknown action.
     */
    private static Boolean apply(JsonObject way, String action, Integer brightness, Integer colorTemp) {
        String before = GSON.toJson(way);
        String status = str(way, "status");
        if ("OPEN".equals(action)) {
            status = "ON";
            if (brightness != null && brightness >= 0) way.addProperty("brightness", brightness);
            if (colorTemp != null && colorTemp >= 0) way.addProperty("colorTemp", colorTemp);
        } else if ("DIMMING".equals(action)) {
            if (brightness != null && brightness >= 0) way.addProperty("brightness", brightness);
            if (colorTemp != null && colorTemp >= 0) way.addProperty("colorTemp", colorTemp);
            status = brightness != null && brightness == 0 ? "OFF" : "ON";
        } else if ("CLOSE".equals(action)) {
            status = "OFF";
        } else if ("STOP".equals(action)) {
            status = "STOP";
        } else if ("REVERSAL".equals(action)) {
            status = "ON".equals(status) ? "OFF" : "ON";
        } else if (!"FLASH".equals(action)) {
            return null;
        }
        if (!status.equals(str(way, "status"))) {
            way.addProperty("status", status);
            way.addProperty("statusTransformTime", System.currentTimeMillis());
        }
        return !before.equals(GSON.toJson(way));
    }

    /** Pushes the changed device to the connected apps. */
    private void deviceChanged(JsonObject device) {
        if (hub != null) hub.push("SYNC_STATUS", GSON.toJson(device));
    }

    private JsonObject deviceOfWay(String wayId) {
        for (JsonObject device : devices.values()) {
            for (JsonElement w : ways(device)) {
                if (str(w.getAsJsonObject(), "id").equals(wayId)) return device;
            }
        }
        for (JsonObject device : enterpriseDevices.values()) {
            for (JsonElement w : ways(device)) {
                if (str(w.getAsJsonObject(), "id").equals(wayId)) return device;
            }
        }
        return null;
    }

    private JsonObject way(String wayId) {
        JsonObject device = deviceOfWay(wayId);
        if (device == null) return null;
        for (JsonElement w : ways(device)) {
            if (str(w.getAsJsonObject(), "id").equals(wayId)) return w.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray ways(JsonObject device) {
        return device.has("deviceWayList") ? device.getAsJsonArray("deviceWayList") : new JsonArray();
    }

    private static JsonArray resolve(JsonArray ids, Map<String, JsonObject> table) {
        JsonArray array = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = table.get(id.getAsString());
            if (item != null) array.add(item.deepCopy());
        }
        return array;
    }

    private static Integer intParam(Req req, String name) {
        try {
            return req.p(name) == null ? null : Integer.valueOf(req.p(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the gateway from seed.json until killed. Arguments (all optional): httpPort socketPort udpPort
     * cloudPort, default 0 8868 5226 8080 (the app's defaults for socket, discovery and cloud).
     */
    public static void main(String[] args) throws Exception {
        int[] ports = {0, 8868, DISCOVERY_PORT, 8080};
        for (int i = 0; i < args.length && i < ports.length; i++) ports[i] = Integer.parseInt(args[i]);
        GatewayServer server = new GatewayServer(readSeedFile(), ports[0], ports[1], ports[2], ports[3]).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("gateway " + server.getServerId() + " on " + LOOPBACK + ": http " + server.getHttpPort()
                + ", socket " + server.getSocketPort() + ", udp " + server.getUdpPort() + ", cloud " + server.getCloudPort());
        Thread.currentThread().join();
    }
}
