import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource + AAR step for a Maven build without Gradle (run as a single-file Java program:
 * {@code java tools/AndroidBuild.java key=value ...}; the pom runs it in generate-sources).
 *
 * <ol>
 *   <li>reads the AAR list that maven-dependency-plugin:list wrote (scope + absolute path),
 *   <li>extracts each AAR; puts classes.jar + libs/*.jar contents of compile/runtime AARs into
 *       target/classes and of test-only AARs into target/test-classes (Maven never puts an AAR on a
 *       class path itself),
 *   <li>copies each AAR's res/ and rewrites the aapt2-only XML that Debian's aapt (v1) rejects,
 *   <li>builds a tiny "framework-ext.apk" (package android, id 0x01) holding the public framework
 *       resources that android-all (API 35) has but Debian's framework-res.apk (API 29) lacks
 *       (android:lStar ...), with their real ids, so newer androidx resources link,
 *   <li>runs aapt package (app res first, then AAR res as overlays) -> resources.ap_, R.txt, app R.java,
 *   <li>writes one R.java per AAR package, holding only the symbols of that AAR's R.txt (like AGP),
 *   <li>writes com/android/tools/test_config.properties for Robolectric.
 * </ol>
 */
public class AndroidBuild {
  static final Map<String, String> O = new LinkedHashMap<>();

  static String opt(String k) {
    String v = O.get(k);
    if (v == null) throw new IllegalArgumentException("missing option " + k + "=...");
    return v;
  }

  static String opt(String k, String def) { return O.getOrDefault(k, def); }

  static void log(String s) { System.out.println("[android-build] " + s); }

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      if (i > 0) O.put(a.substring(0, i), a.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(opt("work")).toAbsolutePath();
    Path classes = Paths.get(opt("classes")).toAbsolutePath();
    Path testClasses = Paths.get(opt("testClasses")).toAbsolutePath();
    Path gen = Paths.get(opt("gen")).toAbsolutePath();
    Path manifest = Paths.get(opt("manifest")).toAbsolutePath();
    Path res = Paths.get(opt("res")).toAbsolutePath();
    Path assets = opt("assets", "").isEmpty() ? null : Paths.get(opt("assets")).toAbsolutePath();
    Path framework = Paths.get(opt("framework", "/usr/share/android-framework-res/framework-res.apk"));
    Path androidAll = Paths.get(opt("androidAll"));
    String aapt = opt("aapt", "aapt");
    Files.createDirectories(work);

    // ---- 0. tools present?
    if (!Files.isRegularFile(framework)) {
      fail("framework-res.apk not found at " + framework
          + " -- run: apt-get install -y aapt android-framework-res");
    }
    try {
      run(List.of(aapt, "version"), null, true);
    } catch (IOException e) {
      fail("aapt not found (" + e.getMessage() + ") -- run: apt-get install -y aapt android-framework-res");
    }
    String appPackage = manifestPackage(manifest);

    // ---- 1. AAR list from `mvn dependency:list -DoutputAbsoluteArtifactFilename=true`
    List<Aar> aars = readAarList(Paths.get(opt("aarList")));
    Path aarDir = work.resolve("aars");
    Path stampDir = work.resolve("stamps");
    Files.createDirectories(aarDir);
    Files.createDirectories(stampDir);
    int extracted = 0;
    // class stamps are only valid while target/classes (resp. target/test-classes) still exists
    for (String kind : List.of("main", "test")) {
      if (!Files.isDirectory(kind.equals("main") ? classes : testClasses)) {
        try (Stream<Path> s = Files.list(stampDir)) {
          for (Path p : (Iterable<Path>) s.filter(x -> x.getFileName().toString().startsWith(kind + "-"))::iterator) {
            Files.delete(p);
          }
        }
      }
    }
    for (Aar aar : aars) {
      aar.dir = aarDir.resolve(aar.name);
      String stamp = Files.size(aar.file) + ":" + Files.getLastModifiedTime(aar.file).toMillis();
      Path st = aarDir.resolve(aar.name + ".stamp");
      if (!Files.isDirectory(aar.dir) || !Files.exists(st) || !Files.readString(st).equals(stamp)) {
        deleteTree(aar.dir);
        unzip(aar.file, aar.dir, n -> true);
        Files.writeString(st, stamp);
        extracted++;
      }
      Path mf = aar.dir.resolve("AndroidManifest.xml");
      aar.pkg = Files.exists(mf) ? manifestPackage(mf) : null;
      // classes: main AARs -> target/classes, test-only AARs -> target/test-classes
      Path dest = aar.testOnly ? testClasses : classes;
      Path cst = stampDir.resolve((aar.testOnly ? "test-" : "main-") + aar.name + ".stamp");
      if (!Files.exists(cst) || !Files.readString(cst).equals(stamp)) {
        Files.createDirectories(dest);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.dir.resolve("classes.jar"))) jars.add(aar.dir.resolve("classes.jar"));
        Path libs = aar.dir.resolve("libs");
        if (Files.isDirectory(libs)) {
          try (Stream<Path> s = Files.list(libs)) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
          }
        }
        for (Path j : jars) {
          unzip(j, dest, n -> !(n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
              || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")));
        }
        Files.writeString(cst, stamp);
      }
    }
    log(aars.size() + " AARs (" + aars.stream().filter(a -> a.testOnly).count() + " test-only), "
        + extracted + " newly extracted");

