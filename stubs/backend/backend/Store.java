// The small working replacement of the app's backend server, for local runs and tests (test sources only).
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The small working replacement of the app's backend server, for local runs and tests: its state.
 * Users, their linked drive accounts (each one a folder dataDir/drives/&lt;user&gt;/&lt;accountName&gt;/),
 * reset codes, sessions, contacts, support chats, notifications, crash reports, permissions and
 * sharing links. Kept in dataDir/store.json (sessions only in memory). Tests read and write it directly.
 * Stand-in: each new user holds the phone's storage as the account "Phone" (provider internal), as it
 * holds its own "Storage"; the app lists that one from the device itself, not from its folder here.
 */
public class Store {
    public static final String DEFAULT_DATE_FORMAT = "MM-dd-yyyy hh:mm:ss";
    public static final String UNIX_ACCOUNT = "Storage";
    public static final String PHONE_ACCOUNT = "Phone";

    public static class User {
        public String email = "", name = "", role = "silver", salt, hash;
        public long quota = 5L << 30;                         // bytes per linked account (usage dashboard)
        public Map<String, String> prefs = new LinkedHashMap<>();
        public Map<String, Account> accounts = new LinkedHashMap<>();
        public Map<String, Device> devices = new LinkedHashMap<>();
        public List<Chat> chats = new ArrayList<>();
        public List<Notification> notifications = new ArrayList<>();
    }
    public static class Account {
        public String provider, token = ""; public boolean expired;
        public Map<String, String> groups = new LinkedHashMap<>();              // Dropbox Business team groups: id -> name
        public Map<String, List<String>> teamFolderGroups = new LinkedHashMap<>(); // team folder id -> granted group ids
    }
    public static class Device { public String displayName; public List<Contact> contacts = new ArrayList<>(); }
    public static class Contact { public String clientContactId, contactName; public List<String> phoneNumbers = new ArrayList<>(), emailIds = new ArrayList<>(); }
    public static class Chat { public int id; public String text, time; public boolean toUser; }
    public static class Notification { public String id, operation, message; public Map<String, String> failures = new LinkedHashMap<>(); }
    public static class Permission { public String userId, permissionId, readAccess, editAccess; }
    public static class Link { public String user, account, path, access; }

    public Map<String, User> users = new LinkedHashMap<>();
    public Map<String, String> resetCodes = new LinkedHashMap<>();          // user -> code
    public List<String> crashReports = new ArrayList<>();
    public List<String> refusedPurchases = new ArrayList<>();                // validation requests, each refused
    public Map<String, List<Permission>> permissions = new LinkedHashMap<>(); // "user/account:path"
    public Map<String, Link> links = new LinkedHashMap<>();                    // token -> file
    public String latestAppVersion = "1.0";
    public int nextId = 1;
    transient File dataDir;
    transient Map<String, String> sessions = new HashMap<>();                 // cookie value -> user
    static final SecureRandom RANDOM = new SecureRandom();

    static Store load(File dataDir) throws Exception {
        File f = new File(dataDir, "store.json");
        Store s = f.exists() ? new Gson().fromJson(Files.readString(f.toPath()), Store.class) : new Store();
        s.dataDir = dataDir;
        s.sessions = new HashMap<>();
        return s;
    }

    public synchronized void save() {
        try {
            Files.writeString(new File(dataDir, "store.json").toPath(), new Gson().toJson(this));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public File drivesDir(String user) { return new File(dataDir, "drives/" + user); }
    public File ftpHome(String user) { return new File(dataDir, "ftp/" + user); }

    // ---- users

    /** Adds (or replaces) a user with the given role, an own storage account (provider unix) and the phone's (internal). */
    public synchronized User addUser(String username, String password, String email, String role) {
        User u = new User();
        u.email = email == null ? "" : email;
        u.role = role;
        u.prefs.put("date_format", DEFAULT_DATE_FORMAT);
        u.prefs.put("compress_extension", ".zip");
        u.prefs.put("encrypt_extension", ".enc");
        u.prefs.put("overwrite_file", "true");
        u.prefs.put("dark_theme", "false");
        u.prefs.put("shared_drives", "false");
        users.put(username, u);
        setPassword(username, password);
        addAccount(username, UNIX_ACCOUNT, "unix");
        addAccount(username, PHONE_ACCOUNT, "internal");
        save();
        return u;
    }

    public synchronized User user(String username) { return username == null ? null : users.get(username); }
    public synchronized String role(String username) { User u = user(username); return u == null ? null : u.role; }
    public synchronized void setRole(String username, String role) { users.get(username).role = role; save(); }

    public synchronized void setPassword(String username, String password) {
        User u = users.get(username);
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.hash = hash(password, salt);
    }

    public synchronized boolean checkPassword(String username, String password) {
        User u = user(username);
        return u != null && password != null && u.hash.equals(hash(password, Base64.getDecoder().decode(u.salt)));
    }

    static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public synchronized void deleteUser(String username) throws Exception {
        users.remove(username);
        resetCodes.remove(username);
        sessions.values().removeIf(username::equals);
        FileOps.delete(drivesDir(username));
        FileOps.delete(ftpHome(username));
        save();
    }

    /** Issues a password reset code (no mail here: it is printed and kept in resetCodes). */
    public synchronized String issueResetCode(String username) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        resetCodes.put(username, code);
        System.out.println("backend: password reset code for " + username + ": " + code);
        save();
        return code;
    }
    public synchronized String resetCode(String username) { return resetCodes.get(username); }

    // ---- sessions

    public synchronized String login(String username) {
        String token = new java.math.BigInteger(128, RANDOM).toString(36);
        sessions.put(token, username);
        return token;
    }
    public synchronized String sessionUser(String token) { return token == null ? null : sessions.get(token); }
    /** Ends every session of the user (the next call gets "Session Expired"). */
    public synchronized void endSessions(String username) { sessions.values().removeIf(username::equals); }

    // ---- linked accounts

    public synchronized File addAccount(String username, String accountName, String provider) {
        Account a = new Account();
        a.provider = provider;
        users.get(username).accounts.put(accountName, a);
        File dir = accountDir(username, accountName);
        dir.mkdirs();
        save();
        return dir;
    }
    public File accountDir(String username, String accountName) { return new File(drivesDir(username), accountName); }
    public synchronized void setExpired(String username, String accountName, boolean expired) {
        users.get(username).accounts.get(accountName).expired = expired;
        save();
    }

    // ---- notifications, support, contacts

    public synchronized Notification addNotification(String username, String operation, Map<String, String> failures, String message) {
        Notification n = new Notification();
        n.id = String.valueOf(nextId++);
        n.operation = operation;
        n.message = message;
        if (failures != null) n.failures.putAll(failures);
        users.get(username).notifications.add(n);
        save();
        return n;
    }

    public synchronized Chat addChat(String username, String text, boolean toUser) {
        Chat c = new Chat();
        c.id = nextId++;
        c.text = text;
        c.toUser = toUser;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        users.get(username).chats.add(c);
        save();
        return c;
    }

    public synchronized Device device(String username, String deviceId) {
        return users.get(username).devices.computeIfAbsent(deviceId, k -> { Device d = new Device(); d.displayName = k; return d; });
    }
}
