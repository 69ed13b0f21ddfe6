package app.licenses;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import json.JsonElement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class LicensesActivity extends AppCompatActivity {

  private LicenseAdapter licenseAdapter;
  
  /**
   * Opening and at once closing the stream only tests that the asset exists; the content is not
   * parsed, so a malformed file still yields true.
   */
  public static boolean hasLicensesAsset(Context context) {
    try (InputStream input = context.getAssets().open("open_source_licenses.json")) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private void configureRecyclerView(RecyclerView licenseView) {
    licenseView.setLayoutManager(new LinearLayoutManager(this));
    // The dimension's pixel size reaches SpacingDecoration as a content width, not as a gap
    // between rows.
    licenseView.addItemDecoration(new SpacingDecoration(this, DimenIds.listSpacing));
  }

  /**
   * Any RuntimeException from startActivity, such as when no activity handles the URI, is
   * swallowed, so a tapped link never crashes the screen.
   */
  private void openUrl(String url) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (RuntimeException e) {
      // Ignore
    }
  }

  /**
   * Reads the whole asset as UTF-8 and expects a top-level array whose elements are objects. Parse
   * and I/O errors both become IllegalStateException, so a missing or malformed asset fails
   * onCreate.
   */
  private void loadLicenses() {
    try (InputStream input = getAssets().open("open_source_licenses.json")) {
      List<LibraryInfo> libraries = JsonArray.parseArray(new BufferedReader(
        new InputStreamReader(input, StandardCharsets.UTF_8)))
        .stream().map(JsonElement::asObject).map(LibraryInfo::new).collect(Collectors.toList());
      licenseAdapter.setItems(libraries);
    } catch (JsonException e) {
      throw new IllegalStateException(e);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private void initLicenseList() {
    RecyclerView licenseView = findViewById(ViewIds.recyclerId);
    licenseAdapter = new LicenseAdapter();

    configureRecyclerView(licenseView);
    licenseView.setAdapter(licenseAdapter);
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(ViewIds.toolbarId);
    setSupportActionBar(toolbar);

    // Fails at once with NullPointerException if no support action bar exists after the toolbar is
    // installed.
    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setHomeActionContentDescription(StringIds.navigateUpText);
    // A null indicator lets the theme's default up arrow show.
    actionBar.setHomeAsUpIndicator(null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activityLayout);
    
    // With the window background cleared, only the layout's own views paint behind the list.
    getWindow().setBackgroundDrawable(null);

    setupToolbar();
    initLicenseList();
    loadLicenses();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow reports android.R.id.home, which is handled like a back press.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
  
  private static final class LicenseInfo {
    public final String licenseName;
    public final String licenseUrl;

    /**
     * The binding code treats an empty name or URL as absent.
     */
    public LicenseInfo(JsonObject json) {
      licenseName = json.getValueOrNull("license").asString();
      licenseUrl = json.getValueOrNull("license_url").asString();
    }
  }
  
  private static final class LibraryInfo {
    public final String project;
    public final String description;
    public final String version;
    public final List<String> developers;
    public final String url;
    public final String year;
    public final List<LicenseInfo> licenses;
    public final String dependency;

    /**
     * Every string field here is later trimmed or tested with isEmpty, so the JSON must supply
     * each key as a string, and developers and licenses as arrays.
     */
    public LibraryInfo(JsonObject json) {
      project = json.getValueOrNull("project").asString();
      description = json.getValueOrNull("description").asString();
      version = json.getValueOrNull("version").asString();
      developers = json
        .getValueOrNull("developers")
        .asArray()
        .stream()
        .map(JsonElement::asString)
        .collect(Collectors.toList());
      url = json.getValueOrNull("url").asString();
      year = json.getValueOrNull("year").asString();
      licenses = json
        .getValueOrNull("licenses")
        .asArray()
        .stream()
        .map(JsonElement::asObject)
        .map(LicenseInfo::new)
        .collect(Collectors.toList());
      dependency = json.getValueOrNull("dependency").asString();
    }
  }
  
  /**
   * Finds the five TextViews once per inflated row, so binding does no repeated lookups.
   */
  private static final class LicenseViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView dependencyView;
    public final TextView copyrightView;
    public final TextView descriptionView;
    public final TextView licensesView;

    public LicenseViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(ViewIds.nameViewId);
      dependencyView = itemView.findViewById(ViewIds.dependencyViewId);
      copyrightView = itemView.findViewById(ViewIds.copyrightViewId);
      descriptionView = itemView.findViewById(ViewIds.descriptionViewId);
      licensesView = itemView.findViewById(ViewIds.licensesViewId);
    }
  }
  
  /**
   * A non-static inner class, so it can call getString and openUrl and build dialogs on
   * LicensesActivity.this.
   */
  private final class LicenseAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until setItems runs.
     */
    private List<LibraryInfo> items = Collections.emptyList();

    private static String getLicenseName(LicenseInfo licenseInfo) {
      return licenseInfo.licenseName;
    }

    /**
     * Example: year "2018" with developers A and B gives "2018 A, B", shown as "© 2018 A, B". An
     * empty year with no developers trims " " to "", which hides the view. An empty year with
     * developers loses its leading space to trim.
     */
    private void bindCopyright(LicenseViewHolder holder, LibraryInfo library) {
      String developers = library.developers.stream()
        .collect(Collectors.joining(", "));
      String copyright = (library.year + ' ' + developers).trim();

      setTextOrHide(
        holder.copyrightView,
        copyright.isEmpty()? "" : ("\u00a9" + ' ' + copyright));
    }

    private void bindDependency(LicenseViewHolder holder, LibraryInfo library) {
      setTextOrHide(holder.dependencyView, library.dependency);
    }

    private void bindDescription(LicenseViewHolder holder, LibraryInfo library) {
      setTextOrHide(holder.descriptionView, library.description);
      // Runs after setTextOrHide, so it overrides any VISIBLE set there; a description equal to
      // the project name would only repeat the title.
      if (Objects.equals(library.project, library.description)) {
        holder.descriptionView.setVisibility(View.GONE);
      }
    }


    /**
     * Zero licenses hide the view and clear its underline and listener, so a recycled row keeps no
     * stale link. One license links straight to its URL. More than one shows the count text, for
     * example formatted with 3, and a tap opens the chooser.
     */
    private void bindLicenses(LicenseViewHolder holder, LibraryInfo library) {
      int licenseCount = library.licenses.size();
      if (licenseCount == 0) {
        setTextOrHide(holder.licensesView, "");
        setLinkOrHide(holder.licensesView, "");
      } else if (licenseCount == 1) {
        LicenseInfo license = library.licenses.get(0);
        setTextOrHide(holder.licensesView, license.licenseName);
        setLinkOrHide(holder.licensesView, license.licenseUrl);
      } else {
        setTextOrHide(
          holder.licensesView,
          getString(StringIds.licensesCountText, licenseCount));
        setUnderline(holder.licensesView, true);
        holder.licensesView.setOnClickListener(view -> showLicenseChooser(library, view));
      }
    }

    /**
     * A trimmed name that is empty hides the row title; an empty url leaves it plain and not
     * clickable.
     */
    private void bindProject(LicenseViewHolder holder, LibraryInfo library) {
      String projectName = library.project.trim();
      setTextOrHide(holder.nameView, projectName);
      setLinkOrHide(holder.nameView, library.url);
    }
    
    private void onLicenseSelected(
        LibraryInfo library,
        DialogInterface dialog,
        int which) {

      // which indexes library.licenses directly, because showLicenseChooser lists the names in
      // that same order.
      LicenseInfo license = library.licenses.get(which);
      openUrl(license.licenseUrl);
    }
    
    private void onLinkClicked(String link, View view) {
      openUrl(link);
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog; picking an item opens that
     * license's URL.
     */
    private void showLicenseChooser(LibraryInfo library, View view) {
      String title = library.project.trim();
      String[] licenses = library.licenses
        .stream()
        .map(LicenseAdapter::getLicenseName)
        .collect(Collectors.toList())
        .toArray(new String[0]);

      new AlertDialog.Builder(LicensesActivity.this)
        .setTitle(title)
        .setItems(licenses, (dialog, which) -> onLicenseSelected(library, dialog, which))
        .setPositiveButton(android.R.string.ok, null)
        .show();
    }

    /**
     * VISIBLE is set explicitly because a recycled view may have been hidden for an earlier row.
     */
    private void setTextOrHide(TextView textView, String text) {
      if (text.isEmpty()) {
        textView.setVisibility(View.GONE);
      } else {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
      }
    }

    private void setLinkOrHide(TextView textView, String link) {
      if (link.isEmpty()) {
        setUnderline(textView, false);
        textView.setOnClickListener(null);
        // setOnClickListener marks a view clickable and clearing it does not undo that, so
        // clickable is reset by hand.
        textView.setClickable(false);
      } else {
        setUnderline(textView, true);
        textView.setOnClickListener(view -> onLinkClicked(link, view));
      }
    }

    /**
     * The OR and AND-NOT only toggle the underline bit and leave the other paint flags as they
     * were.
     */
    private void setUnderline(TextView textView, boolean underline) {
      if (underline) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      } else {
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
      }
    }

    /**
     * Binding runs in a fixed order for the item at position. It is a plain method reached through
     * onBindViewHolder, not an override.
     */
    public void bindViewHolder(LicenseViewHolder holder, int position) {
      LibraryInfo library = items.get(position);

      bindProject(holder, library);
      bindDependency(holder, library);
      bindCopyright(holder, library);
      bindDescription(holder, library);
      bindLicenses(holder, library);
    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Passing parent keeps the row layout's params; attachToRoot is false because RecyclerView
      // adds the view itself.
      View itemView = inflater.inflate(LayoutIds.itemLayout, parent, false);
      return new LicenseViewHolder(itemView);
    }

    public void setItems(List<LibraryInfo> libraries) {
      // Replaces the list reference, and notifyDataSetChanged then rebinds every visible row.
      items = libraries;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever returns LicenseViewHolder.
      bindViewHolder((LicenseViewHolder) holder, position);
    }
  }

  // Centers list items by padding both sides when the list is wider than the given width.
  private static final class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Target content width in pixels; items are centered within it.
     */
    private final int horizontalSpacing;

    public SpacingDecoration(Context context, int dimen) {
      this(context.getResources().getDimensionPixelSize(dimen));
    }

    public SpacingDecoration(int horizontalSpacing) {
      this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(
      Rect outRect,
      View view,
      RecyclerView parent,
      RecyclerView.State state
    ) {
      // Example: width 1081, no padding, spacing 600 gives 481 spare, side 240 and leftover 241,
      // so an odd pixel goes to the right. When the width is at most the spacing, offsets are zero
      // and items span the full width.
      int parentWidth = parent.getWidth() - (
        parent.getPaddingLeft() + parent.getPaddingRight());

      if (parentWidth > horizontalSpacing) {
        int side = (parentWidth - horizontalSpacing) / 2;
        int leftoverSide = parentWidth - horizontalSpacing - side;

        outRect.set(side, 0, leftoverSide, 0);
      } else {
        outRect.set(0, 0, 0, 0);
      }
    }
  }

}
