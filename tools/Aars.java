/*
 * Turns the library archives fetched by Maven into the classes, resource folders and R classes an
 * Android build without Gradle needs. main lists the archives, unpacks each new one and records
 * the result with a .done stamp, then gathers every unpacked res folder and each library's R.txt
 * by manifest package. A timestamp check then decides whether runAapt and writeLibraryRs run
 * again. They must run in that order, because writeLibraryRs parses the app's R.java that aapt has
 * just written. Everything is passed through the fixed relative paths below, so the tool has to be
 * started from the project root.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by antrun in generate-sources (java tools/Aars.java):
 * 1. unzips each AAR that dependency:copy-dependencies put in target/aars, extracting classes.jar and libs/*.jar
 *    into target/classes and the res folder into target/aar-res, rewritten so that Debian's aapt v1 reads it;
 * 2. runs aapt once for the app's resources with the libraries' resources as overlays, writing the app's R.java and
 *    target/resources.ap_ (the package Robolectric loads), and the same R for the app's own modules;
 * 3. writes each library's R.java with the names of its R.txt and the values of the app's R.
 * Steps 2 and 3 are skipped when none of their inputs changed.
 */
public class Aars {
    static final Path AARS = Paths.get("target/aars"), CLASSES = Paths.get("target/classes"),
            RES = Paths.get("target/aar-res"), GEN = Paths.get("target/generated-sources/r"),
            AP = Paths.get("target/resources.ap_");
    static final String APP_PACKAGE = "ridewithvia.RMVOnDemand";
    /** The app's own library modules, whose R classes hold the app's resources. */
    static final String MODULE_PACKAGES = "via.rider.infra:com.pelvevan.design_system";

