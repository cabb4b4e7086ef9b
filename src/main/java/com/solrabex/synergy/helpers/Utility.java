package com.solrabex.synergy.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.ProgressDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.enums.DateCompareType;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.login.Language;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.google.gson.internal.LinkedTreeMap;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Process-wide singleton for dialogs, toasts, cultures, dates, icons and fonts. Every getInstance
 * call replaces the shared context, so each method works with the context passed last.
 */
public class Utility {

    /**
     * Where getIcon looks for a drawable: flow also tries the "synergy_event_" prefix used by the
     * flow status icons.
     */
    public enum iconType {
        all, flow
    }

    public enum DateType {
        DatePicker, TimePicker, DateRangePicker
    }

    /**
     * AES-128 key and IV, 16 ASCII characters each. encrypt must give the same output for the same
     * input, so both stay fixed; changing them orphans values already stored with them.
     */
    private static final String ENCRYPTION_KEY = "SynergyMobileKey";
    private static final String ENCRYPTION_IV = "SynergyMobile_IV";
    private static final String ENCRYPTION_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Font files under assets/fonts, indexed like the Typeface styles: NORMAL, BOLD, ITALIC,
     * BOLD_ITALIC. Any other index gives the regular font.
     */
    private static final String[] FONT_NAMES = {"regular.ttf", "bold.ttf", "italic.ttf", "bold_italic.ttf"};

    /**
     * Tried in order when no input pattern is given. Fractional seconds are removed before parsing,
     * so "2021-03-04T10:20:30.1234567+03:00" is read as "2021-03-04T10:20:30+03:00".
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd",
            "dd.MM.yyyy HH:mm",
            "dd.MM.yyyy"
    };

    private static final String PROGRESS_DIALOG_TAG = "synergyProgressDialog";

    private static Context mContext;
    private final static Utility mOurInstance = new Utility();
    private ProgressDialogFragment mProgressDialogFragment;
    private FragmentManager mProgressFragmentManager;

    private Utility() {
    }

    public static Utility getInstance(Context pContext) {
        mContext = pContext;
        return mOurInstance;
    }

    // region Loading and messages

    /**
     * Shows the shared loading dialog on the current activity. A second call while the dialog is
     * shown on the same activity does nothing; a call from another activity moves the dialog there.
     */
    public void showLoading() {
        if (!(mContext instanceof FragmentActivity)) return;
        FragmentActivity activity = (FragmentActivity) mContext;
        activity.runOnUiThread(() -> {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (activity.isFinishing() || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) return;
            if (mProgressDialogFragment != null && mProgressFragmentManager == fragmentManager) return;

            dismissProgressDialog();
            mProgressDialogFragment = new ProgressDialogFragment();
            mProgressDialogFragment.setCancelable(false);
            mProgressFragmentManager = fragmentManager;
            mProgressDialogFragment.show(fragmentManager, PROGRESS_DIALOG_TAG);
        });
    }

    public void hideLoading() {
        hideLoading(0);
    }

