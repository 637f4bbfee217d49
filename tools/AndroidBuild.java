// The build's own Android step, run by exec-maven-plugin at generate-sources as a single-file program
// with android-all on its class path: java -cp android-all.jar tools/AndroidBuild.java <basedir> <target> <framework-res.apk>
// 1. unpacks each AAR's classes (classes.jar, libs/*.jar) into target/classes, merging META-INF/services;
// 2. copies each AAR's res/ into target/aar-res, rewritten so that aapt 1 and the API-29 framework link it;
// 3. links the app's res/ (first, so it wins) with the libraries' res/ and the assets into the resource APK,
//    writing the app's R.java and R.txt;
// 4. writes each library's R class from its R.txt with the ids aapt gave;
// 5. writes com/android/tools/test_config.properties, where Robolectric finds the manifest and the resource APK.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * All state lives in main's local variables; the helpers are static and receive the maps they fill
 * or read as arguments.
 */
public class AndroidBuild {
    /**
     * Written to the test config as Robolectric's package, and any AAR whose manifest names it is
     * given no library R, because aapt writes the app's own R.
     */
    static final String APP_PACKAGE = "jp.lorvevel.ringtone.papatto";
    /**
     * Resource folders with a "-vN" suffix above this level are skipped, so aapt never links
     * resources meant for a newer platform.
     */
    static final int FRAMEWORK_API = 29;

