// Backend server stand-in: the installation packages of the till app's releases, downloaded by its update checks.
package com.dravivia.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dravivia.server.StubServer.*;

final class ReleaseRoutes {

    private ReleaseRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // the package of the release the update checks find (StubServer.releaseVersion), at its downloadUrl
        s.get("/download/{name}", r -> {
            JsonObject release = st.seed.has("appVersion") ? st.seed.getAsJsonObject("appVersion") : null;
            String version = str(release, "propValue");
            return version == null || !r.var(0).equals(packageName(version)) ? fail(404, "no package " + r.var(0)) : packageOf(version);
        });
    }

    static String packageName(String version) {
        return "pos-release_" + version + ".apk";
    }

    /** The release's package: a zip (as an APK is) holding the version and 256 KB of code, the same for each download. */
    static byte[] packageOf(String version) {
        byte[] code = new byte[256 * 1024];
        new Random(version.hashCode()).nextBytes(code);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(code);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