    public static void main(String[] args) throws Exception {
        List<Path> aars;
        // Sorting fixes the order across runs: resDirs keeps this order as the overlay order given
        // to aapt, and libRTxt keeps the first archive found for a package.
        try (Stream<Path> s = Files.walk(AARS)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(CLASSES);
        List<String> resDirs = new ArrayList<>();
        Map<String, Path> libRTxt = new TreeMap<>();
        boolean changed = false;
        for (Path aar : aars) {
            // Only a trailing ".aar" is cut, so "foo-1.2.aar" gives the folder "foo-1.2". Archives
            // with the same file name in different subfolders share one folder.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = RES.resolve(name);
            Path stamp = out.resolve(".done");
            // The stamp is written only after unpack returns, so an unpack that fails partway is
            // redone on the next run. A stamped folder is never unpacked again; deleting it forces
            // a fresh unpack.
            if (!Files.exists(stamp)) {
                unpack(aar, out);
                Files.write(stamp, new byte[0]);
                // A newly unpacked archive forces aapt to run even when resources.ap_ is newer
                // than the app's own inputs.
                changed = true;
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path rtxt = out.resolve("R.txt");
            // Empty R.txt files are skipped. A library that declares the app's own package is
            // skipped too, because aapt already writes that R.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                if (pkg != null && !pkg.equals(APP_PACKAGE)) libRTxt.merge(pkg, rtxt, (a, b) -> a);
            }
        }
        // Archive times are not part of this check; a new archive is caught through the changed
        // flag. Because this tool's own source is included, editing it reruns aapt.
        long newest = newest(Paths.get("src/main/res"), Paths.get("src/main/AndroidManifest.xml"), Paths.get("tools/Aars.java"));
        // The comparison is strict. If resources.ap_ is dated 1000 ms and the newest input 900 ms,
        // nothing more runs; if both are 1000 ms, aapt runs again.
        if (!changed && Files.exists(AP) && Files.getLastModifiedTime(AP).toMillis() > newest) return;
        runAapt(resDirs);
        writeLibraryRs(libRTxt);
    }

    /**
     * Returns 0 when none of the roots exist. Files.walk also visits directories, so adding or
     * removing a file raises the time through its parent directory.
     */
    static long newest(Path... roots) throws IOException {
        long m = 0;
        for (Path r : roots) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : (Iterable<Path>) s::iterator) m = Math.max(m, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return m;
    }

    /**
     * The manifest is matched as raw text, not parsed as XML, so the first package="..." anywhere
     * in it wins. A missing manifest or a missing attribute gives null, and that library gets no
     * R.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Class jars go straight into target/classes, not into out, so a class path used by two
     * archives ends up holding the copy from the later archive in sorted order. Entries other than
     * res/, R.txt, the manifest and jars, such as assets, are dropped.
     */
    static void unpack(Path aar, Path out) throws IOException {
        Files.createDirectories(out);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is buffered because extractClasses closes the stream it
                    // reads; handing it zin would close the outer archive partway through.
                    extractClasses(new ByteArrayInputStream(zin.readAllBytes()));
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path t = out.resolve(n);
                    Files.createDirectories(t.getParent());
                    Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path res = out.resolve("res");
        // The fixes run only after every entry is on disk, because macros are gathered across all
        // XML files of the folder.
        if (Files.isDirectory(res)) fixResources(res);
    }

    static void extractClasses(InputStream jar) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/")
                        || n.endsWith("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path t = CLASSES.resolve(n);
                Files.createDirectories(t.getParent());
                Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Rewrites what aapt v1 can't read: folders for API 30 and up, macros, {@code <id>} tags, formats of
     * android: attrs, percent dimens, lStar, and layouts' {@code @id/} references made {@code @+id/}.
     */
    static void fixResources(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        // For example "values-v31" and "values-night-v30" match and are deleted, while
        // "drawable-v24" is kept.
        Pattern api = Pattern.compile("-v(\\d+)(?:-|$)");
        for (Path d : dirs) {
            Matcher m = api.matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) >= 30) deleteTree(d);
        }
        // Every definition is collected before any file is rewritten, so a macro can be used in a
        // different file from the one that defines it. A name defined twice keeps the value read
        // last.
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path p : xmls) {
            String s = Files.readString(p), o = s;
            s = macro.matcher(s).replaceAll("");
            // A reference is replaced both as element text (followed by "<") and as a whole quoted
            // attribute. For example <macro name="m">@color/x</macro> turns <item>@macro/m</item>
            // into <item>@color/x</item>.
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                    .replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            // Both <id name="a"/> and <id name="a"></id> become <item type="id" name="a"/>.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // For example <attr name="android:textColor" format="color"/> loses its format
            // attribute. Attrs without the android: prefix keep theirs.
            s = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(s)
                    .replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            // For example <dimen name="w">50%</dimen> becomes <item type="dimen"
            // name="w">50%</item>.
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            // lStar is removed wherever it appears: as a declared attr, as a style item and as an
            // attribute in XML. writeLibraryRs later maps the R.txt names that still use it.
            s = s.replaceAll("\\s*<attr\\s+name=\"android:lStar\"\\s*/>", "");
            s = s.replaceAll("\\s*<attr\\s+name=\"lStar\"[^/]*/>", "");
            s = s.replaceAll("\\s*<item\\s+name=\"(android:)?lStar\"[^>]*>[^<]*</item>", "");
            s = s.replaceAll("\\s+(android|app):lStar=\"[^\"]*\"", "");
            // This applies to every folder whose name starts with layout, including qualified ones
            // such as layout-land.
            if (p.getParent().getFileName().toString().startsWith("layout")) s = s.replace("=\"@id/", "=\"@+id/");
            // Only files whose text changed are written, so untouched files keep their
            // modification times.
            if (!s.equals(o)) Files.writeString(p, s);
        }
    }

    static void deleteTree(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse path order puts each directory after its contents, so it is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void runAapt(List<String> resDirs) throws Exception {
        Path appR = GEN.resolve(APP_PACKAGE.replace('.', '/'));
        // Clearing the whole generated tree removes R files left by libraries that are no longer
        // present; writeLibraryRs rewrites them afterwards.
        if (Files.exists(GEN)) deleteTree(GEN);
        Files.createDirectories(GEN);
        // -m makes package folders under -J, and --auto-add-overlay lets the library folders add
        // resources that the app does not define. The framework package is read from a fixed
        // absolute path, which has to exist on the machine.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        cmd.addAll(List.of("--extra-packages", MODULE_PACKAGES, "-J", GEN.toString(), "-F", AP.toString()));
        // inheritIO sends aapt's messages to the build log, and a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt writes R under the manifest's package. If that package is not APP_PACKAGE, the file
        // is missing here and the build stops, rather than later in writeLibraryRs.
        if (!Files.exists(appR.resolve("R.java"))) throw new IllegalStateException("aapt wrote no R.java");
    }

    /** Each library's R, with the names of its R.txt and the app R's values. */
    static void writeLibraryRs(Map<String, Path> libRTxt) throws IOException {
        Path appR = GEN.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Keys are "type/name", for example "color/primary", mapped to the initializer text found
        // in the app's R.
        Map<String, String> values = new HashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+) \\{");
        // DOTALL lets an int[] initializer that spans several lines be captured up to its ";". For
        // example "int[] Foo = {\n 0x7f010001 }" gives the value "{\n 0x7f010001 }".
        Pattern field = Pattern.compile("public static final (int(?:\\[\\])?) (\\w+)\\s*=\\s*([^;]+);", Pattern.DOTALL);
        String src = Files.readString(appR);
        // walk the classes in order; each field belongs to the last opened class
        Matcher cm = cls.matcher(src);
        List<Integer> starts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (cm.find()) {
            starts.add(cm.start());
            names.add(cm.group(1));
        }
        for (int i = 0; i < names.size(); i++) {
            int from = starts.get(i), to = i + 1 < names.size() ? starts.get(i + 1) : src.length();
            Matcher fm = field.matcher(src.substring(from, to));
            while (fm.find()) values.put(names.get(i) + "/" + fm.group(2), fm.group(3).trim());
        }
        for (Map.Entry<String, Path> lib : libRTxt.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                // An R.txt line such as "int color primary 0x7f010000" splits into type, class,
                // name and value. The limit of 4 keeps an array value with spaces in one field.
                // The file's own value is never used, only the app's.
                String[] f = line.trim().split("\\s+", 4);
                if (f.length < 3) continue;
                String t = f[1], n = f[2], key = t + "/" + n;
                String v = values.get(key);
                // Covers names that still contain android_lStar after fixResources removed that
                // attr. For example "Foo_android_lStar" takes the value of "Foo_lStar".
                if (v == null && n.endsWith("_android_lStar")) v = values.get(t + "/" + n.replace("_android_lStar", "_lStar"));
                // A name the app's R lacks gets 0 or an empty array, so the library's code still
                // compiles against it.
                if (v == null) v = f[0].equals("int[]") ? "{}" : "0";
                if (f[0].equals("int[]") && !v.startsWith("{")) v = "{}";
                byType.computeIfAbsent(t, k -> new StringBuilder())
                        .append("    public static final ").append(f[0]).append(' ').append(n).append(" = ")
                        .append(f[0].equals("int[]") ? "new int[]" : "").append(v).append(";\n");
            }
            // byType is a TreeMap, so the nested classes come out sorted by type name.
            StringBuilder out = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
                out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            out.append("}\n");
            // The file goes into the same tree as aapt's output, so a library whose package is
            // also in MODULE_PACKAGES replaces the R.java aapt wrote for it.
            Path dir = GEN.resolve(lib.getKey().replace('.', '/'));
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("R.java"), out);
        }
    }
}
