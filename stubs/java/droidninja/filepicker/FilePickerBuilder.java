// Stand-in for the unserved droidninja.filepicker library, written from this app's callers.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system's media or document picker for an Activity. The picked uris come back to the
 * Activity's onActivityResult as an ArrayList&lt;Uri&gt; parcelable extra:
 * <ul>
 *     <li>{@link #pickPhoto(Activity)}: request code {@value #REQUEST_CODE_PHOTO}, extra
 *     "{@value #KEY_SELECTED_MEDIA}"</li>
 *     <li>{@link #pickFile(Activity)}: request code {@value #REQUEST_CODE_DOC}, extra
 *     "{@value #KEY_SELECTED_DOCS}"</li>
 * </ul>
 * The translation from the system picker's result (data / clipData) to those extras is done by
 * {@link FilePickerProxyActivity}, which must be declared in the app manifest.
 * Settings apply to the pick started after they are set.
 */
public class FilePickerBuilder {

    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;
    static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private int maxCount = -1;
    private int theme = 0;
    private boolean videoPicker = false;

    public FilePickerBuilder() {
    }

    /** A new builder with default settings (any count, images only for media picks). */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** Largest number of items to return; 1 turns off multi-select. Values below 1 mean no limit. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Kept for the callers; the system picker draws its own screens, so the theme is not applied.
     */
    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** When enabled, media picks offer videos as well as images. */
    public FilePickerBuilder enableVideoPicker(boolean enable) {
        this.videoPicker = enable;
        return this;
    }

    /** Starts a media (image, and video if enabled) pick; result code 233, extra "SELECTED_PHOTOS". */
    public void pickPhoto(Activity context) {
        start(context, FilePickerProxyActivity.MODE_MEDIA, REQUEST_CODE_PHOTO);
    }

    /** Starts a document pick; result code 234, extra "SELECTED_DOCS". */
    public void pickFile(Activity context) {
        start(context, FilePickerProxyActivity.MODE_DOCS, REQUEST_CODE_DOC);
    }

    private void start(Activity context, int mode, int requestCode) {
        Intent intent = new Intent(context, FilePickerProxyActivity.class);
        intent.putExtra(FilePickerProxyActivity.EXTRA_MODE, mode);
        intent.putExtra(FilePickerProxyActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerProxyActivity.EXTRA_VIDEO, videoPicker);
        intent.putExtra(FilePickerProxyActivity.EXTRA_THEME, theme);
        context.startActivityForResult(intent, requestCode);
    }
}
