// Stand-in for the unserved droidninja.filepicker library, written from this app's callers.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Invisible helper Activity started by {@link FilePickerBuilder}. It launches the system picker
 * (ACTION_OPEN_DOCUMENT, falling back to ACTION_GET_CONTENT), collects the picked uris from the
 * result's data and clipData, and finishes with RESULT_OK and the uris as an ArrayList&lt;Uri&gt;
 * extra ("SELECTED_PHOTOS" for media, "SELECTED_DOCS" for documents). A cancelled or empty pick
 * finishes with RESULT_CANCELED.
 *
 * Manifest entry needed:
 * &lt;activity android:name="droidninja.filepicker.FilePickerProxyActivity"
 *     android:exported="false"
 *     android:theme="@android:style/Theme.Translucent.NoTitleBar" /&gt;
 */
public class FilePickerProxyActivity extends Activity {

    static final String EXTRA_MODE = "droidninja.filepicker.extra.MODE";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.extra.MAX_COUNT";
    static final String EXTRA_VIDEO = "droidninja.filepicker.extra.VIDEO";
    /**
     * This stub never reads the theme extra, because the system picker draws its own screens; the
     * library instead applies the chosen theme to its own picker screens.
     */
    static final String EXTRA_THEME = "droidninja.filepicker.extra.THEME";

    static final int MODE_MEDIA = 1;
    static final int MODE_DOCS = 2;

    private static final int SYSTEM_PICKER_REQUEST = 4711;
    private static final String STATE_LAUNCHED = "launched";

    private static final String[] DOC_MIME_TYPES = {"application/*", "text/*"};

    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launched = savedInstanceState != null && savedInstanceState.getBoolean(STATE_LAUNCHED, false);
        if (!launched) {
            launchSystemPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LAUNCHED, launched);
    }

    private int mode() {
        return getIntent().getIntExtra(EXTRA_MODE, MODE_DOCS);
    }

    private int maxCount() {
        return getIntent().getIntExtra(EXTRA_MAX_COUNT, -1);
    }

    private String[] mimeTypes() {
        if (mode() == MODE_MEDIA) {
            if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
                return new String[]{"image/*", "video/*"};
            }
            return new String[]{"image/*"};
        }
        return DOC_MIME_TYPES;
    }

    private Intent buildPickIntent(String action) {
        String[] types = mimeTypes();
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.length == 1 ? types[0] : "*/*");
        if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() != 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * This stub hands every pick to the system's document chooser; the library shows its own
     * in-app photo grid and document browser, so what the user sees and can filter differs.
     */
    private void launchSystemPicker() {
        launched = true;
        try {
            startActivityForResult(buildPickIntent(Intent.ACTION_OPEN_DOCUMENT), SYSTEM_PICKER_REQUEST);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(buildPickIntent(Intent.ACTION_GET_CONTENT), SYSTEM_PICKER_REQUEST);
            } catch (ActivityNotFoundException e2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SYSTEM_PICKER_REQUEST) {
            return;
        }
        ArrayList<Uri> uris = collectUris(resultCode, data);
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            String key = mode() == MODE_MEDIA
                    ? FilePickerBuilder.KEY_SELECTED_MEDIA
                    : FilePickerBuilder.KEY_SELECTED_DOCS;
            result.putParcelableArrayListExtra(key, uris);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The picked uris, in order and without duplicates, cut to the max count when one is set. */
    private ArrayList<Uri> collectUris(int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode != RESULT_OK || data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        Uri single = data.getData();
        if (single != null && !uris.contains(single)) {
            uris.add(single);
        }
        int max = maxCount();
        while (max > 0 && uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        return uris;
    }
}
