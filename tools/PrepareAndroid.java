import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin before compiling: Maven puts no AAR on a class path, so the
 * classes of each AAR that dependency:copy-dependencies placed under target/aar (main) and
 * target/aar-test (test only) are unpacked into target/classes and target/test-classes. Then
 * Debian's aapt compiles the manifest, the app's res/ and assets/ and the AARs' res/ into
 * target/app.ap_ (the resource package Robolectric loads) and writes R.java for the app and for
 * each AAR that has resources.
 *
 * Arguments: the target folder, the framework-res.apk that aapt links against.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path base = target.getParent();
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpack(target.resolve("aar"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        unpack(target.resolve("aar-test"), target.resolve("test-classes"), null, null, null);

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("app.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /** Unzips classes.jar and libs/*.jar of every AAR in aarDir into classesDir; keeps res/. */
    static void unpack(Path aarDir, Path classesDir, Path resRoot, List<String> resDirs, List<String> packages)
            throws IOException {
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aarDir, "*.aar")) {
            stream.forEach(aars::add);
        }
        Collections.sort(aars);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            boolean hasRes = false;
            String manifest = "";
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String path = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        unzipJar(zip.getInputStream(entry), classesDir);
                    } else if (path.startsWith("res/") && resRoot != null) {
                        Path out = resRoot.resolve(name).resolve(path);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                        hasRes = true;
                    } else if (path.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                    }
                }
            }
            if (hasRes) {
                resDirs.add(resRoot.resolve(name).resolve("res").toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
    }

    static void unzipJar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = dir.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
