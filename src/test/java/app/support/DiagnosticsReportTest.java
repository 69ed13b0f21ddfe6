/*
 * Composes a diagnostics report in an activity, sends it, and checks both the mail intent and the
 * zip on disk. compose must run before send: after a composed archive send returns 0, and with
 * none it returns R.string.errorNoArchive. The zip entries are read in order, and the database and
 * settings entries are inspected for content.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.puzzle.game.GameDatabase;

import core.R;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The report zips the database, settings, logcat and system info into the shared cache folder and
 * offers it to a mail app through a chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiagnosticsReportTest {

    @Test
    public void composedReportIsZippedAndMailed() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commit writes the setting synchronously, so it is already stored when compose copies the
        // settings into settings.xml.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound", false).commit();
        // The database is opened before compose, so the report has a database file to put into the
        // archive.
        GameDatabase.getInstance(activity).countUnsolved();

        DiagnosticsReport report = new DiagnosticsReport(activity);
        report.compose();
        assertEquals(0, report.send());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The stream URI names the file provider's shared path, while the file itself lies under
        // shared/files in the cache folder.
        assertEquals(Uri.parse("content://calc.app.fileprovider/shared/diagnostics.zip"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));

        List<String> names = new ArrayList<>();
        String database = null;
        String settings = null;
        File zip = new File(activity.getCacheDir(), "shared/files/diagnostics.zip");
        try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = input.getNextEntry()) != null; ) {
                names.add(entry.getName());
                if (entry.getName().equals("database.db")) {
                    // Only the first 15 bytes are kept: a SQLite file starts with the header text
                    // "SQLite format 3".
                    database = new String(input.readAllBytes(), 0, 15);
                } else if (entry.getName().equals("settings.xml")) {
                    settings = new String(input.readAllBytes());
                }
            }
        }
        // The entry order is asserted too, so compose must write the four entries in exactly this
        // order.
        assertEquals(List.of("database.db", "settings.xml", "logcat.txt", "system-info.txt"), names);
        assertEquals("SQLite format 3", database);
        assertTrue(settings, settings.contains("name=\"sound\" value=\"false\""));
    }

    @Test
    public void sendWithoutComposedArchiveReportsIt() {
        // A fresh report on the application, without compose, returns the error string resource
        // from send.
        assertEquals(R.string.errorNoArchive, new DiagnosticsReport(RuntimeEnvironment.getApplication()).send());
    }
}