    // ---- 2. AAR res/ copied + rewritten for aapt v1
    Path fixedRoot = work.resolve("aar-res");
    List<Path> libRes = new ArrayList<>();
    for (Aar aar : aars) {
      if (aar.testOnly) continue;
      Path r = aar.dir.resolve("res");
      if (!Files.isDirectory(r) || isEmptyDir(r)) continue;
      Path fixed = fixedRoot.resolve(aar.name);
      Path st = fixedRoot.resolve(aar.name + ".stamp");
      String stamp = Files.readString(aarDir.resolve(aar.name + ".stamp"));
      if (!Files.exists(st) || !Files.readString(st).equals(stamp) || !Files.isDirectory(fixed)) {
        deleteTree(fixed);
        copyTree(r, fixed);
        rewriteValues(fixed);
        Files.writeString(st, stamp);
      }
      libRes.add(fixed);
    }

    // ---- 3. framework-ext.apk: API 30..35 public framework resources missing from API 29
    Path ext = buildFrameworkExt(work, framework, androidAll, aapt);

    // ---- 4. aapt package
    deleteTree(gen);
    Files.createDirectories(gen);
    Path apk = work.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-S", res.toString()));
    for (Path p : libRes) { cmd.add("-S"); cmd.add(p.toString()); }
    if (assets != null && Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("-I", ext.toString(), "-I", framework.toString(),
        "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", work.toString()));
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    run(cmd, null, false);

    // ---- 5. R.java per AAR package, from the AAR's R.txt with the app's final ids
    RTxt app = RTxt.read(work.resolve("R.txt"));
    int nR = 0;
    Set<String> done = new HashSet<>(Set.of(appPackage));
    for (Aar aar : aars) {
      if (aar.testOnly || aar.pkg == null || !done.add(aar.pkg)) continue;
      Path rtxt = aar.dir.resolve("R.txt");
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      writeLibR(aar.pkg, RTxt.read(rtxt), app, gen);
      nR++;
    }

    // ---- 5b. R.java (all app symbols) for each of the app's own module packages that has no R in
    //          the sources (the sources' own R pieces keep their ids, pinned in res/values/public.xml)
    Path src = Paths.get(opt("src", "src/main/java")).toAbsolutePath();
    for (String pkg : opt("modulePackages", "").split(",")) {
      pkg = pkg.trim();
      if (pkg.isEmpty() || !done.add(pkg)) continue;
      Path dir = src.resolve(pkg.replace('.', '/'));
      if (Files.exists(dir.resolve("R.java")) || Files.exists(dir.resolve("R$string.java"))) continue;
      writeLibR(pkg, app, app, gen);
      nR++;
    }

