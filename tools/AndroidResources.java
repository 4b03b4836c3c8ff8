/*
 * Prepares Android library archives for JVM unit tests without the Android SDK, in one of two
 * modes chosen by the mode= argument. In classes mode it merges each AAR's jars into one classes
 * folder. Otherwise it unpacks every AAR's resources, builds a small extra framework package and
 * runs aapt once over the app and library resources. Where the app pins a type other than attr at
 * 0x01, it exchanges type ids in a copy of public.xml before aapt runs, then in the APK and the
 * generated R text afterwards, so both agree. The merged id table then checks the hand-written R
 * files and fills the R classes compiled for each library package. All settings flow through the
 * static opt map, which main fills from key=value arguments before any step runs.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Turns the AAR dependencies of a Maven build into what an Android Gradle build gives a Robolectric
 * unit test, without the Android SDK. JDK 17 single-file program, run by exec-maven-plugin:
 *
 * <p>{@code mode=classes aars=<file> classes=<dir>}: merges classes.jar (and libs/*.jar) of every
 * AAR listed in the file (output of dependency:build-classpath) into the classes folder of an
 * adapter module (android-libs, android-test-libs), so that the AAR classes reach kapt, kotlinc,
 * javac and Surefire as an ordinary module dependency.
 *
 * <p>{@code mode=resources ...} (app module):
 *
 * <ol>
 *   <li>res/, AndroidManifest.xml and R.txt of every AAR are extracted (the aapt2-only
 *       {@code <id name=".."/>} form is rewritten for aapt v1);
 *   <li>a stub package "android" with the public android:attr ids that framework-res.apk (API 29,
 *       Debian) lacks but android-all has (e.g. android:lStar), read from android-all's
 *       android.R$attr, is built once and passed to aapt as a second -I;
 *   <li>app res + every AAR's res -> one resource APK (aapt v1, --auto-add-overlay); its manifest
 *       is the app manifest plus the AARs' activity elements (testManifest=);
 *   <li>type ids pinned by the app's res/values/public.xml are kept even where aapt v1 refuses
 *       them (it aborts unless type 0x01 is attr): aapt gets a public.xml with the type pinned at
 *       0x01 swapped with attr's slot, and the APK is patched afterwards (resources.arsc and every
 *       compiled XML file);
 *   <li>every id that both the resource table and a hand-written R.java (handR=, comma-separated)
 *       hold must agree; a symbol of a hand-written R that no resource defines is not checked;
 *   <li>an R class per AAR package (only the symbols listed in its R.txt, with the final ids of the
 *       merged table) is compiled straight into the app's classes folder, unless src= has that R.
 * </ol>
 */
public class AndroidResources {
  /**
   * Holds every key=value argument. main fills it first, and req and the other lookups read it
   * afterwards, so nothing may read it before main has parsed args.
   */
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      // The key ends at the first '=', so a value may itself contain '='. An argument with no '='
      // gives -1 here, and substring then throws.
      int i = a.indexOf('=');
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    // Classes mode needs only aars= and classes=. Everything below is resources mode, and req
    // checks each of its keys.
    if (req("mode").equals("classes")) {
      unpackClasses(readList(req("aars")), Paths.get(req("classes")));
      return;
    }
    Path work = Paths.get(req("work"));
    Path classes = Paths.get(req("classes"));
    Path testClasses = Paths.get(req("testClasses"));
    List<Path> mainAars = readList(req("mainAars"));
    List<Path> testAars = readList(req("testAars"));
    // An AAR on both lists counts as main only, so it is unpacked once and its R class goes into
    // the main classes.
    testAars.removeAll(mainAars);
    Path manifest = Paths.get(req("manifest"));
    Path appRes = Paths.get(req("res"));
    Path framework = Paths.get(req("framework"));
    Path androidAll = Paths.get(req("androidAll"));
    Path apk = Paths.get(req("apk"));
    List<Path> handRs = new ArrayList<>();
    for (String h : opt.getOrDefault("handR", "").split(",")) if (!h.isBlank()) handRs.add(Paths.get(h.trim()));
    String aapt = opt.getOrDefault("aapt", "aapt");

