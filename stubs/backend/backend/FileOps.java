// The small working replacement of the app's backend server, for local runs and tests (test sources only).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.*;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.*;

/**
 * The small working replacement of the app's backend server, for local runs and tests: the file
 * actions of filemanager_url, search, downloads. A file's id is its path inside its account folder
 * ("/A/b.txt"; the account root is ""), its parentId the id of its folder.
 * Encryption (encrypt/decrypt, and zip entries when compress gets a zipPassword): AES-256/GCM with a key
 * derived by PBKDF2WithHmacSHA256 (65536 rounds) from the given key and a random 16-byte salt.
 * Encrypted file = "AESG" + salt + 12-byte IV + ciphertext of ('F' + content | 'D' + zip of the folder).
 * Password zip = ordinary zip whose comment is "AESG:" + base64 salt and whose entries hold IV + ciphertext
 * (readable by this server only). A wrong key or password fails the GCM tag check and gives the error reply.
 * Media conversion has no served package here: shrink, export and convert write the output under the
 * requested name and format by copying the content.
 */
class FileOps {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    final BackendServer server;
    final Store store;

    FileOps(BackendServer server) { this.server = server; this.store = server.store; }

    // ---------------------------------------------------------------- paths and accounts

    static boolean inView(String view, String provider) {
        return view == null || view.isEmpty() || view.equals("allDrives") || view.equalsIgnoreCase("all" + provider) || view.equals(provider);
    }
    static boolean combined(String view) { return view != null && view.startsWith("all"); }

    /** The folder of a live account of the user. */
    File account(String user, Store.User u, String name, String view) {
        Store.Account a = u.accounts.get(name);
        if (a == null) throw new Fail(name.isEmpty() ? "Choose a drive" : "No such account: " + name);
        if (a.expired) throw new Fail("The account " + name + " needs to be re-authenticated");
        return store.accountDir(user, name);
    }

    /** A file inside a root; never outside it. */
    static File at(File root, String rel) {
        try {
            File f = new File(root, rel == null ? "" : rel).getCanonicalFile(), r = root.getCanonicalFile();
            if (!f.equals(r) && !f.getPath().startsWith(r.getPath() + File.separator)) throw new Fail("Invalid path");
            return f;
        } catch (IOException e) { throw new Fail("Invalid path"); }
    }

