/*
 * Turns message maps taken from form responses into Message objects and shows them in three
 * queues. Alert messages come first, one after another in a single dialog. When the last one is
 * closed, snackbar and summary messages are shown together: a bottom sheet if there are more than
 * two, otherwise one snackbar at a time from a background thread. Map entries that fail to convert
 * are skipped without notice.
 */
package com.solrabex.synergy.ui.formWithWebView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.FormMessageBottomSheetFragment;
import com.solrabex.synergy.helpers.Utility;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FormMessageShow {
    private final FormWebViewActivity mFormWebViewActivity;
    private final List<Message> mSnackbar = new ArrayList<>();
    private final List<Message> mAlertDialog = new ArrayList<>();
    private final List<Message> mSummary = new ArrayList<>();
    private final Gson mGson = new Gson();

    public FormMessageShow(FormWebViewActivity formWebViewActivity) {
        mFormWebViewActivity = formWebViewActivity;
        // The queues are still empty here, so this call shows nothing.
        showMessages();
    }

    public static FormMessageShow newInstance(FormWebViewActivity formWebViewActivity) {
        return new FormMessageShow(formWebViewActivity);
    }

    /**
     * All three lists must be non-null. Each map is converted to a Message and queued, and the
     * loading indicator is hidden only when at least one list has entries. showMessages runs in
     * every case.
     */
    public FormMessageShow showMessage(List<LinkedTreeMap<?, ?>> snackbar, List<LinkedTreeMap<?, ?>> alertDialog, List<LinkedTreeMap<?, ?>> summary) {
        if (summary.size() > 0 || alertDialog.size() > 0 || snackbar.size() > 0) {
            Utility.getInstance(mFormWebViewActivity).hideLoading();

            for (LinkedTreeMap<?, ?> message : snackbar) {
                try {
                    // The map is turned back into JSON so Gson can bind it to Message, including
                    // the alternate "name" and "messages" keys.
                    Message messageItem = mGson.fromJson(mGson.toJson(message), Message.class);
                    // A text given as a map is replaced with the localized value picked from it.
                    if (messageItem.text instanceof LinkedTreeMap) {
                        messageItem.text = Utility.getInstance(mFormWebViewActivity).getCulturedValueTree((LinkedTreeMap) messageItem.text);
                    }
                    mSnackbar.add(messageItem);
                } catch (Exception ignored) {

                }
            }

            for (LinkedTreeMap<?, ?> message : alertDialog) {
                try {
                    Message messageItem = mGson.fromJson(mGson.toJson(message), Message.class);
                    if (messageItem.text instanceof LinkedTreeMap) {
                        messageItem.text = Utility.getInstance(mFormWebViewActivity).getCulturedValueTree((LinkedTreeMap) messageItem.text);
                    }
                    mAlertDialog.add(messageItem);
                } catch (Exception ignored) {

                }
            }

            for (LinkedTreeMap<?, ?> message : summary) {
                try {
                    Message messageItem = mGson.fromJson(mGson.toJson(message), Message.class);
                    if (messageItem.text instanceof LinkedTreeMap) {
                        messageItem.text = Utility.getInstance(mFormWebViewActivity).getCulturedValueTree((LinkedTreeMap) messageItem.text);
                    }
                    mSummary.add(messageItem);
                } catch (Exception ignored) {

                }
            }

        }
        showMessages();
        return this;
    }

    private void showMessages() {
        if (!mAlertDialog.isEmpty()) {
            // The queue is copied and cleared before showing, so messages queued later form the
            // next batch rather than joining this one.
            List<Message> alertDialog = new ArrayList<>(mAlertDialog);
            mAlertDialog.clear();
            mFormWebViewActivity.runOnUiThread(() -> {
                Iterator<Message> iterator = alertDialog.iterator();
                // The list is known to be non-empty, so next() always returns an element here.
                Message first = iterator.next();
                CustomDialogFragment dialog = new CustomDialogFragment(mFormWebViewActivity, CustomDialogFragment.DialogType.parse(first.alertType));
                dialog.setTitleText(first.title);
                dialog.setMessageText(first.text.toString());

                dialog.setPositiveText(R.string.ok);
                // OK reuses the same dialog for the next alert, updating title, text and type.
                // With three alerts it takes three taps: the first two advance, and the third
                // closes the dialog and moves on to the snackbar messages.
                dialog.setPositiveClickListener((dialogFragment -> {
                    if (iterator.hasNext()) {
                        Message next = iterator.next();
                        dialog.setTitleText(next.title);
                        dialog.setMessageText(next.text.toString());
                        dialog.changeDialogType(CustomDialogFragment.DialogType.parse(next.alertType));
                    } else {
                        dialog.dismiss();
                        snackBarMessageShow();
                    }
                }));
                dialog.show();

            });
        } else {
            snackBarMessageShow();
        }
    }

    private void snackBarMessageShow() {
        List<Message> snackbar = new ArrayList<>(mSnackbar);
        // Summary messages come after snackbar messages in the merged batch.
        snackbar.addAll(mSummary);
        mSnackbar.clear();
        mSummary.clear();
        // Three or more messages go to one bottom sheet; one or two are shown as separate
        // snackbars.
        if (snackbar.size() > 2) {
            new FormMessageBottomSheetFragment(mFormWebViewActivity, snackbar).show(mFormWebViewActivity.getSupportFragmentManager(), "Message");
        } else {
            if (snackbar.size() > 0) {
                new Thread(() -> {
                    // The class lock shows one batch at a time; a later batch waits until the
                    // running one finishes.
                    synchronized (FormMessageShow.class) {
                    try {
                        Iterator<Message> messageIterator = snackbar.iterator();
                        while (messageIterator.hasNext()) {
                            Message next = messageIterator.next();
                            mFormWebViewActivity.runOnUiThread(() -> new CustomSnackBar(mFormWebViewActivity, CustomSnackBar.TYPE.parse(next.alertType.toUpperCase(Locale.ENGLISH)))
                                    .setTitle(next.title)
                                    .setMessage(next.text.toString())
                                    .show());

                            // A null duration falls back to 2000 ms. With durations 3000 and null,
                            // the first snackbar is posted, the thread waits 3 s, posts the second
                            // and waits 2 s, then releases the lock.
                            if (next.duration != null) {
                                Thread.sleep(next.duration);
                            } else Thread.sleep(2000);
                        }
                    } catch (Exception ignored) {
                    }
                    }
                }).start();
            }
        }
    }


    public enum DIALOGTYPE {
        TOASTER("TOASTER"),
        POPUP("POPUP"),
        SUMMARY("SUMMARY");

        private final String name;

        DIALOGTYPE(String name) {
            this.name = name;
        }

        /**
         * String.matches treats each name as a regular expression; the names are plain words, so
         * only an exact match succeeds. Anything unmatched maps to POPUP, and a null argument
         * throws.
         */
        public static DIALOGTYPE parse(String stringValue) {
            for (DIALOGTYPE dialogType : DIALOGTYPE.values()) {
                if (stringValue.matches(dialogType.getName())) {
                    return dialogType;
                }
            }
            return POPUP;
        }

        public String getName() {
            return this.name;
        }

    }

    /**
     * Bound by Gson: title also accepts the key "name" and text the key "messages". text is an
     * Object because it can arrive as a plain string or as a map of localized values.
     */
    public static class Message {
        @Expose
        @SerializedName(value = "dialogType")
        public String dialogType;

        @Expose
        @SerializedName(value = "alertType")
        public String alertType;

        /**
         * The 2000 ms default stays when the JSON has no duration key.
         */
        @Expose
        @SerializedName(value = "duration")
        public Integer duration = 2000;

        @Expose
        @SerializedName(value = "title", alternate = {"name"})
        public String title;

        @Expose
        @SerializedName(value = "text", alternate = {"messages"})
        public Object text;

        /**
         * Gson uses this no-argument constructor, so field initializers such as the duration
         * default still run.
         */
        public Message(){

        }
    }

}