    long t0 = System.currentTimeMillis();
    Files.createDirectories(work);
    // 1. res/, AndroidManifest.xml and R.txt of every AAR (skipped when the AAR list is unchanged)
    String stampText = mainAars + "\n" + testAars;
    Path stamp = work.resolve("aars.stamp");
    // The stamp records both lists in order. Unpacked folders are reused only when the text
    // matches exactly, because the folder names below depend on each AAR's position.
    boolean fresh = !(Files.exists(stamp) && Files.readString(stamp).equals(stampText));
    List<Lib> libs = new ArrayList<>();
    int n = 0;
    for (boolean test : new boolean[] {false, true}) {
      for (Path aar : test ? testAars : mainAars) {
        Lib lib = new Lib();
        lib.aar = aar;
        lib.test = test;
        // The running number keeps folder names unique and in list order; for example, a fourth
        // AAR named foo.aar unpacks to libs/003-foo.
        lib.dir = work.resolve("libs").resolve(String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
        libs.add(lib);
        if (fresh) unpackResources(lib);
        // The package is read even when unpacking is skipped, since later steps need it. An AAR
        // without a manifest or package attribute keeps pkg null and gets no R class and no copied
        // activities.
        Path m = lib.dir.resolve("AndroidManifest.xml");
        if (Files.exists(m)) {
          Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
          if (mm.find()) lib.pkg = mm.group(1);
        }
      }
    }
    // Written only after every AAR is unpacked, so a run that fails midway leaves the old stamp,
    // and the next run unpacks again.
    if (fresh) Files.writeString(stamp, stampText);

    // 2. stub for public android attrs that framework-res.apk (older API) lacks
    Path ext = work.resolve("android-ext.apk");
    // Built only when the file is absent, so it is kept across runs; deleting android-ext.apk
    // makes the next run build it again.
    if (!Files.exists(ext)) buildFrameworkStub(aapt, framework, androidAll, work.resolve("android-ext"), ext);

    // 3. app res with public.xml rewritten so that attr gets type 0x01 (aapt v1 aborts otherwise)
    Map<String, Integer> pinned = pinnedTypeIds(appRes.resolve("values/public.xml"));
    int[] swap = null;
    Path resForAapt = appRes;
    // Finds the type, if any, that public.xml pins at 0x01.
    String typeAt1 = pinned.entrySet().stream().filter(e -> e.getValue() == 1).map(Map.Entry::getKey).findFirst().orElse(null);
    // Nothing changes when no type is pinned at 0x01 or attr already is. Example: drawable pinned
    // at 0x01, string at 0x02 and attr unpinned give attrId 3, so swap is {1, 3}.
    if (typeAt1 != null && !typeAt1.equals("attr")) {
      int attrId = pinned.getOrDefault("attr", -1);
      if (attrId < 0) {
        // With attr unpinned, it takes the first type id above 1 that public.xml does not use.
        attrId = 2;
        while (pinned.containsValue(attrId)) attrId++;
      }
      swap = new int[] {1, attrId};
      // The app's res folder itself is never edited. aapt reads a fresh copy in the work folder
      // whose public.xml has the ids of types 1 and attrId exchanged.
      resForAapt = work.resolve("app-res");
      deleteTree(resForAapt);
      copyTree(appRes, resForAapt);
      Path pub = resForAapt.resolve("values/public.xml");
      Files.writeString(pub, swapTypesInText(Files.readString(pub), 1, attrId));
      System.out.printf("[aar] aapt v1 needs attr at type 0x01: %s is built at 0x%02x and swapped back%n", typeAt1, attrId);
    }

    // 4. aapt; with testManifest=, the APK carries the app manifest plus the AARs' activities
    //    (Robolectric takes the activity list from the APK, other settings from the text manifest)
    String appPkg = readManifestPackage(manifest);
    if (opt.containsKey("testManifest")) { // aapt v1 only accepts a file named AndroidManifest.xml
      Path testManifest = Paths.get(opt.get("testManifest"));
      // The written manifest replaces the app manifest only for the aapt run; appPkg was already
      // read from the original.
      writeTestManifest(manifest, libs, appPkg, testManifest);
      manifest = testManifest;
    }
    // r-gen is cleared each run so that no R.java from an earlier run is left behind.
    Path gen = work.resolve("r-gen");
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    // -m writes R.java under package folders in -J, and the second -I makes the stub's android
    // attrs resolvable next to framework-res. aapt gives precedence to the first -S holding a
    // resource, so the app's res, given first, wins over the AARs; --auto-add-overlay lets
    // resources found only in a later folder be added.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-I", ext.toString(),
        "-F", apk.toString(), "-J", gen.toString(), "-S", resForAapt.toString()));
    Path assets = opt.containsKey("assets") ? Paths.get(opt.get("assets")) : null;
    if (assets != null && Files.isDirectory(assets)) { // the app's assets go into the APK as they are
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    // Only AARs that actually hold a res folder are passed, in libs order: main AARs before test
    // AARs.
    for (Lib lib : libs) {
      if (Files.isDirectory(lib.dir.resolve("res"))) {
        cmd.add("-S");
        cmd.add(lib.dir.resolve("res").toString());
      }
    }
    run(cmd);

    // 5. patch type ids in the APK
    if (swap != null) swapTypesInApk(apk, swap[0], swap[1]);

    // 6. R classes: app package is checked against the hand-written R.java; libraries get generated R
    Path genAppR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    String appRText = Files.readString(genAppR);
    // The generated R.java still holds aapt's ids. Applying the swap used on the APK gives the
    // final ids; for example, with swap {1, 3}, 0x7f030005 becomes 0x7f010005.
    if (swap != null) appRText = swapTypesInText(appRText, swap[0], swap[1]);
    Map<String, Map<String, String>> table = parseR(appRText);
    // Every hand-written R must agree before any library R is compiled; a mismatch throws and ends
    // the run.
    for (Path handR : handRs) checkHandWritten(table, handR);
    // A relative src, including the default src/main/java, is resolved against the working
    // directory.
    compileLibraryR(libs, table, appPkg, classes, testClasses, work, Paths.get(opt.getOrDefault("src", "src/main/java")));
    System.out.printf("[aar] %d AARs, resources in %s (%d ms)%n", libs.size(), apk, System.currentTimeMillis() - t0);
  }

  /**
   * One AAR: its archive, the folder its resources are unpacked to, whether it came from the test
   * list, and its manifest package (null when none was found).
   */
  static class Lib {
    Path aar, dir;
    boolean test;
    String pkg;
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing " + k + "=");
    return v;
  }

  /**
   * A missing file counts as an empty list. Entries are split on ':' and line breaks, so either a
   * classpath or one path per line works, and anything not ending in .aar, such as plain jars, is
   * dropped.
   */
  static List<Path> readList(String file) throws IOException {
    String s = Files.exists(Paths.get(file)) ? Files.readString(Paths.get(file)).trim() : "";
    List<Path> out = new ArrayList<>();
    for (String p : s.split("[:\\n]")) if (!p.isBlank() && p.endsWith(".aar")) out.add(Paths.get(p.trim()));
    return out;
  }

  /** classes.jar and libs/*.jar of each AAR, merged into one classes folder. */
  static void unpackClasses(List<Path> aars, Path classesDir) throws IOException {
    // The stamp lives inside the classes folder, so cleaning that folder also forces a fresh
    // unpack. The list text, order included, must match exactly.
    Path stamp = classesDir.resolve("META-INF/aar-classes.txt");
    String stampText = aars.toString();
    if (Files.exists(stamp) && Files.readString(stamp).equals(stampText)) return;
    long t0 = System.currentTimeMillis();
    for (Path aar : aars) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          // Only classes.jar and jars anywhere under libs/ are merged; the AAR's other files stay
          // out.
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            try (InputStream in = z.getInputStream(e)) {
              // Jars are extracted in AAR order, and later entries replace earlier ones with the
              // same name, so the last AAR's copy of a class wins.
              extractJar(in, classesDir);
            }
          }
        }
      }
    }
    Files.createDirectories(stamp.getParent());
    Files.writeString(stamp, stampText);
    System.out.printf("[aar] classes of %d AARs -> %s (%d ms)%n", aars.size(), classesDir, System.currentTimeMillis() - t0);
  }

  static void unpackResources(Lib lib) throws IOException {
    // The folder is cleared first, so files left from a previous unpack do not linger.
    deleteTree(lib.dir);
    Files.createDirectories(lib.dir);
    try (ZipFile z = new ZipFile(lib.aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String name = e.getName();
        if (e.isDirectory()) continue;
        if (name.startsWith("res/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
          Path out = lib.dir.resolve(name);
          Files.createDirectories(out.getParent());
          byte[] data = z.getInputStream(e).readAllBytes();
          // Also matches qualified folders such as res/values-v21. Only the exact form <id
          // name="a"/> is rewritten, to <item name="a" type="id"/>; an id with other attributes or
          // a body is left as it is.
          if (name.startsWith("res/values") && name.endsWith(".xml")) {
            // aapt v1 does not know the <id name="..."/> short form that aapt2 accepts
            String x = new String(data, StandardCharsets.UTF_8);
            x = x.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
            data = x.getBytes(StandardCharsets.UTF_8);
          }
          Files.write(out, data);
        }
      }
    }
  }

  static void extractJar(InputStream in, Path dir) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String name = e.getName();
      // Directory entries are skipped because parent folders are created for each file; jar
      // manifests and module descriptors are not copied.
      if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")) continue;
      Path out = dir.resolve(name).normalize();
      // An entry whose normalized path leaves dir, such as ../x.class, is skipped.
      if (!out.startsWith(dir)) continue;
      Files.createDirectories(out.getParent());
      // Copies only the current entry's bytes, since the zip stream stops at the entry boundary.
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  // ---------------------------------------------------------------- framework stub
  static void buildFrameworkStub(String aapt, Path framework, Path androidAll, Path dir, Path out) throws Exception {
    int attrCount;
    try (ZipFile z = new ZipFile(framework.toFile())) {
      // attrCount is the number of attr entries (type 0x01) in framework package 0x01, so any
      // android attr with a higher entry index is absent from that file.
      byte[] arsc = z.getInputStream(z.getEntry("resources.arsc")).readAllBytes();
      attrCount = typeSpecEntryCount(arsc, 0x01, 0x01);
    }
    List<String> missing = new ArrayList<>();
    // With a null parent, android.R$attr can only come from the android-all jar, not from this
    // program's own classpath.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> attr = Class.forName("android.R$attr", false, cl);
      for (Field f : attr.getFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
        int id = f.getInt(null);
        // Keeps ids of package 0x01, type 0x01 whose entry index is past the framework's count.
        // With 1500 attrs, 0x010105e0 (entry 1504) is kept and 0x01010100 is not. Each kept id
        // gets a declaration plus a public pin at its exact id.
        if ((id >>> 16) == 0x0101 && (id & 0xffff) >= attrCount) missing.add(String.format("  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", f.getName(), f.getName(), id));
      }
    }
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n" + String.join("", missing) + "</resources>\n");
    // -x asks aapt for non-application ids in package 0x01 instead of 0x7f, so the pinned
    // 0x0101xxxx ids fit. The result serves only as the extra -I.
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(), "-F", out.toString()));
    System.out.printf("[aar] framework stub: %d android attrs newer than %s%n", missing.size(), framework.getFileName());
  }

  /**
   * Walks the chunks of a resources.arsc table. The table header size is at offset 2, and each
   * chunk has its type at 0 and its total size at 4. Package chunks (0x0200) carry their id at 8,
   * and inside one, type spec chunks (0x0202) hold the type id at 8 and the entry count at 12.
   * Throws when no matching spec exists.
   */
  static int typeSpecEntryCount(byte[] arsc, int pkgId, int typeId) {
    ByteBuffer b = ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN);
    int pos = b.getShort(2) & 0xffff;
    while (pos < arsc.length) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0200 && b.getInt(pos + 8) == pkgId) {
        // Starts after the package header, whose size is at offset 2, and walks only the chunks
        // that lie inside this package.
        int p = pos + (b.getShort(pos + 2) & 0xffff);
        while (p < pos + size) {
          int t = b.getShort(p) & 0xffff, s = b.getInt(p + 4);
          if (t == 0x0202 && (b.get(p + 8) & 0xff) == typeId) return b.getInt(p + 12);
          p += s;
        }
      }
      pos += size;
    }
    throw new IllegalStateException("type spec not found");
  }

  // ---------------------------------------------------------------- type id swapping
  static Map<String, Integer> pinnedTypeIds(Path publicXml) throws IOException {
    // Keyed by type name. Only ids of package 0x7f are matched, and a missing file gives an empty
    // map.
    Map<String, Integer> m = new TreeMap<>();
    if (!Files.exists(publicXml)) return m;
    // Two passes catch both attribute orders, type before id and id before type, and the second
    // pass overwrites the first. For example, id="0x7f020001" type="drawable" maps drawable to 2.
    Matcher mm = Pattern.compile("<public\\s[^>]*?type=\"([^\"]+)\"[^>]*?id=\"0x7f([0-9a-fA-F]{2})[0-9a-fA-F]{4}\"").matcher(Files.readString(publicXml));
    while (mm.find()) m.put(mm.group(1), Integer.parseInt(mm.group(2), 16));
    Matcher m2 = Pattern.compile("<public\\s[^>]*?id=\"0x7f([0-9a-fA-F]{2})[0-9a-fA-F]{4}\"[^>]*?type=\"([^\"]+)\"").matcher(Files.readString(publicXml));
    while (m2.find()) m.put(m2.group(2), Integer.parseInt(m2.group(1), 16));
    return m;
  }

  /**
   * Exchanges type bytes a and b in every app id written as 0x7f plus six hex digits, leaving the
   * entry part and all other text as it is. With a=1 and b=3, 0x7f010005 becomes 0x7f030005 and
   * the reverse.
   */
  static String swapTypesInText(String s, int a, int b) {
    Matcher m = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})").matcher(s);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      int t = Integer.parseInt(m.group(1), 16);
      int nt = t == a ? b : t == b ? a : t;
      m.appendReplacement(out, String.format("0x7f%02x%s", nt, m.group(2)));
    }
    m.appendTail(out);
    return out.toString();
  }

  /**
   * The same exchange on a binary id. Ids of other packages, such as 0x0101xxxx framework ids,
   * pass through; 0x7f030012 with a=1 and b=3 gives 0x7f010012.
   */
  static int swapId(int id, int a, int b) {
    if ((id >>> 24) != 0x7f) return id;
    int t = (id >>> 16) & 0xff;
    int nt = t == a ? b : t == b ? a : t;
    return (id & 0xff00ffff) | (nt << 16);
  }

  /**
   * valuePos points at a Res_value: its data type byte is at +3 and its 32-bit data at +4. Only
   * reference and attribute types, plain (0x01, 0x02) or dynamic (0x07, 0x08), carry an id to
   * swap.
   */
  static void swapValue(ByteBuffer b, int valuePos, int x, int y) {
    int dataType = b.get(valuePos + 3) & 0xff;
    if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
      b.putInt(valuePos + 4, swapId(b.getInt(valuePos + 4), x, y));
    }
  }

  static void swapTypesInApk(Path apk, int x, int y) throws IOException {
    // The APK is written to a sibling .tmp file and moves over the original only once every entry
    // is copied.
    Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
    try (ZipFile in = new ZipFile(apk.toFile());
        ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (ZipEntry e : Collections.list(in.entries())) {
        byte[] data = in.getInputStream(e).readAllBytes();
        // resources.arsc and compiled XML (chunk type 0x0003 in the first two bytes) are patched
        // in place; text XML and other files are copied unchanged.
        if (e.getName().equals("resources.arsc")) swapArsc(data, x, y);
        else if (e.getName().endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) swapXml(data, x, y);
        ZipEntry ne = new ZipEntry(e.getName());
        // ZipOutputStream needs the size and CRC of a stored entry before its data, so they are
        // computed here. Other entries are compressed again with the stream's default method.
        if (e.getMethod() == ZipEntry.STORED) {
          ne.setMethod(ZipEntry.STORED);
          ne.setSize(data.length);
          CRC32 crc = new CRC32();
          crc.update(data);
          ne.setCrc(crc.getValue());
        }
        out.putNextEntry(ne);
        out.write(data);
        out.closeEntry();
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Walks the top-level chunks and patches only the app package (id 0x7f).
   */
  static void swapArsc(byte[] data, int x, int y) {
    ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    int pos = b.getShort(2) & 0xffff;
    while (pos < data.length) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) swapPackage(b, pos, size, x, y);
      pos += size;
    }
  }

  static void swapPackage(ByteBuffer b, int pkg, int pkgSize, int x, int y) {
    // The package header holds the offset of the type string pool after the 8-byte chunk header,
    // the 4-byte id and the 256-byte name.
    int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
    // type name i lives at index i-1 of the type string pool: swap the two offsets
    int count = b.getInt(typeStrings + 8);
    // The pool header gives the string count at +8 and its own size at +2, and the 32-bit string
    // offsets follow it.
    int offs = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
    int max = Math.max(x, y);
    // Both type ids need a name in the pool; swapping 1 and 3, for example, needs at least three
    // type names.
    if (max > count) throw new IllegalStateException("type id 0x" + Integer.toHexString(max) + " beyond type string pool (" + count + ")");
    // Exchanging the two offsets renames types x and y without moving any string data.
    int ox = b.getInt(offs + 4 * (x - 1)), oy = b.getInt(offs + 4 * (y - 1));
    b.putInt(offs + 4 * (x - 1), oy);
    b.putInt(offs + 4 * (y - 1), ox);
    int p = pkg + (b.getShort(pkg + 2) & 0xffff);
    while (p < pkg + pkgSize) {
      int t = b.getShort(p) & 0xffff, s = b.getInt(p + 4);
      if (t == 0x0202) { // typeSpec
        // Type spec and type chunks both carry their type id in the byte at +8.
        int id = b.get(p + 8) & 0xff;
        b.put(p + 8, (byte) (id == x ? y : id == y ? x : id));
      } else if (t == 0x0201) { // type
        int id = b.get(p + 8) & 0xff;
        b.put(p + 8, (byte) (id == x ? y : id == y ? x : id));
        int flags = b.get(p + 9) & 0xff;
        // Only dense type chunks, with one 32-bit offset per entry after the header, are read; a
        // chunk with the sparse flag set throws.
        if ((flags & 0x01) != 0) throw new IllegalStateException("sparse type chunks not supported");
        int entryCount = b.getInt(p + 12), entriesStart = b.getInt(p + 16);
        int headerSize = b.getShort(p + 2) & 0xffff;
        for (int i = 0; i < entryCount; i++) {
          int off = b.getInt(p + headerSize + 4 * i);
          // -1 marks an entry with no value in this configuration.
          if (off == -1) continue;
          // Entry offsets count from entriesStart. Each entry starts with its size and flags, and
          // its value or map follows size bytes later.
          int e = p + entriesStart + off;
          int esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
          if ((eflags & 0x0001) != 0) { // complex: map entry
            b.putInt(e + 8, swapId(b.getInt(e + 8), x, y)); // parent
            // A map entry is followed by mcount maps of 12 bytes each: a 4-byte name id, then an
            // 8-byte Res_value.
            int mcount = b.getInt(e + 12);
            int m = e + esize;
            for (int k = 0; k < mcount; k++, m += 12) {
              b.putInt(m, swapId(b.getInt(m), x, y)); // name (attr id)
              swapValue(b, m + 4, x, y);
            }
          } else {
            swapValue(b, e + esize, x, y);
          }
        }
      }
      p += s;
    }
  }

  /**
   * Walks the chunks of a compiled XML file. The resource map holds the attribute ids behind
   * attribute names, start elements hold typed attribute values, and CDATA chunks hold one typed
   * value.
   */
  static void swapXml(byte[] data, int x, int y) {
    ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    int pos = b.getShort(2) & 0xffff;
    while (pos < data.length) {
      int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0180) { // resource map
        for (int p = pos + hs; p < pos + size; p += 4) b.putInt(p, swapId(b.getInt(p), x, y));
      } else if (type == 0x0102) { // start element
        // The element extension follows the header. Attribute start, size and count are 16-bit
        // values at +8, +10 and +12, and each attribute's typed value sits 12 bytes into it.
        int ext = pos + hs;
        int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, attrCount = b.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < attrCount; i++) swapValue(b, ext + attrStart + i * attrSize + 12, x, y);
      } else if (type == 0x0104) { // CDATA
        // The CDATA typed value follows its 4-byte string reference.
        swapValue(b, pos + hs + 4, x, y);
      }
      pos += size;
    }
  }

  // ---------------------------------------------------------------- R classes
  /** class -> (field -> declaration text "int x=0x..;" or "int[] x={...};") */
  static Map<String, Map<String, String>> parseR(String text) {
    Map<String, Map<String, String>> t = new LinkedHashMap<>();
    String cur = null;
    // Block comments are removed first. A class line sets the current class, and each int or int[]
    // field is stored with its whitespace collapsed, so a styleable array spread over many lines
    // becomes one declaration.
    Matcher m = Pattern.compile("public static final class (\\w+)|public static final (int(?:\\[\\])?) (\\w+)\\s*=\\s*([^;]*);", Pattern.DOTALL).matcher(text.replaceAll("/\\*.*?\\*/", ""));
    while (m.find()) {
      if (m.group(1) != null) {
        cur = m.group(1);
        t.put(cur, new LinkedHashMap<>());
      } else {
        t.get(cur).put(m.group(3), m.group(2) + " " + m.group(3) + " = " + m.group(4).replaceAll("\\s+", " ").trim() + ";");
      }
    }
    return t;
  }

  /**
   * Reads the hand-written file in order, remembering the last class header. Only int fields with
   * a hex or decimal literal are compared; fields the table lacks, or whose table value is an
   * array, are skipped.
   */
  static void checkHandWritten(Map<String, Map<String, String>> table, Path handR) throws IOException {
    List<String> bad = new ArrayList<>();
    int checked = 0;
    String cur = null;
    Matcher m = Pattern.compile("static final class (\\w+)|public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;").matcher(Files.readString(handR));
    while (m.find()) {
      if (m.group(1) != null) {
        cur = m.group(1);
        continue;
      }
      String g = table.getOrDefault(cur, Map.of()).get(m.group(2));
      if (g == null) continue;
      Matcher gv = Pattern.compile("=\\s*(0x[0-9a-fA-F]+|\\d+)").matcher(g);
      if (!gv.find()) continue;
      checked++;
      // Values are compared as numbers, so 0x7f010000 and its decimal form agree.
      if (Long.decode(gv.group(1)).longValue() != Long.decode(m.group(3)).longValue()) {
        bad.add("R." + cur + "." + m.group(2) + ": hand-written " + m.group(3) + " but resources give " + gv.group(1));
      }
    }
    if (!bad.isEmpty()) {
      // All mismatches are collected first and reported in one exception.
      throw new IllegalStateException("hand-written " + handR + " disagrees with the resource table (pin ids in res/values/public.xml):\n  " + String.join("\n  ", bad));
    }
    System.out.printf("[aar] %s: %d ids match the resource table%n", handR.getFileName(), checked);
  }

  static void compileLibraryR(List<Lib> libs, Map<String, Map<String, String>> table, String appPkg, Path classes, Path testClasses, Path work, Path src) throws Exception {
    // A package stays true only while every AAR declaring it is test-only; the AND merge makes it
    // main as soon as one main AAR has it.
    Map<String, Boolean> pkgs = new TreeMap<>(); // package -> test only
    Map<String, Set<String>> symbols = new HashMap<>();
    for (Lib lib : libs) {
      if (lib.pkg == null || lib.pkg.equals(appPkg)) continue;
      if (Files.exists(src.resolve(lib.pkg.replace('.', '/')).resolve("R.java"))) continue; // project ships its own
      Path rtxt = lib.dir.resolve("R.txt");
      // AARs that share a package share one symbol set, so their R class holds the union.
      Set<String> syms = symbols.computeIfAbsent(lib.pkg, k -> new HashSet<>());
      if (Files.exists(rtxt)) {
        for (String line : Files.readAllLines(rtxt)) {
          // R.txt lines look like "int attr foo 0x7f010000" or "int[] styleable Bar { ... }"; the
          // second and third words give keys such as attr.foo.
          String[] p = line.trim().split("\\s+");
          if (p.length >= 3) syms.add(p[1] + "." + p[2]);
        }
      }
      pkgs.merge(lib.pkg, lib.test, (a, b) -> a && b);
    }
    for (boolean test : new boolean[] {false, true}) {
      Path srcDir = work.resolve(test ? "r-test" : "r-main");
      deleteTree(srcDir);
      List<File> files = new ArrayList<>();
      for (var e : pkgs.entrySet()) {
        if (e.getValue() != test) continue;
        StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
        Set<String> syms = symbols.get(e.getKey());
        // A table class becomes a nested class only if the package lists at least one of its
        // fields. Values come from the merged table, not from R.txt, so the ids match the APK.
        for (var c : table.entrySet()) {
          List<String> decls = new ArrayList<>();
          for (var f : c.getValue().entrySet()) if (syms.contains(c.getKey() + "." + f.getKey())) decls.add("    public static final " + f.getValue() + "\n");
          if (decls.isEmpty()) continue;
          sb.append("  public static final class ").append(c.getKey()).append(" {\n");
          decls.forEach(sb::append);
          sb.append("  }\n");
        }
        sb.append("}\n");
        Path f = srcDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
        files.add(f.toFile());
      }
      // javac is not run when this pass has no packages.
      if (files.isEmpty()) continue;
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
        Path outDir = test ? testClasses : classes;
        Files.createDirectories(outDir);
        // Produces Java 8 class files, written to the main or test classes folder depending on the
        // pass.
        boolean ok = javac.getTask(null, fm, null, List.of("-d", outDir.toString(), "--release", "8", "-nowarn", "-Xlint:-options"), null, fm.getJavaFileObjectsFromFiles(files)).call();
        if (!ok) throw new IllegalStateException("javac failed on generated R classes in " + srcDir);
      }
    }
  }

  /**
   * The manifest Robolectric reads: the app's, plus the activity declarations of the AARs (what
   * Gradle's manifest merger would add, e.g. androidx.activity.ComponentActivity from
   * ui-test-manifest for createComposeRule()). Providers, receivers and services are not merged.
   */
  static void writeTestManifest(Path manifest, List<Lib> libs, String appPkg, Path out) throws IOException {
    StringBuilder add = new StringBuilder();
    // Matches activity and activity-alias elements, both self-closing ones and ones with a body up
    // to their closing tag.
    Pattern act = Pattern.compile("<activity(?:-alias)?\\b[^>]*?/>|<activity(?:-alias)?\\b.*?</activity(?:-alias)?>", Pattern.DOTALL);
    for (Lib lib : libs) {
      Path m = lib.dir.resolve("AndroidManifest.xml");
      if (!Files.exists(m) || lib.pkg == null) continue;
      // Comments are removed first, so commented-out activities are not copied.
      String x = Files.readString(m).replaceAll("(?s)<!--.*?-->", "");
      Matcher mm = act.matcher(x);
      while (mm.find()) {
        // ${applicationId} becomes the app package, and a name starting with '.' takes the
        // library's package in front; .Foo in library package a.b becomes a.b.Foo.
        String a = mm.group().replace("${applicationId}", appPkg)
            .replaceAll("android:name=\"\\.", "android:name=\"" + lib.pkg + ".");
        add.append("        <!-- from ").append(lib.aar.getFileName()).append(" -->\n        ").append(a).append("\n");
      }
    }
    String text = Files.readString(manifest);
    // The activities go in before the last </application>; a manifest without that closing tag
    // throws.
    int i = text.lastIndexOf("</application>");
    if (i < 0) throw new IllegalStateException("no </application> in " + manifest);
    Files.createDirectories(out.getParent());
    Files.writeString(out, text.substring(0, i) + add + "    " + text.substring(i));
  }

  // ---------------------------------------------------------------- misc
  static String readManifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
    return m.group(1);
  }

  static void run(List<String> cmd) throws Exception {
    // stderr is merged into stdout, and all output is read before waiting, so aapt cannot block on
    // a full pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    List<String> lines = new BufferedReader(new InputStreamReader(p.getInputStream())).lines().collect(Collectors.toList());
    int rc = p.waitFor();
    for (String l : lines) {
      // merging the framework stub into framework-res makes aapt warn about entry counts: harmless
      if (l.contains("entry index(") || l.contains("entry count inconsistent") || l.isBlank()) continue;
      System.out.println("[aapt] " + l);
    }
    // A non-zero exit throws with the whole command line, after the filtered output has been
    // printed.
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
  }

  static void deleteTree(Path p) throws IOException {
    // A missing path is a no-op. Reverse order visits children before their folder, so each folder
    // is empty when it is deleted.
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path q : s.collect(Collectors.toList())) {
        // Files.walk lists a folder before its content, so each target folder exists before files
        // are copied into it.
        Path t = to.resolve(from.relativize(q).toString());
        if (Files.isDirectory(q)) Files.createDirectories(t);
        else Files.copy(q, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