    /**
     * Closes the loading dialog after pDelayTime milliseconds, whichever activity it is shown on.
     * Without a delay on the main thread it closes at once, so a following showLoading is kept.
     */
    public void hideLoading(int pDelayTime) {
        if (pDelayTime <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            dismissProgressDialog();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissProgressDialog, Math.max(pDelayTime, 0));
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogFragment != null) {
            try {
                if (mProgressFragmentManager != null && !mProgressFragmentManager.isDestroyed()) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException ignored) {
            }
        }
        mProgressDialogFragment = null;
        mProgressFragmentManager = null;
    }

    /**
     * Shows a toast on the main thread; isLong picks LENGTH_LONG instead of LENGTH_SHORT.
     */
    public void showToast(String message, boolean isLong) {
        Context context = mContext;
        if (context == null || TextUtils.isEmpty(message)) return;
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void alertMessageOnMainThread(String title, String message) {
        showAlertDialog(title, message, null, false);
    }

    /**
     * The detail, when not empty, is shown under the message after the detail button is pressed.
     */
    public void alertMessageOnMainThread(String title, String message, String detail) {
        showAlertDialog(title, message, detail, false);
    }

    public void alertMessageOnMainThreadDetail(String title, String message, String detail) {
        showAlertDialog(title, message, detail, false);
    }

    /**
     * OK closes every activity of the task, so the application ends.
     */
    public void alertMessageOnMainThreadCloseActivity(String title, String message) {
        showAlertDialog(title, message, null, true);
    }

    /**
     * Needs an Activity context; with any other context the message is shown as a toast.
     */
    private void showAlertDialog(String title, String message, String detail, boolean closeActivity) {
        if (!(mContext instanceof Activity)) {
            showToast(message, true);
            return;
        }
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) return;

            CustomDialogFragment dialog = new CustomDialogFragment(activity, CustomDialogFragment.DialogType.WARNING)
                    .setTitleText(title)
                    .setMessageText(message)
                    .setPositiveText(activity.getString(R.string.ok_big))
                    .setDialogCloseVisibility(false);

            if (closeActivity) {
                dialog.setPositiveClickListener(sender -> {
                    sender.dismiss();
                    activity.finishAffinity();
                });
            }
            if (!TextUtils.isEmpty(detail)) {
                String lineSeparator = System.getProperty("line.separator");
                dialog.setDetailClickListener(R.string.info, sender ->
                        sender.setMessageText((message == null ? "" : message) + lineSeparator + lineSeparator + detail));
            }
            dialog.show();
        });
    }

    // endregion

    // region Cultures

    /**
     * The selected language for multi-language values, otherwise the default language, e.g.
     * "tr-TR". Both come from LoginManager.
     */
    public String getCulture(boolean isMultiLanguage) {
        LoginManager loginManager = LoginManager.getInstance(mContext);
        return isMultiLanguage ? loginManager.getSelectedLanguage() : loginManager.getDefaultLanguage();
    }

    /**
     * The value for the selected culture. If it is missing or empty, the default culture's value,
     * then the first non-empty value is used. A null or empty map gives "".
     */
    public String getCulturedValue(Map<String, ?> values) {
        if (values == null || values.isEmpty()) return "";

        String value = getValueForCulture(values, getCulture(true));
        if (TextUtils.isEmpty(value)) value = getValueForCulture(values, getCulture(false));
        if (!TextUtils.isEmpty(value)) return value;

        for (Object item : values.values()) {
            if (item != null && !TextUtils.isEmpty(String.valueOf(item))) return String.valueOf(item);
        }
        return "";
    }

    /**
     * Reads the value kept under getCulture(isMultiLanguage); falls back like getCulturedValue.
     */
    public String getCulturedValue(boolean isMultiLanguage, Map<String, ?> values) {
        if (values == null) return "";
        String value = getValueForCulture(values, getCulture(isMultiLanguage));
        return TextUtils.isEmpty(value) ? getCulturedValue(values) : value;
    }

    public String getCulturedValueTree(LinkedTreeMap<String, ?> values) {
        return getCulturedValue(values);
    }

    /**
     * One editor entry per server language: id is the culture, text the language name, value the
     * current text for that culture ("" when missing) and promp the placeholder for it.
     */
    public List<SpinnerIdAndText> getCulturedValueMultiLanguage(Map<String, ?> values, @Nullable Map<String, ?> placeholders) {
        List<SpinnerIdAndText> items = new ArrayList<>();
        String selectedCulture = getCulture(true);

        for (Language language : getServerLanguages()) {
            SpinnerIdAndText item = new SpinnerIdAndText();
            item.id = language.culture;
            item.text = language.name;
            item.value = values == null ? "" : getValueForCulture(values, language.culture);
            item.promp = placeholders == null ? "" : getValueForCulture(placeholders, language.culture);
            if (TextUtils.isEmpty(item.promp) && placeholders != null) item.promp = getCulturedValue(placeholders);
            item.isSelected = language.culture != null && language.culture.equals(selectedCulture);
            item.isVisible = true;
            items.add(item);
        }
        return items;
    }

    /**
     * Culture to text for the edited entries: the edited text (temp) when there is one, otherwise
     * the entry's value.
     */
    public HashMap<String, String> getValueCulturedMultiLanguage(List<SpinnerIdAndText> items) {
        HashMap<String, String> values = new HashMap<>();
        if (items == null) return values;

        for (SpinnerIdAndText item : items) {
            if (item == null || item.id == null) continue;
            String text = item.temp != null ? item.temp : item.value;
            values.put(item.id, text == null ? "" : text);
        }
        return values;
    }

    /**
     * Empty editor entries for every server language. Only the selected language is visible at
     * first; the others are shown on request by the multi-language sheet.
     */
    public List<SpinnerIdAndText> getAllLanguages() {
        List<SpinnerIdAndText> items = new ArrayList<>();
        String selectedCulture = getCulture(true);

        for (Language language : getServerLanguages()) {
            SpinnerIdAndText item = new SpinnerIdAndText();
            item.id = language.culture;
            item.text = language.name;
            item.value = "";
            item.isSelected = language.culture != null && language.culture.equals(selectedCulture);
            item.isVisible = item.isSelected;
            items.add(item);
        }
        return items;
    }

    private List<Language> getServerLanguages() {
        List<Language> languages = new ServerLanguagesRepository((Application) mContext.getApplicationContext()).getAllServerLanguages();
        return languages == null ? new ArrayList<>() : languages;
    }

    /**
     * Looks up "tr-TR", then its language part "tr". Returns "" when neither has a value.
     */
    private String getValueForCulture(Map<String, ?> values, String culture) {
        if (TextUtils.isEmpty(culture)) return "";
        Object value = values.get(culture);
        if (value == null && culture.contains("-")) value = values.get(culture.split("-")[0]);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Upper case with the selected culture's rules, so "i" becomes "İ" in Turkish.
     */
    public String getUpperCase(String value) {
        if (value == null) return "";
        return value.toUpperCase(Locale.forLanguageTag(getCulture(true)));
    }

    /**
     * The character at index, or '-' when the text is empty or too short.
     */
    public char getChart(String value, int index) {
        if (value == null || index < 0 || index >= value.length()) return '-';
        return value.charAt(index);
    }

    /**
     * True when the text holds a character that is neither a letter, a digit nor a space.
     */
    public boolean isMatchCharacter(String value) {
        return value != null && value.matches(".*[^\\p{L}\\p{N}\\s].*");
    }

    /**
     * Removes every character that isMatchCharacter looks for.
     */
    public String replaceString(String value) {
        return value == null ? "" : value.replaceAll("[^\\p{L}\\p{N}\\s]", "");
    }

    /**
     * Initials of the first two words, upper-cased, e.g. "John Doe" gives "JD".
     */
    public String getNoImgString(String value) {
        if (TextUtils.isEmpty(value)) return "";
        StringBuilder initials = new StringBuilder();
        for (String word : value.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) initials.append(word.charAt(0));
        }
        return getUpperCase(initials.toString());
    }

    public boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // endregion

    // region Dates

    /**
     * A formatter in the current default locale. An invalid pattern gives "dd.MM.yyyy HH:mm".
     */
    public SimpleDateFormat getSimpleDateFormat(String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault());
        } catch (Exception e) {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        }
    }

    /**
     * Cuts the format at its first time letter, so "dd.MM.yyyy HH:mm" gives "dd.MM.yyyy".
     */
    public String getDatetimeFormatWithoutTime(String format) {
        if (TextUtils.isEmpty(format)) return format;
        int index = 0;
        while (index < format.length() && "HhKkmsSa".indexOf(format.charAt(index)) < 0) {
            index++;
        }
        return format.substring(0, index).replaceAll("[\\s:,.\\-/]+$", "");
    }

    /**
     * Reads the date with inputPattern, or with the known server formats when it is null, and
     * writes it with outputPattern. Text that cannot be read is returned unchanged.
     */
    public String dateTimeParser(String date, String outputPattern, @Nullable String inputPattern) {
        if (TextUtils.isEmpty(date)) return "";
        Date parsed = parseDate(date, inputPattern);
        if (parsed == null) return date;
        return getSimpleDateFormat(TextUtils.isEmpty(outputPattern) ? "dd.MM.yyyy HH:mm" : outputPattern).format(parsed);
    }

    /**
     * Like dateTimeParser; without an output pattern the data grid cell type picks one: "date"
     * gives the date only, "time" the time only, and any other type both.
     */
    public String datagridDateParser(String date, @Nullable String outputPattern, String cellType) {
        String pattern = outputPattern;
        if (TextUtils.isEmpty(pattern)) {
            if ("date".equals(cellType)) pattern = "dd.MM.yyyy";
            else if ("time".equals(cellType)) pattern = "HH:mm";
            else pattern = "dd.MM.yyyy HH:mm";
        }
        return dateTimeParser(date, pattern, null);
    }

    public boolean isDate(String value) {
        return !TextUtils.isEmpty(value) && parseDate(value, null) != null;
    }

    /**
     * The current time, cut to what pattern holds, e.g. to whole seconds.
     */
    public Date getCurrentDate(String pattern) {
        SimpleDateFormat format = getSimpleDateFormat(pattern);
        try {
            return format.parse(format.format(new Date()));
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Compares compareDate with date. LikeBefore and LikeAfter: compareDate lies before or after
     * date. LikeNowAndBefore and LikeNowAndAfter: date is not in the past (minute precision) and a
     * non-null compareDate lies before or after it. The between types check that thirdDate lies
     * between date and compareDate: LikeBeetwen excludes both ends, AndFirstDate includes date and
     * AndLastDate includes compareDate. A missing date needed by the check gives false.
     */
    public boolean isDateValid(Date date, Date compareDate, @Nullable Date thirdDate, DateCompareType compareType) {
        if (date == null || compareType == null) return false;

        switch (compareType) {
            case LikeBefore:
                return compareDate != null && compareDate.before(date);
            case LikeAfter:
                return compareDate != null && compareDate.after(date);
            case LikeNowAndBefore:
                return !isPast(date) && (compareDate == null || compareDate.before(date));
            case LikeNowAndAfter:
                return !isPast(date) && (compareDate == null || compareDate.after(date));
            case LikeBeetwen:
                return compareDate != null && thirdDate != null && thirdDate.after(date) && thirdDate.before(compareDate);
            case LikeBeetwenAndFirstDate:
                return compareDate != null && thirdDate != null && !thirdDate.before(date) && thirdDate.before(compareDate);
            case LikeBeetwenAndLastDate:
                return compareDate != null && thirdDate != null && thirdDate.after(date) && !thirdDate.after(compareDate);
            default:
                return false;
        }
    }

    private boolean isPast(Date date) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return date.before(now.getTime());
    }

    /**
     * Time from the date until now in words of the device language, e.g. "5 minutes ago". Text
     * that cannot be read is returned unchanged.
     */
    public String printDifference(String date) {
        if (TextUtils.isEmpty(date)) return "";
        Date parsed = parseDate(date, null);
        if (parsed == null) return date;
        return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    @Nullable
    private Date parseDate(String date, @Nullable String inputPattern) {
        if (!TextUtils.isEmpty(inputPattern)) {
            try {
                return new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(date);
            } catch (Exception e) {
                return null;
            }
        }

        String value = date.trim().replaceFirst("(\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1");
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Builds and shows a Material picker for the model's type on the current activity, and
     * returns it so callers can add listeners: a MaterialTimePicker for TimePicker, otherwise a
     * MaterialDatePicker. The title is used as the title text and as the fragment tag.
     */
    @SuppressWarnings("unchecked")
    public DialogFragment getMaterialPicker(MaterialModel model) {
        DialogFragment picker;

        switch (model.dateType) {
            case TimePicker: {
                Calendar calendar = Calendar.getInstance();
                if (model.selectedDate != null) calendar.setTime(model.selectedDate);
                picker = new MaterialTimePicker.Builder()
                        .setTimeFormat(model.use12Hours ? TimeFormat.CLOCK_12H : TimeFormat.CLOCK_24H)
                        .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                        .setMinute(calendar.get(Calendar.MINUTE))
                        .setTitleText(model.title)
                        .build();
                break;
            }
            case DateRangePicker: {
                MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker()
                        .setTitleText(model.title);
                if (model.pair != null) builder.setSelection((Pair<Long, Long>) model.pair);
                if (model.calendarConstraints != null) builder.setCalendarConstraints(model.calendarConstraints.build());
                picker = builder.build();
                break;
            }
            default: {
                MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                        .setTitleText(model.title);
                if (model.selectedDate != null) builder.setSelection(model.selectedDate.getTime());
                if (model.calendarConstraints != null) builder.setCalendarConstraints(model.calendarConstraints.build());
                picker = builder.build();
                break;
            }
        }

        if (mContext instanceof FragmentActivity) {
            picker.show(((FragmentActivity) mContext).getSupportFragmentManager(), model.title);
        }
        return picker;
    }

    // endregion

    // region Encryption

    /**
     * AES with the fixed key and IV, as URL-safe Base64 without line breaks, so the result can be
     * put in a URL. The same input always gives the same output. Returns "" on failure.
     */
    public String encrypt(String value) {
        if (value == null) return "";
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPTION_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), getIv());
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses encrypt. Returns "" when the value was not made by encrypt.
     */
    public String decrypt(String value) {
        if (TextUtils.isEmpty(value)) return "";
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPTION_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), getIv());
            byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private SecretKeySpec getSecretKey() {
        return new SecretKeySpec(ENCRYPTION_KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private IvParameterSpec getIv() {
        return new IvParameterSpec(ENCRYPTION_IV.getBytes(StandardCharsets.UTF_8));
    }

    // endregion

    // region Views, icons and device

    /**
     * Drawable id for an icon name, found by name with getIdentifier; "-", spaces and other
     * characters not allowed in resource names become "_". For iconType.all the name is tried as
     * it is and with the "synergy_" prefix; for iconType.flow the "synergy_event_" prefix is tried
     * first. Unknown names give synergy_event_default.
     */
    public int getIcon(iconType type, String iconName) {
        String name = iconName == null ? "" : iconName.trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]", "_");
        if (!TextUtils.isEmpty(name)) {
            String[] candidates = type == iconType.flow
                    ? new String[]{"synergy_event_" + name, "synergy_" + name, name}
                    : new String[]{name, "synergy_" + name};
            for (String candidate : candidates) {
                int id = mContext.getResources().getIdentifier(candidate, "drawable", mContext.getPackageName());
                if (id != 0) return id;
            }
        }
        return R.drawable.synergy_event_default;
    }

    /**
     * Font file name under assets/fonts for a Typeface style index.
     */
    public String getFontName(int fontIndex) {
        if (fontIndex < 0 || fontIndex >= FONT_NAMES.length) return FONT_NAMES[0];
        return FONT_NAMES[fontIndex];
    }

    /**
     * Converts dp to pixels with the screen density, rounded.
     */
    public int toDp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Screen width and height in pixels.
     */
    public int[] getScreenSize() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Hides view while the soft keyboard takes more than 15% of rootView's height, and shows it
     * again when the keyboard closes. A view that was already hidden is left hidden.
     */
    public void visibleViewWithKeyboard(View rootView, View view) {
        if (rootView == null || view == null) return;
        final boolean[] hiddenByKeyboard = {false};

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visibleFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int rootHeight = rootView.getRootView().getHeight();
            boolean isKeyboardOpen = rootHeight - visibleFrame.bottom > rootHeight * 0.15;

            if (isKeyboardOpen && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                hiddenByKeyboard[0] = true;
            } else if (!isKeyboardOpen && hiddenByKeyboard[0]) {
                view.setVisibility(View.VISIBLE);
                hiddenByKeyboard[0] = false;
            }
        });
    }

    /**
     * Loads the image at url into imageView, scaled to width x height dp when both are given.
     * isFinish is posted false while loading and true once the load succeeds or fails;
     * errorDrawable is shown on failure.
     */
    public void setImageViewImageResize(String url, ImageView imageView, Drawable errorDrawable, Integer width, Integer height, MutableLiveData<Boolean> isFinish) {
        RequestOptions options = new RequestOptions().error(errorDrawable);
        if (width != null && height != null && width > 0 && height > 0) {
            options = options.override(toDp(width), toDp(height));
        }

        if (isFinish != null) isFinish.postValue(false);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (isFinish != null) isFinish.postValue(true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isFinish != null) isFinish.postValue(true);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * A random fully opaque color of medium saturation and brightness, so white text stays
     * readable on it.
     */
    public int getRandomColor() {
        return Color.HSVToColor(new float[]{new Random().nextInt(360), 0.6f, 0.75f});
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // endregion
}