    // ---- 6. Robolectric's build-system API file
    Path tc = Paths.get(opt("testConfig")).toAbsolutePath();
    Files.createDirectories(tc.getParent());
    String props = "# written by tools/AndroidBuild.java; read by RobolectricTestRunner (DefaultManifestFactory)\n"
        + "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + appPackage + "\n";
    Files.writeString(tc, props);
    log("resources.ap_ " + Files.size(apk) / 1024 + " KiB, " + libRes.size() + " AAR res dirs, R for "
        + appPackage + " + " + nR + " library packages, " + (System.currentTimeMillis() - t0) + " ms");
  }

  // ------------------------------------------------------------------------------------------

  static class Aar {
    String coords, name, scope, pkg;
    Path file, dir;
    boolean testOnly;
  }

  /** Lines like "   androidx.core:core:aar:1.13.0:compile:~/.m2/.../core-1.13.0.aar -- module ..." */
  static List<Aar> readAarList(Path list) throws IOException {
    Pattern p = Pattern.compile("^\\s*([^:\\s]+):([^:\\s]+):aar:(?:([^:\\s]+):)?([^:\\s]+):(compile|runtime|provided|system|test):(.+?\\.aar)(\\s.*)?$");
    List<Aar> out = new ArrayList<>();
    for (String line : Files.readAllLines(list)) {
      Matcher m = p.matcher(line);
      if (!m.matches()) continue;
      Aar a = new Aar();
      a.coords = m.group(1) + ":" + m.group(2) + ":" + m.group(4);
      a.name = m.group(1) + "." + m.group(2) + "-" + m.group(4);
      a.scope = m.group(5);
      a.testOnly = a.scope.equals("test");
      a.file = Paths.get(m.group(6).trim());
      out.add(a);
    }
    return out;
  }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  // ---- aapt (v1) incompatibilities in AAR res/values*/ (written by AGP for aapt2)
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  static final Pattern ATTR_IN_STYLEABLE = Pattern.compile(
      "<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");

  static final Pattern MACRO = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");

  static void rewriteValues(Path resDir) throws IOException {
    List<Path> files;
    List<Path> other;
    try (Stream<Path> s = Files.walk(resDir)) {
      List<Path> all = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
      files = all.stream().filter(p -> p.getParent().getFileName().toString().startsWith("values"))
          .collect(Collectors.toList());
      other = all.stream().filter(p -> !files.contains(p)).collect(Collectors.toList());
    }
    // aapt2 macros (@macro/x) are replaced by their values; aapt v1 knows neither
    Map<String, String> macros = new HashMap<>();
    for (Path f : files) {
      Matcher mm = MACRO.matcher(Files.readString(f, StandardCharsets.UTF_8));
      while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
    }
    for (Path f : Stream.concat(files.stream(), other.stream()).collect(Collectors.toList())) {
      String t = Files.readString(f, StandardCharsets.UTF_8);
      String o = t;
      for (int i = 0; i < 4 && t.contains("@macro/"); i++) {
        Matcher rm = Pattern.compile("@macro/([\\w.]+)").matcher(t);
        StringBuilder b = new StringBuilder();
        while (rm.find()) rm.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(rm.group(1), "@null")));
        rm.appendTail(b);
        t = b.toString();
      }
      // aapt v1 takes a fraction only in an <item> that says so
      t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      // aapt2 accepts a reference to an id that another file declares; aapt v1 wants it declared
      if (!files.contains(f)) t = t.replace("\"@id/", "\"@+id/");
      if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
    }
    for (Path f : files) {
      String t = Files.readString(f, StandardCharsets.UTF_8);
      String o = t;
      // <id name="x"/> (aapt2 short form) -> <item type="id" name="x"/>
      t = t.replaceAll("<id(\\s+name\\s*=\\s*\"[^\"]*\")\\s*/>", "<item type=\"id\"$1/>");
      t = t.replaceAll("<id(\\s+name\\s*=\\s*\"[^\"]*\")\\s*>\\s*</id>", "<item type=\"id\"$1/>");
      // aapt2-only elements
      t = t.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
      t = t.replaceAll("(?s)<macro\\b.*?</macro>", "");
      // inside <declare-styleable>: android:* attrs must be plain references (no format/enum/flag),
      // and each attr only once
      Matcher sm = STYLEABLE.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (sm.find()) {
        String block = sm.group();
        Set<String> seen = new HashSet<>();
        Matcher am = ATTR_IN_STYLEABLE.matcher(block);
        StringBuilder bb = new StringBuilder();
        while (am.find()) {
          Matcher nm = NAME.matcher(am.group(1));
          String name = nm.find() ? nm.group(1) : "";
          String rep;
          if (!seen.add(name)) rep = "";
          else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>";
          else rep = am.group();
          am.appendReplacement(bb, Matcher.quoteReplacement(rep));
        }
        am.appendTail(bb);
        sm.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
      }
      sm.appendTail(sb);
      t = sb.toString();
      if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
    }
  }

  // ---- framework extension package
  static final Map<String, String> EXT_TYPES = new LinkedHashMap<>();
  static {
    EXT_TYPES.put("attr", "<attr name=\"%s\"/>");
    EXT_TYPES.put("id", "<item type=\"id\" name=\"%s\"/>");
    EXT_TYPES.put("string", "<string name=\"%s\">%1$s</string>");
    EXT_TYPES.put("dimen", "<dimen name=\"%s\">0dp</dimen>");
    EXT_TYPES.put("color", "<color name=\"%s\">#00000000</color>");
    EXT_TYPES.put("drawable", "<drawable name=\"%s\">#00000000</drawable>");
    EXT_TYPES.put("bool", "<bool name=\"%s\">false</bool>");
    EXT_TYPES.put("integer", "<integer name=\"%s\">0</integer>");
    EXT_TYPES.put("array", "<array name=\"%s\"/>");
    EXT_TYPES.put("style", "<style name=\"%s\" parent=\"\"/>");
  }

  static Path buildFrameworkExt(Path work, Path framework, Path androidAll, String aapt) throws Exception {
    Path dir = work.resolve("framework-ext");
    Path apk = work.resolve("framework-ext.apk");
    Path key = work.resolve("framework-ext.key");
    String k = framework + ":" + Files.size(framework) + ":" + androidAll + ":" + Files.size(androidAll);
    if (Files.exists(apk) && Files.exists(key) && Files.readString(key).equals(k)) return apk;
    // names already in framework-res.apk (API 29)
    String dump = run(List.of(aapt, "dump", "resources", framework.toString()), null, true);
    Set<String> have = new HashSet<>();
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([^/]+)/([^:]+):").matcher(dump);
    while (m.find()) have.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
    // public resources of android-all (API 35): android.R$<type> constants
    StringBuilder pub = new StringBuilder("<resources>\n");
    StringBuilder val = new StringBuilder("<resources>\n");
    int n = 0;
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (String type : EXT_TYPES.keySet()) {
        Class<?> c;
        try {
          c = Class.forName("android.R$" + type, false, cl);
        } catch (ClassNotFoundException e) {
          continue;
        }
        // the type's usual type code (e.g. attr = 0x01); entries with another code are flagged/staged
        // APIs (e.g. 0x01b7xxxx) that aapt cannot put in the same type: skipped
        Map<Integer, Integer> codes = new HashMap<>();
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
          if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
          f.setAccessible(true);
          fields.add(f);
          codes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
        }
        int code = codes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(-1);
        for (Field f : fields) {
          int id = f.getInt(null);
          if (((id >> 16) & 0xff) != code) continue;
          if (have.contains(type + "/" + f.getName())) continue;
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
          val.append("  ").append(String.format(EXT_TYPES.get(type), name)).append('\n');
          n++;
        }
      }
    }
    pub.append("</resources>\n");
    val.append("</resources>\n");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), pub.toString());
    Files.writeString(dir.resolve("res/values/values.xml"), val.toString());
    // -x: package id 0x01 (like framework-res itself)
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), null, false);
    Files.writeString(key, k);
    log("framework-ext.apk: " + n + " API 30+ framework resources added to API 29's framework-res.apk");
    return apk;
  }

  // ---- R.txt handling
  static class RTxt {
    // key "type/name" -> line value ("0x7f010001" or "{ 0x.., 0x.. }" or index)
    final LinkedHashMap<String, String[]> entries = new LinkedHashMap<>(); // key -> {javaType, type, name, value}

    static RTxt read(Path p) throws IOException {
      RTxt r = new RTxt();
      for (String line : Files.readAllLines(p)) {
        line = line.trim();
        if (line.isEmpty()) continue;
        String[] parts = line.split(" ", 4);
        if (parts.length < 4) continue;
        r.entries.put(parts[1] + "/" + parts[2], parts);
      }
      return r;
    }
  }

  static void writeLibR(String pkg, RTxt lib, RTxt app, Path gen) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    int missing = 0;
    for (String[] e : lib.entries.values()) {
      String[] a = app.entries.get(e[1] + "/" + e[2]);
      if (a == null) { missing++; continue; }
      byType.computeIfAbsent(e[1], x -> new StringBuilder())
          .append("    public static final ").append(a[0]).append(' ').append(a[2]).append(" = ")
          .append(a[0].equals("int[]") ? a[3].replace("{", "new int[] {") : a[3]).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* generated by tools/AndroidBuild.java from the AAR's R.txt */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
      sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
          .append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
    }
    sb.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    // symbols of older versions of the library's own dependencies (e.g. appcompat 1.2 drawables):
    // nothing in the library's classes uses them at the versions resolved here
    if (missing > 0) log(pkg + ": " + missing + " symbols of its R.txt are not in the linked resources (skipped)");
  }

  // ---- helpers
  static String run(List<String> cmd, Path dir, boolean capture) throws IOException, InterruptedException {
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (dir != null) pb.directory(dir.toFile());
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!capture) {
      // aapt prints harmless "ResourceType W ... entry index beyond type entryCount" warnings for the
      // framework-ext overlay; keep everything else
      String shown = Arrays.stream(out.split("\n"))
          .filter(l -> !l.isBlank() && !l.contains("ResourceType W"))
          .collect(Collectors.joining("\n"));
      if (!shown.isEmpty()) System.out.println(shown);
    }
    if (rc != 0) {
      if (capture) System.out.println(out);
      fail("command failed (exit " + rc + "): " + String.join(" ", cmd));
    }
    return out;
  }

  static void fail(String msg) {
    System.err.println("[android-build] ERROR: " + msg);
    System.exit(1);
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      ZipEntry e;
      while ((e = in.getNextEntry()) != null) {
        String n = e.getName();
        if (!f.accept(n)) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static boolean isEmptyDir(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q);
        else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }
}
