/*
 * Builds an in-memory zip of diagnostic data and offers it as an email attachment through a share
 * chooser. The archive holds the game database, the preferences file named after the package, a
 * logcat dump and a device and configuration summary. Each source is read through collectOrError,
 * so a failing source puts its stack trace in that entry and the others are still written. compose
 * must run before send: compose fills the archive field, and send writes it to a cache file,
 * exposes it through a FileProvider content URI and starts the chooser.
 */
package app.support;

import app.puzzle.game.GameDatabase;

import logging.Logger;

import logging.LoggerFactory;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.graphics.AppVersion;

import app.graphics.IoUtils;

import core.R;

public final class DiagnosticsReport {

    private static final Logger log = LoggerFactory.getLogger("Diagnostics");

    private final Context context;
    /**
     * Stays null until a compose call succeeds; send checks for that and reports errorNoArchive.
     * Each successful compose replaces it.
     */
    private byte[] archive;

    public DiagnosticsReport(Context context) {
        this.context = context;
    }

    /**
     * The size is set up front from the byte array, and closeEntry must follow write before the
     * next putNextEntry call.
     */
    private void addEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.DEFLATED);
        entry.setSize(data.length);
        entry.setTime(System.currentTimeMillis());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * Flushes the shared database instance first, then reads the whole cp.db file from the app's
     * database directory into memory.
     */
    private byte[] databaseBytes() throws IOException {
        GameDatabase database = GameDatabase.getInstance(context);
        database.flush();

        File file = context.getDatabasePath("cp.db");
        return IoUtils.readBytes(new FileInputStream(file));
    }

    /**
     * With -d, logcat dumps the current buffer and exits instead of streaming, so the read ends.
     * The threadtime format prefixes each line with time, process and thread ids. Only standard
     * output is read.
     */
    private byte[] logcatBytes() throws IOException {
        String[] cmdline = {"logcat", "-d", "-v", "threadtime"};
        Process process = Runtime.getRuntime().exec(cmdline);
        return IoUtils.readBytes(process.getInputStream());
    }

    /**
     * Builds the preferences file path by hand under the app data directory rather than going
     * through a preferences API.
     */
    private byte[] settingsBytes() throws IOException {
        File prefsDir = new File(ContextCompat.getDataDir(context), "shared_prefs");
        File prefsFile = new File(prefsDir, context.getPackageName() + "_preferences.xml");
        return IoUtils.readBytes(new FileInputStream(prefsFile));
    }

    /**
     * Renders printSystemInfo into a string buffer and encodes it as UTF-8.
     */
    private byte[] systemInfoBytes() {
        StringWriter out = new StringWriter();
        printSystemInfo(new PrintWriter(out));
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An Exception from the source is printed to standard error and also returned as UTF-8
     * stack-trace text, so that text becomes the entry's content.
     */
    private byte[] collectOrError(Callable<byte[]> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter message = new StringWriter();
            e.printStackTrace(new PrintWriter(message));
            return message.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    @Nullable
    private Uri archiveUri() {
        // The file is placed under shared/files in the cache directory; the FileProvider
        // configuration must cover this path, or getUriForFile fails.
        File dir = new File(context.getCacheDir(), "shared/files");
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                log.warn("Error creating directory {}", dir);
                return null;
            }
        }

        File file = new File(dir, "diagnostics.zip");
        // Removes the file left by an earlier send so it holds only the current archive; the
        // result of delete is ignored.
        file.delete();

        try {
            // Copies the in-memory archive to disk; on an IOException the partial file is deleted
            // and null returned.
            IoUtils.copy(new ByteArrayInputStream(archive), new FileOutputStream(file));
        } catch (IOException e) {
            log.error("Error saving system info", e);
            file.delete();
            return null;
        }

        if (!file.isFile()) {
            log.warn("Archive could not be saved");
            return null;
        }

        // The authority is the package name plus .fileprovider and must match the provider the app
        // declares.
        String authority = context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Writes one name: value line, printing <null> for a null value.
     */
    private void printField(PrintWriter writer, String fieldName, @Nullable Object value) {
        writer.println(fieldName + ": " + (value == null ? "<null>" : value.toString()));
    }

    /**
     * getField finds only public fields, including inherited ones. Unknown names, access failures
     * and fields of the wrong static kind are skipped with no output. Example:
     * printStaticFields(writer, Build.VERSION.class, "SDK_INT") uses the simple name VERSION, so
     * it prints "VERSION.SDK_INT: " followed by the value.
     */
    private void printFields(PrintWriter writer, Class<?> klass, @Nullable Object instance, String... fieldNames) {
        String prefix = klass.getSimpleName() + ".";
        for (String name : fieldNames) {
            try {
                Field field = klass.getField(name);

                // Only instance fields when an instance is given, only static fields otherwise.
                if (instance != null) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                } else {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                }

                // For a static field, get ignores its argument, so the null instance works there.
                Object value = field.get(instance);
                printField(writer, prefix + field.getName(), value);
            } catch (Exception ignore) {
                // just skip field
            }
        }
    }

    private void printStaticFields(PrintWriter writer, Class<?> klass, String... fieldNames) {
        printFields(writer, klass, null, fieldNames);
    }

    /**
     * Uses the runtime class of the instance, so lookups see the actual class's public fields.
     */
    private void printInstanceFields(PrintWriter writer, Object instance, String... fieldNames) {
        printFields(writer, instance.getClass(), instance, fieldNames);
    }

    /**
     * Writes the package name and version, then the Build, Build.VERSION, Configuration and
     * DisplayMetrics fields. A blank line follows every block except the last.
     */
    private void printSystemInfo(PrintWriter writer) {
        writer.println(context.getPackageName());
        writer.println("Version code: " + AppVersion.getVersionCode(context));
        writer.println("Version name: " + AppVersion.getVersionName(context));
        writer.println();

        // Names are resolved reflectively, so any that the running platform lacks simply produce
        // no line.
        String[] buildFields = {"BOARD", "BRAND", "CPU_ABI", "CPU_ABI2", "DEVICE", "DISPLAY", "MANUFACTURER", "MODEL", "PRODUCT"};
        printStaticFields(writer, Build.class, buildFields);
        writer.println();

        String[] versionFields = {"CODENAME", "RELEASE", "SDK_INT"};
        printStaticFields(writer, Build.VERSION.class, versionFields);
        writer.println();

        Resources resources = context.getResources();
        String[] configurationFields = {
                "densityDpi",
                "fontScale",
                "hardKeyboardHidden",
                "keyboard",
                "keyboardHidden",
                "locale",
                "mcc",
                "mnc",
                "navigation",
                "navigationHidden",
                "orientation",
                "screenHeightDp",
                "screenLayout",
                "screenWidthDp",
                "smallestScreenWidthDp",
                "touchscreen",
                "uiMode",
        };
        // Reads the configuration of the context's resources, so the values reflect its current
        // locale, orientation and screen size.
        printInstanceFields(writer, resources.getConfiguration(), configurationFields);
        writer.println();

        String[] displayFields = {"density", "densityDpi", "heightPixels", "scaledDensity", "widthPixels", "xdpi", "ydpi"};
        printInstanceFields(writer, resources.getDisplayMetrics(), displayFields);
    }

    /**
     * Entries are written in a fixed order: database, settings, logcat, system info. Each source's
     * bytes are fully gathered before its entry is started.
     */
    public void compose() {
        log.debug("compose()");

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                addEntry(zip, "database.db", collectOrError(this::databaseBytes));
                addEntry(zip, "settings.xml", collectOrError(this::settingsBytes));
                addEntry(zip, "logcat.txt", collectOrError(this::logcatBytes));
                addEntry(zip, "system-info.txt", collectOrError(this::systemInfoBytes));
            }
            // This runs after try-with-resources has closed the zip, so the central directory has
            // been written and the bytes form a complete archive.
            archive = bos.toByteArray();
        } catch (IOException e) {
            // On failure archive keeps its previous value, which is null if compose never
            // succeeded.
            log.error("Error creating diagnostics", e);
        }
    }

    /**
     * Returns 0 once the chooser is started, otherwise a string resource id that callers can show
     * as an error message.
     */
    public int send() {
        log.debug("send()");
        if (archive == null) {
            log.warn("Archive does not exist");
            return R.string.errorNoArchive;
        }

        Uri uri = archiveUri();
        if (uri == null) {
            log.warn("Failed to save attachment");
            return R.string.errorSaveAttachment;
        }

        String appName = this.context.getString(R.string.app_name);
        String[] recipients = new String[]{appName + " Support <support@vendor.example>"};
        String body = appName + " version " + AppVersion.getVersionName(this.context);

        // ACTION_SENDTO with a bare mailto: data URI limits handlers to email apps; the zip
        // travels as EXTRA_STREAM.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics information");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read-grant flag, together with ClipData carrying the same URI, lets the chosen app
        // open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newUri(this.context.getContentResolver(), null, uri));

        context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.chooserTitle)));

        return 0;
    }
}
