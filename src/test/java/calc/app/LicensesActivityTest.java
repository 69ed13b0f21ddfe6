/*
 * Checks the licences screen against its asset, open_source_licenses.json. Each array element
 * needs one row. Its project name and first licence must appear in the row, and a tap on the
 * licence text must start ACTION_VIEW with that licence's URL.
 */
package calc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The licences screen lists every library of the asset with its licence; a tap on the licence opens
 * its URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicensesActivityTest {

    @Test
    public void listsEachLibraryAndOpensItsLicence() throws Exception {
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        JSONArray libraries;
        try (InputStream input = activity.getAssets().open("open_source_licenses.json")) {
            // The expected values come from the same asset, parsed as UTF-8 JSON, so the test
            // follows whatever libraries the file lists.
            libraries = new JSONArray(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }

        RecyclerView list = activity.findViewById(R.id.licenses_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(libraries.length(), adapter.getItemCount());
        for (int i = 0; i < libraries.length(); i++) {
            // Each holder is created and bound by hand for every index, so each row is checked,
            // not only those the list happens to lay out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String project = libraries.getJSONObject(i).getString("project");
            // Only the first licence of each library is compared, both with the row text and with
            // the click target.
            String license = libraries.getJSONObject(i).getJSONArray("licenses").getJSONObject(0).getString("license");
            assertEquals(project, ((TextView) holder.itemView.findViewById(R.id.license_name)).getText().toString());
            TextView licenseView = holder.itemView.findViewById(R.id.license_licenses);
            assertEquals(license, licenseView.getText().toString());

            licenseView.performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // activity started by its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(libraries.getJSONObject(i).getJSONArray("licenses").getJSONObject(0).getString("license_url"),
                    intent.getDataString());
        }
    }
}