    /**
     * Expects exactly three arguments (base directory, target directory, framework APK); fewer
     * throw before anything is written.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String framework = args[2];
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r"), rtxt = target.resolve("rtxt");
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        // The AARs must already be in target/aars; if that folder is missing, newDirectoryStream
        // throws.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
            ds.forEach(aars::add);
        }
        // Sorting fixes the order: a class file from a later AAR replaces one from an earlier AAR,
        // and the libraries' -S folders reach aapt in this order.
        Collections.sort(aars);

        // Keyed by service file name; each LinkedHashSet drops a provider line repeated across
        // jars and keeps first-seen order.
        Map<String, Set<String>> services = new TreeMap<>();
        Map<String, List<String>> libSymbols = new LinkedHashMap<>();
        List<Path> resDirs = new ArrayList<>();
        // Clearing the old tree keeps resources of an AAR removed since the last build out of the
        // link.
        deleteTree(aarRes);
        // Shared by all AARs, so a macro defined in one library expands in another; a later
        // definition of the same name replaces an earlier one.
        Map<String, String> macros = new HashMap<>();
        // Files are only collected in the loop and written after it, since rewriting a file needs
        // the macros of every AAR, including those read later.
        Map<Path, byte[]> resFiles = new LinkedHashMap<>();
        for (Path aar : aars) {
            // For example "core.aar" gives "core", so its resources go to aar-res/core/res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = aarRes.resolve(name).resolve("res");
            String pkg = null;
            List<String> symbols = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes, services);
                    } else if (n.equals("R.txt")) {
                        symbols = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).lines().toList();
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is taken by a regex on the raw text; the first package
                        // attribute found wins.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.startsWith("res/")) {
                        // The folder is the second path segment: "res/values-v31/values.xml" gives
                        // "values-v31", which the next check skips because 31 exceeds 29.
                        String folder = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
                        if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue;
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml") && folder.startsWith("values")) collectMacros(new String(data, StandardCharsets.UTF_8), macros);
                        // The key drops "res/", so "res/layout/a.xml" becomes
                        // aar-res/NAME/res/layout/a.xml.
                        resFiles.put(res.resolve(n.substring(4)), data);
                    }
                }
            }
            // An AAR's folder is passed to aapt only if it has a folder on disk or this AAR
            // contributed at least one collected resource.
            if (Files.isDirectory(res) || resFiles.keySet().stream().anyMatch(p -> p.startsWith(res))) resDirs.add(res);
            // Two AARs with the same package get their symbol lists joined; writeLibraryR then
            // drops the repeated lines.
            if (pkg != null && symbols != null && !pkg.equals(APP_PACKAGE)) libSymbols.merge(pkg, symbols, (a, b) -> { List<String> l = new ArrayList<>(a); l.addAll(b); return l; });
        }
        for (Map.Entry<Path, byte[]> f : resFiles.entrySet()) {
            Path p = f.getKey();
            Files.createDirectories(p.getParent());
            // XML files are rewritten as text; any other file, such as an image, is copied byte
            // for byte.
            if (p.toString().endsWith(".xml")) {
                // True for any values folder, qualifiers included, such as "values-night".
                boolean values = p.getParent().getFileName().toString().startsWith("values");
                Files.writeString(p, rewrite(new String(f.getValue(), StandardCharsets.UTF_8), values, macros));
            } else {
                Files.write(p, f.getValue());
            }
        }
        // unpackJar keeps no META-INF file itself, so these merged lists are the only service
        // files in target/classes.
        for (Map.Entry<String, Set<String>> s : services.entrySet()) {
            Path p = classes.resolve("META-INF/services").resolve(s.getKey());
            Files.createDirectories(p.getParent());
            Files.write(p, s.getValue());
        }

        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(rtxt);
        // Robolectric reads the manifest itself; aapt gets a copy without the service type the API-29 framework lacks.
        Path manifest = target.resolve("aapt/AndroidManifest.xml");
        Files.createDirectories(manifest.getParent());
        // The regex takes the whitespace before the attribute with it, so the tag stays well
        // formed.
        Files.writeString(manifest, Files.readString(base.resolve("src/main/AndroidManifest.xml")).replaceAll("\\s+android:foregroundServiceType=\"[^\"]*\"", ""));
        // -f overwrites old output, -m makes package folders for R.java, and --auto-add-overlay
        // lets later -S folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework));
        Path appRes = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // -J is where R.java goes, --output-text-symbols where R.txt goes, and -F is the resource
        // APK.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", rtxt.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's messages in the build log; a non-zero exit stops the build before
        // any library R is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name" to aapt's value: the line "int string title 0x7f0b0001" gives the key
        // "string title" with "0x7f0b0001".
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rtxt.resolve("R.txt"))) {
            String[] t = line.split(" ", 4);
            // Lines with fewer than four fields are ignored.
            if (t.length == 4) ids.put(t[1] + " " + t[2], t[3]);
        }
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) writeLibraryR(gen, lib.getKey(), lib.getValue(), ids);

        // The config points at the source manifest, not the aapt copy, so Robolectric still sees
        // the foreground service type.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Copies every class and resource entry of one nested jar into classes, replacing a file of
     * the same path; module-info and every META-INF entry except service lists are dropped.
     */
    static void unpackJar(InputStream in, Path classes, Map<String, Set<String>> services) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class")) continue;
            if (n.startsWith("META-INF/")) {
                // 18 is the length of "META-INF/services/", so a service file name must follow the
                // folder.
                if (n.startsWith("META-INF/services/") && n.length() > 18) {
                    String text = new String(jar.readAllBytes(), StandardCharsets.UTF_8);
                    services.computeIfAbsent(n.substring(18), k -> new LinkedHashSet<>()).addAll(text.lines().map(String::trim).filter(l -> !l.isEmpty()).toList());
                }
                continue;
            }
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // Copies only the current entry, since a ZipInputStream read ends at the entry's end.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * DOTALL lets a macro body span lines, and the lazy group stops at the first closing tag.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(String xml, Map<String, String> macros) {
        Matcher m = MACRO.matcher(xml);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }

    static String rewrite(String xml, boolean values, Map<String, String> macros) {
        // Up to five passes expand macros that name other macros, five levels deep; an unknown
        // macro stays as written, so the loop then runs all five passes.
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            xml = sb.toString();
        }
        // The lStar attribute is dropped from every file so that linking against the API-29
        // framework never meets it.
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        if (values) {
            // Definitions are removed only after the expansion above has used them.
            xml = MACRO.matcher(xml).replaceAll("");
            xml = xml.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
            // An id declared as a bare tag, empty or self-closing, is turned into an item of type
            // id, e.g. name="x" in either form.
            xml = xml.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*/>", "<item type=\"id\"$1/>");
            xml = xml.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*>\\s*</id>", "<item type=\"id\"$1/>");
            // A percent dimension such as "50%" becomes an item of type dimen with fraction
            // format, keeping its name and value.
            xml = xml.replaceAll("<dimen(\\s+name=\"[^\"]+\")\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
            // Redeclared framework attributes lose their format, in either attribute order.
            xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else {
            // Outside values folders every "@id/" reference becomes "@+id/", so aapt creates the
            // id where no values file declares it.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * Values come from the app's R.txt rather than the library's own, because only aapt's ids
     * match the resource APK; a symbol aapt did not keep gets 0.
     */
    static void writeLibraryR(Path gen, String pkg, List<String> symbols, Map<String, String> ids) throws Exception {
        Map<String, StringBuilder> types = new TreeMap<>();
        // Holds "kind type name" keys, so a symbol repeated in joined lists is written once, and
        // holds each emitted styleable index too.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < symbols.size(); i++) {
            String[] t = symbols.get(i).split(" ", 4);
            if (t.length < 4 || !seen.add(t[0] + " " + t[1] + " " + t[2])) continue;
            StringBuilder out = types.computeIfAbsent(t[1], k -> new StringBuilder());
            if (t[0].equals("int[]")) {
                // The array's attributes follow it as "int styleable <name>_<attr> <index>".
                List<String> children = new ArrayList<>();
                for (int j = i + 1; j < symbols.size(); j++) {
                    String[] c = symbols.get(j).split(" ", 4);
                    // Collection stops at the first line that is not an "int styleable" entry
                    // starting with the array's name and an underscore.
                    if (c.length < 4 || !c[0].equals("int") || !c[1].equals("styleable") || !c[2].startsWith(t[2] + "_")) break;
                    children.add(c[2]);
                }
                List<long[]> attrs = new ArrayList<>();
                // Each child keeps its position in R.txt next to its attribute id, so its name can
                // be found after sorting.
                for (int k = 0; k < children.size(); k++) attrs.add(new long[]{attrId(children.get(k).substring(t[2].length() + 1), ids), k});
                // Sorting by id puts the array in ascending attribute order, and each index
                // constant follows it: Foo_x with 0x7f040002 and Foo_y with 0x7f040001 give
                // {0x7f040001, 0x7f040002}, Foo_y = 0 and Foo_x = 1.
                attrs.sort(Comparator.comparingLong(a -> a[0]));
                StringBuilder arr = new StringBuilder();
                for (long[] a : attrs) arr.append(arr.length() == 0 ? "" : ", ").append("0x").append(Long.toHexString(a[0]));
                out.append("    public static final int[] ").append(t[2]).append(" = { ").append(arr).append(" };\n");
                for (int k = 0; k < attrs.size(); k++) {
                    String child = children.get((int) attrs.get(k)[1]);
                    if (seen.add("int styleable " + child)) out.append("    public static final int ").append(child).append(" = ").append(k).append(";\n");
                }
            } else if (!t[1].equals("styleable")) {
                out.append("    public static final int ").append(t[2]).append(" = ").append(ids.getOrDefault(t[1] + " " + t[2], "0")).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        }
        src.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString());
    }

    /**
     * A name starting with "android_" (8 characters) is looked up in android.R.attr from the class
     * path, masked to an unsigned long; a missing field or app attribute gives 0, which sorts
     * first.
     */
    static long attrId(String attr, Map<String, String> ids) throws Exception {
        if (attr.startsWith("android_")) {
            try {
                return Class.forName("android.R$attr").getField(attr.substring(8)).getInt(null) & 0xffffffffL;
            } catch (NoSuchFieldException e) {
                return 0;
            }
        }
        String v = ids.get("attr " + attr);
        // Long.decode reads aapt's "0x" hex values.
        return v == null ? 0 : Long.decode(v);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var walk = Files.walk(p)) {
            // Reverse order deletes every file before its parent directory, which must be empty to
            // go.
            for (Path q : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