    static String rel(File root, File f) {
        try {
            String r = root.getCanonicalPath(), p = f.getCanonicalPath();
            return p.length() <= r.length() ? "" : p.substring(r.length()).replace(File.separatorChar, '/');
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    static String pick(JSONObject b, String... keys) {
        for (String k : keys) if (!b.optString(k).isEmpty()) return b.optString(k);
        return "";
    }
    static String idx(JSONObject b, String key, int i) {
        JSONArray a = b.optJSONArray(key);
        return a == null || i >= a.length() ? "" : a.optString(i);
    }

    /** The existing file an item names: by account name, or by combined/provider view when that is absent. */
    File find(String user, Store.User u, String account, String view, String id) {
        if (!account.isEmpty()) return existing(at(account(user, u, account, view), id));
        for (Map.Entry<String, Store.Account> e : u.accounts.entrySet())
            if (!e.getValue().expired && inView(view, e.getValue().provider)) {
                File f = at(store.accountDir(user, e.getKey()), id);
                if (f.exists()) return f;
            }
        throw new Fail("File not found");
    }
    static File existing(File f) { if (!f.exists()) throw new Fail("File not found"); return f; }

    /** The destination folder of copy, move, compress, extract, encrypt, ...; created when missing. */
    File dest(String user, Store.User u, JSONObject b) {
        File d = at(account(user, u, b.optString("destinationAccount"), null), pick(b, "destinationFolderId", "newPath"));
        d.mkdirs();
        return d;
    }

    File root(String user, File f) {
        try {
            for (String a : store.user(user).accounts.keySet()) {
                File r = store.accountDir(user, a).getCanonicalFile();
                if (f.getCanonicalFile().equals(r) || f.getCanonicalPath().startsWith(r.getPath() + File.separator)) return r;
            }
        } catch (IOException e) { throw new RuntimeException(e); }
        throw new Fail("Invalid path");
    }

    JSONObject item(File root, File f, String owner, String account, String provider) {
        File parent = f.getParentFile();
        return obj("id", rel(root, f), "name", f.getName(), "date", new SimpleDateFormat(DATE).format(new Date(f.lastModified())),
                "size", "" + (f.isDirectory() ? 0 : f.length()), "parentId", rel(root, parent), "owner", owner,
                "type", f.isDirectory() ? "dir" : "file", "account", account, "provider", provider);
    }

    static File[] children(File dir) {
        File[] c = dir.listFiles();
        if (c == null) return new File[0];
        Arrays.sort(c, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase()));
        return c;
    }

    // ---------------------------------------------------------------- actions

    JSONObject handle(String user, Store.User u, String action, JSONObject b) throws Exception {
        boolean overwrite = !"false".equals(u.prefs.get("overwrite_file"));
        String account = b.optString("accountName"), view = pick(b, "view", "provider");
        String id = pick(b, "fileId", "item", "path");
        switch (action) {
            case "list": {
                JSONArray out = new JSONArray();
                if (!account.isEmpty()) account(user, u, account, view);
                boolean atRoot = b.optString("fileId").isEmpty() && (b.optString("path").isEmpty() || b.optString("path").equals("/"));
                for (Map.Entry<String, Store.Account> e : u.accounts.entrySet()) {
                    boolean chosen = account.isEmpty() ? combined(view) && atRoot && !e.getValue().expired && inView(view, e.getValue().provider) : e.getKey().equals(account);
                    if (!chosen) continue;
                    File root = store.accountDir(user, e.getKey()), dir = existing(at(root, pick(b, "fileId", "path")));
                    if (!dir.isDirectory()) throw new Fail("Not a folder");
                    for (File f : children(dir)) out.put(item(root, f, user, e.getKey(), e.getValue().provider));
                }
                if (account.isEmpty() && !(combined(view) && atRoot)) throw new Fail("Choose a drive");
                return obj("result", out);
            }
            case "getContent":
                return obj("result", new String(Files.readAllBytes(find(user, u, account, view, id).toPath()), StandardCharsets.UTF_8));
            case "edit":
                Files.write(find(user, u, account, view, id).toPath(), b.optString("content").getBytes(StandardCharsets.UTF_8));
                return w(true);
            case "rename": {
                File f = find(user, u, account, view, id), to = at(root(user, f), b.optString("newItemPath"));
                if (to.exists()) throw new Fail("An item named " + to.getName() + " already exists");
                if (!f.renameTo(to)) throw new Fail("Rename failed");
                return w(true);
            }
            case "createFolder": {
                File d = at(account(user, u, account, view), b.optString("newPath"));
                if (d.exists()) throw new Fail("An item named " + d.getName() + " already exists");
                if (!d.mkdirs()) throw new Fail("Could not create the folder");
                return w(true, "createdFolderId", rel(store.accountDir(user, account), d));
            }
            case "copy": case "move": case "remove": case "shrink": case "export": case "convert": {
                Map<String, String> failed = new LinkedHashMap<>();
                JSONArray ids = b.optJSONArray("fileIds") != null ? b.optJSONArray("fileIds") : b.optJSONArray("items");
                int n = ids == null ? 0 : ids.length();
                for (int i = 0; i < n; i++) {
                    String name = idx(b, "items", i), fid = idx(b, "fileIds", i);
                    try {
                        File f = find(user, u, idx(b, "accounts", i), idx(b, "providers", i), fid.isEmpty() ? name : fid);
                        name = f.getName();
                        if (!action.equals("copy") && f.equals(root(user, f))) throw new Fail("A whole drive cannot be used here");
                        if (action.equals("remove")) { delete(f); continue; }
                        String to = n == 1 && !b.optString("singleFilename").isEmpty() ? b.optString("singleFilename") : f.getName();
                        if (!b.optString("format").isEmpty() && !action.equals("copy") && !action.equals("move"))
                            to = (to.contains(".") ? to.substring(0, to.lastIndexOf('.')) : to) + "." + b.optString("format").replaceFirst("^\\.", "").toLowerCase();
                        if (!validName(to)) throw new Fail("null");
                        File t = new File(dest(user, u, b), to);
                        if (t.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) throw new Fail("Cannot put a folder inside itself");
                        if (t.exists() && (t.equals(f) || f.getPath().startsWith(t.getPath() + File.separator))) throw new Fail("Source and destination are the same");
                        if (t.exists() && !overwrite) throw new Fail("An item with that name already exists");
                        delete(t);
                        if (action.equals("move")) Files.move(f.toPath(), t.toPath()); else copy(f, t);
                    } catch (Fail | IOException e) {
                        failed.put(name, e instanceof Fail ? e.getMessage() : "I/O error: " + e.getMessage());
                    }
                }
                return outcome(user, action, failed, n);
            }
            case "compress": {
                List<File> src = new ArrayList<>();
                for (int i = 0; i < b.optJSONArray("fileIds").length(); i++)
                    src.add(find(user, u, idx(b, "accounts", i), idx(b, "providers", i), idx(b, "fileIds", i).isEmpty() ? idx(b, "items", i) : idx(b, "fileIds", i)));
                File t = target(dest(user, u, b), b.optString("compressedFilename"), overwrite);
                try (OutputStream os = new FileOutputStream(t)) { zip(src, os, b.optString("zipPassword")); }
                return w(true);
            }
            case "extract": {
                File z = find(user, u, account, view, id), d = dest(user, u, b);
                if (!b.optString("folderName").isEmpty()) d = at(d, b.optString("folderName"));
                boolean existed = d.exists();
                try { unzip(z, d, b.optString("zipPassword")); }
                catch (Exception e) {
                    if (!existed) delete(d);
                    throw e instanceof Fail ? (Fail) e : new Fail("Not a readable zip archive");
                }
                return w(true);
            }
            case "encrypt": case "decrypt": {
                File f = find(user, u, account, view, id);
                String key = b.optString("encryptionKey");
                if (key.isEmpty()) throw new Fail("An encryption key is required");
                File d = dest(user, u, b);
                String to = pick(b, "singleFileName", "singleFilename");
                if (action.equals("encrypt")) {
                    ByteArrayOutputStream plain = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
                    plain.write(f.isDirectory() ? 'D' : 'F');
                    if (f.isDirectory()) zip(List.of(f), plain, ""); else plain.write(Files.readAllBytes(f.toPath()));
                    byte[] salt = random(16);
                    out.write("AESG".getBytes());
                    out.write(salt);
                    out.write(gcm(true, key(key, salt), plain.toByteArray()));
                    Files.write(target(d, to, overwrite).toPath(), out.toByteArray());
                } else {
                    byte[] all = Files.readAllBytes(f.toPath());
                    if (all.length < 20 || !new String(all, 0, 4).equals("AESG")) throw new Fail("This file was not encrypted by this server");
                    byte[] plain = gcm(false, key(key, Arrays.copyOfRange(all, 4, 20)), Arrays.copyOfRange(all, 20, all.length));
                    File t = target(d, to, overwrite);
                    if (plain[0] == 'F') Files.write(t.toPath(), Arrays.copyOfRange(plain, 1, plain.length));
                    else {
                        File tmp = File.createTempFile("dec", ".zip"), inner = new File(t, ".unpack");
                        Files.write(tmp.toPath(), Arrays.copyOfRange(plain, 1, plain.length));
                        unzip(tmp, inner, "");
                        for (File c : children(inner)) for (File cc : children(c)) Files.move(cc.toPath(), new File(t, cc.getName()).toPath());
                        delete(inner);
                        tmp.delete();
                    }
                }
                return w(true);
            }
            case "getPermissions": {
                JSONArray out = new JSONArray();
                for (Store.Permission p : perms(user, u, account, view, id))
                    out.put(obj("userId", p.userId, "permissionId", p.permissionId, "readAccess", p.readAccess, "editAccess", p.editAccess));
                return obj("result", out);
            }
            case "addPermissions": case "changePermissions": {
                List<Store.Permission> list = perms(user, u, account, view, id);
                JSONArray users = b.optJSONArray("userIds");
                for (int i = 0; users != null && i < users.length(); i++) {
                    String who = users.optString(i), level = action.equals("addPermissions") ? b.optString("permissions") : idx(b, "permissions", i);
                    String pid = idx(b, "permissionIds", i);
                    Store.Permission p = null;
                    for (Store.Permission q : list) if (q.userId.equals(who) || !pid.isEmpty() && q.permissionId.equals(pid)) p = q;
                    if (level.equals("none")) { list.remove(p); continue; }
                    if (p == null) { p = new Store.Permission(); p.userId = who; p.permissionId = "" + store.nextId++; list.add(p); }
                    p.readAccess = "Y";
                    p.editAccess = level.equals("edit") ? "Y" : "N";
                }
                return w(true);
            }
            case "getSharingLink": {
                File f = find(user, u, account, view, id);
                File root = root(user, f);
                Store.Link l = new Store.Link();
                l.user = user; l.account = root.getName(); l.path = rel(root, f); l.access = b.optString("access");
                String token = null;
                for (Map.Entry<String, Store.Link> e : store.links.entrySet())
                    if (e.getValue().user.equals(user) && e.getValue().account.equals(l.account) && e.getValue().path.equals(l.path) && e.getValue().access.equals(l.access)) token = e.getKey();
                if (token == null) store.links.put(token = new java.math.BigInteger(96, Store.RANDOM).toString(36), l);
                return w(true, "sharingLink", BASE + "/shared/" + token);
            }
            case "ftpUpload": {
                // downloadFolderPath = "/tmp//<user>_<millis>[//path]": the upload folder is its first part under /tmp;
                // the uploaded files are read from the whole path, where the app stored them
                String[] parts = b.optString("downloadFolderPath").replaceAll("/+", "/").replaceFirst("^/tmp/", "").split("/");
                File home = store.ftpHome(user), up = at(home, parts[0]);
                if (parts[0].isEmpty() || !up.isDirectory()) throw new Fail("Nothing was uploaded");
                File d = dest(user, u, b);
                Map<String, String> failed = new LinkedHashMap<>();
                List<File> all = new ArrayList<>();
                collect(at(home, String.join("/", parts)), all);
                for (File f : all) {
                    File t = new File(d, f.getName());
                    if (t.exists() && !overwrite) failed.put(f.getName(), "An item with that name already exists");
                    else Files.move(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                delete(up);
                return outcome(user, "Upload", failed, all.size());
            }
            case "checksum": {
                MessageDigest md = MessageDigest.getInstance(b.optString("algorithm", "SHA-256"));
                String hex = String.format("%0" + md.getDigestLength() * 2 + "x", new java.math.BigInteger(1, md.digest(Files.readAllBytes(find(user, u, account, view, id).toPath()))));
                return w(true, "checksum", hex, "algorithm", md.getAlgorithm());
            }
            case "shard": {   // {fileId, accountName, singleFilename, accounts[] (the drives)} -> one piece per drive, in the file's folder there
                File f = find(user, u, account, view, id);
                if (!f.isFile()) throw new Fail("Only a file can be sharded");
                String folder = rel(root(user, f), f.getParentFile()), name = pick(b, "singleFilename").isEmpty() ? f.getName() : b.optString("singleFilename");
                List<File> drives = new ArrayList<>();
                for (int i = 0; i < (b.optJSONArray("accounts") == null ? 0 : b.optJSONArray("accounts").length()); i++)
                    if (!idx(b, "accounts", i).isEmpty()) drives.add(at(account(user, u, idx(b, "accounts", i), null), folder));
                if (drives.isEmpty()) drives.add(f.getParentFile());
                int n = drives.size();
                byte[] all = Files.readAllBytes(f.toPath());
                List<File> pieces = new ArrayList<>();
                for (int k = 1; k <= n; k++) {
                    File p = new File(drives.get(k - 1), name + ".shard" + k + "of" + n);
                    if (!validName(p.getName())) throw new Fail("null");
                    if (p.exists() && !overwrite) throw new Fail("An item named " + p.getName() + " already exists");
                    pieces.add(p);
                }
                JSONArray names = new JSONArray();
                for (int k = 0; k < n; k++) {
                    pieces.get(k).getParentFile().mkdirs();
                    Files.write(pieces.get(k).toPath(), Arrays.copyOfRange(all, (int) ((long) all.length * k / n), (int) ((long) all.length * (k + 1) / n)));
                    names.put(root(user, pieces.get(k)).getName() + ":" + rel(root(user, pieces.get(k)), pieces.get(k)));
                }
                // the pieces take the file's place
                delete(f);
                return w(true, "shards", names);
            }
            case "unshard": {   // {fileIds[], accounts[], singleFilename, destination...}: a piece "x.shardKofN" brings in its N pieces from every drive
                List<File> pieces = new ArrayList<>();
                File first = find(user, u, idx(b, "accounts", 0), idx(b, "providers", 0), idx(b, "fileIds", 0));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)\\.shard(\\d+)of(\\d+)").matcher(first.getName());
                if (m.matches()) {
                    String folder = rel(root(user, first), first.getParentFile());
                    for (int k = 1; k <= Integer.parseInt(m.group(3)); k++) {
                        File p = null;
                        for (Map.Entry<String, Store.Account> e : u.accounts.entrySet()) {
                            File c = at(store.accountDir(user, e.getKey()), folder + "/" + m.group(1) + ".shard" + k + "of" + m.group(3));
                            if (!e.getValue().expired && c.isFile()) p = c;
                        }
                        if (p == null) throw new Fail("Piece " + k + " of " + m.group(3) + " is missing");
                        pieces.add(p);
                    }
                } else for (int i = 0; i < b.optJSONArray("fileIds").length(); i++)
                    pieces.add(find(user, u, idx(b, "accounts", i), idx(b, "providers", i), idx(b, "fileIds", i)));
                File t = target(dest(user, u, b), b.optString("singleFilename"), overwrite);
                try (OutputStream os = new FileOutputStream(t)) {
                    for (File p : pieces) os.write(Files.readAllBytes(p.toPath()));
                }
                // the joined file takes the pieces' place
                if (m.matches()) for (File p : pieces) if (!p.equals(t)) delete(p);
                return w(true);
            }
        }
        throw new Fail("Unknown action " + action);
    }

    /** Reply of a multi-item operation; failures are recorded as a notification. */
    JSONObject outcome(String user, String action, Map<String, String> failed, int n) {
        if (failed.isEmpty()) return w(true);
        String op = Character.toUpperCase(action.charAt(0)) + action.substring(1);
        store.addNotification(user, op, failed, null);
        return w(false, "error", failed.size() == 1 && n == 1 ? failed.values().iterator().next() : failed.size() + " of " + n + " items failed (see notifications)");
    }

    File target(File dir, String name, boolean overwrite) throws IOException {
        if (!validName(name)) throw new Fail("null");
        File t = new File(dir, name);
        if (t.exists() && !overwrite) throw new Fail("An item named " + name + " already exists");
        delete(t);
        return t;
    }

    List<Store.Permission> perms(String user, Store.User u, String account, String view, String id) {
        File f = find(user, u, account, view, id), root = root(user, f);
        return store.permissions.computeIfAbsent(user + "/" + root.getName() + ":" + rel(root, f), k -> new ArrayList<>());
    }

    JSONArray search(String user, Store.User u, String query) throws Exception {
        JSONArray out = new JSONArray();
        long deadline = System.currentTimeMillis() + server.searchTimeLimit;
        String q = query.toLowerCase();
        if (q.isEmpty()) return out;
        for (Map.Entry<String, Store.Account> e : u.accounts.entrySet()) {
            if (e.getValue().expired) continue;
            File root = store.accountDir(user, e.getKey());
            List<File> all = new ArrayList<>();
            walk(root, all);
            for (File f : all) {
                if (System.currentTimeMillis() > deadline) throw new Fail("Search has timed out.");
                if (f.getName().toLowerCase().contains(q))
                    out.put(item(root, f, user, e.getKey(), e.getValue().provider).put("pathInDrive", rel(root, f)));
            }
        }
        return out;
    }

    /** GET download (one item) and downloadMultiple (a zip of all items), as the app's DownloadManager asks. */
    void download(HttpExchange ex, String user, Map<String, List<String>> q) throws Exception {
        Store.User u = store.user(user);
        List<File> files = new ArrayList<>();
        synchronized (server) {
            try {
                if ("downloadMultiple".equals(first(q, "action"))) {
                    List<String> ids = q.getOrDefault("fileIds", List.of()), items = q.getOrDefault("items", List.of());
                    for (int i = 0; i < Math.max(ids.size(), items.size()); i++) {
                        String id = i < ids.size() && !ids.get(i).isEmpty() ? ids.get(i) : i < items.size() ? items.get(i) : "";
                        files.add(find(user, u, nth(q, "accounts", i), nth(q, "providers", i).isEmpty() ? first(q, "view") : nth(q, "providers", i), id));
                    }
                } else {
                    String id = first(q, "fileId").isEmpty() ? first(q, "path") : first(q, "fileId");
                    files.add(find(user, u, first(q, "accountName"), first(q, "view"), id));
                }
            } catch (Fail f) {
                send(ex, 404, "text/plain", f.getMessage().getBytes());
                return;
            }
        }
        if (files.size() == 1 && !"downloadMultiple".equals(first(q, "action"))) { sendFile(ex, files.get(0)); return; }
        String name = first(q, "toFilename").isEmpty() ? "files.zip" : first(q, "toFilename");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) { zip(files, os, ""); }
    }

    void sendFile(HttpExchange ex, File f) throws Exception {
        if (f.isDirectory()) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + ".zip\"");
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) { zip(List.of(f), os, ""); }
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
        String type = Files.probeContentType(f.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    static String first(Map<String, List<String>> q, String k) { return nth(q, k, 0); }
    static String nth(Map<String, List<String>> q, String k, int i) {
        List<String> l = q.get(k);
        return l == null || i >= l.size() ? "" : l.get(i);
    }

    // ---------------------------------------------------------------- disk, zip, crypto

    static void walk(File f, List<File> out) {
        for (File c : children(f)) { out.add(c); if (c.isDirectory()) walk(c, out); }
    }
    static void collect(File f, List<File> out) {
        for (File c : children(f)) if (c.isDirectory()) collect(c, out); else out.add(c);
    }
    static long size(File f) {
        List<File> all = new ArrayList<>();
        walk(f, all);
        return all.stream().filter(File::isFile).mapToLong(File::length).sum();
    }

    static void delete(File f) throws IOException {
        if (f.isDirectory()) for (File c : children(f)) delete(c);
        Files.deleteIfExists(f.toPath());
    }

    static void copy(File f, File t) throws IOException {
        if (f.isDirectory()) { t.mkdirs(); for (File c : children(f)) copy(c, new File(t, c.getName())); }
        else Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void zip(List<File> sources, OutputStream os, String password) throws Exception {
        ZipOutputStream z = new ZipOutputStream(os);
        SecretKey k = null;
        if (password != null && !password.isEmpty()) {
            byte[] salt = random(16);
            k = key(password, salt);
            z.setComment("AESG:" + Base64.getEncoder().encodeToString(salt));
        }
        for (File f : sources) addTree(z, f, f.getName(), k);
        z.finish();
    }

    static void addTree(ZipOutputStream z, File f, String name, SecretKey k) throws Exception {
        z.putNextEntry(new ZipEntry(f.isDirectory() ? name + "/" : name));
        if (!f.isDirectory()) z.write(k == null ? Files.readAllBytes(f.toPath()) : gcm(true, k, Files.readAllBytes(f.toPath())));
        z.closeEntry();
        if (f.isDirectory()) for (File c : children(f)) addTree(z, c, name + "/" + c.getName(), k);
    }

    static void unzip(File zip, File dest, String password) throws Exception {
        try (ZipFile zf = new ZipFile(zip)) {
            SecretKey k = null;
            String c = zf.getComment();
            if (c != null && c.startsWith("AESG:")) {
                if (password == null || password.isEmpty()) throw new Fail("This archive needs a password");
                k = key(password, Base64.getDecoder().decode(c.substring(5)));
            }
            dest.mkdirs();
            for (ZipEntry e : Collections.list(zf.entries())) {
                File f = at(dest, e.getName());
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                byte[] data = zf.getInputStream(e).readAllBytes();
                Files.write(f.toPath(), k == null ? data : gcm(false, k, data));
            }
        }
    }

    static byte[] random(int n) { byte[] b = new byte[n]; Store.RANDOM.nextBytes(b); return b; }

    static SecretKey key(String password, byte[] salt) throws Exception {
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
        return new SecretKeySpec(k, "AES");
    }

    /** AES/GCM: encrypt gives IV + ciphertext; decrypt takes the same (a wrong key fails). */
    static byte[] gcm(boolean encrypt, SecretKey k, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        if (encrypt) {
            byte[] iv = random(12);
            c.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(128, iv));
            return ByteBuffer.allocate(12 + data.length + 16).put(iv).put(c.doFinal(data)).array();
        }
        if (data.length < 28) throw new Fail("Wrong key or damaged file");
        c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(128, data, 0, 12));
        try { return c.doFinal(data, 12, data.length - 12); }
        catch (javax.crypto.AEADBadTagException e) { throw new Fail("Wrong key or password"); }
    }
}
