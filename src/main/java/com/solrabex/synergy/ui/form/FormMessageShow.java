/*
 * Reads the server messages in a form's entities and shows them as soon as an instance is created.
 * Parsing turns the messages array into Message objects, and showMessages groups them by dialog
 * type and alert type. Popups come first, stepped through in one dialog. After the last popup,
 * validation toasters appear together in one closable snackbar. The remaining toasters then run
 * one by one on a background thread, held apart by their durations.
 */
package com.solrabex.synergy.ui.form;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.restApi.models.form.Entities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormMessageShow {

    private Entities mEntities;
    private FormActivity mFormActivity;
    private List<Message> mMessages = new ArrayList<>();

    enum DIALOGTYPE {
        TOASTER("TOASTER"),
        POPUP("POPUP"),
        SUMMARY("SUMMARY");

        private String name;

        DIALOGTYPE(String name) {
            this.name = name;
        }

        /**
         * Each name is used as a regex over the whole id, which for these plain words means an
         * exact match; any other id, such as "BANNER", falls back to POPUP.
         */
        public static DIALOGTYPE parse(String id) {
            DIALOGTYPE status = POPUP;
            for (DIALOGTYPE item : DIALOGTYPE.values()) {
                if (id.matches(item.getName())) {
                    status = item;
                    break;
                }
            }
            return status;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Parsing and showing run here, so newInstance both reads the messages and starts displaying
     * them.
     */
    private FormMessageShow(Entities entities, FormActivity formActivity) {
        mEntities = entities;
        mFormActivity = formActivity;
        startMessages();
    }

    public static FormMessageShow newInstance(Entities entities, FormActivity formActivity) {
        return new FormMessageShow(
                entities, formActivity
        );
    }

    private void startMessages() {
        // The try also covers showMessages: a message with a null dialogType, or a missing
        // "properties" or "messages" entry, throws before anything is shown, and the error is only
        // printed.
        try {
            // Reads the "messages" array from the "properties" object of the first entity
            for (JsonElement messageData : ((Map.Entry<String, JsonElement>) Linq.stream(mEntities.items.entrySet())
                    .select(m -> Linq.stream(Linq.stream(((JsonObject) m.getValue()).entrySet())
                            .where(p -> p.getKey().equals("properties"))
                            .select(Map.Entry::getValue).firstOrNull().getAsJsonObject().entrySet())
                            .where(x -> x.getKey().equals("messages")).firstOrNull())
                    .firstOrNull()).getValue().getAsJsonArray()) {

                // Each array element becomes one Message through Gson's field mapping by
                // serialized name.
                Message messages = new Gson().fromJson(messageData, Message.class);
                mMessages.add(messages);
            }
            showMessages();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    private void showMessages() {

        List<Message> snackBarList = new ArrayList<>();
        List<Message> popupList = new ArrayList<>();
        List<Message> summaryList = new ArrayList<>();
        List<Message> validationList = new ArrayList<>();

        for (Message message : mMessages) {
            switch (DIALOGTYPE.parse(message.dialogType.toUpperCase(Locale.ENGLISH))) {
                case POPUP:
                    popupList.add(message);
                    break;
                case TOASTER:
                    // A toaster whose alert type parses as VALIDATION goes to the grouped
                    // validation snackbar; every other toaster goes to the timed sequence.
                    if (CustomSnackBar.TYPE.parse(message.alertType.toUpperCase(Locale.ENGLISH)) == CustomSnackBar.TYPE.VALIDATION)
                        validationList.add(message);
                    else
                        snackBarList.add(message);
                    break;
                case SUMMARY:
                    summaryList.add(message);
                    break;
                default:
                    snackBarList.add(message);
            }
        }

        // The list is known to be non-empty, so the first next() is safe. One dialog is reused,
        // and each OK press loads the following message into it.
        if (!popupList.isEmpty())
            mFormActivity.runOnUiThread(() -> {
                Iterator<Message> popupListIterator = popupList.iterator();
                Message message = popupListIterator.next();
                CustomDialogFragment customDialog = new CustomDialogFragment(mFormActivity);
                customDialog.setTitleText(message.title);
                customDialog.setMessageText(message.text);
                customDialog.setPositiveText(R.string.ok);
                customDialog.setPositiveClickListener(v -> {
                    if (popupListIterator.hasNext()) {
                        Message nextMessage = popupListIterator.next();
                        customDialog.setTitleText(nextMessage.title);
                        customDialog.setMessageText(nextMessage.text);
                    } else {
                        // After the last popup, the chain continues with validation messages if
                        // any, else with the timed toasters.
                        customDialog.dismiss();
                        if (!validationList.isEmpty())
                            validateMessageShow(validationList, snackBarList);
                        else if (!snackBarList.isEmpty())
                            snackBarMessageShow(snackBarList);
                    }
                });
                customDialog.show();
            });

        else if (!validationList.isEmpty())
            validateMessageShow(validationList, snackBarList);
        else if (!snackBarList.isEmpty())
            snackBarMessageShow(snackBarList);
    }

    private void snackBarMessageShow(List<Message> list) {
        new Thread(() -> {
            // The class lock shows one run at a time; a later run waits until the running one
            // finishes.
            synchronized (FormMessageShow.class) {
            try {
                for (Message message : list) {
                    new CustomSnackBar(mFormActivity, CustomSnackBar.TYPE.parse(message.alertType.toUpperCase(Locale.ENGLISH)))
                            .setTitle(message.title)
                            .setMessage(message.text)
                            .show();
                    // The thread waits each message's duration in milliseconds before the next; a
                    // null duration falls back to 2000. For example, durations 1000, null and 3000
                    // hold the lock for about 6 seconds.
                    if (message.duration != null) {
                        Thread.sleep(message.duration);
                    } else {
                        Thread.sleep(2000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            }
        }).start();
    }

    private void validateMessageShow(List<Message> validationList, List<Message> snackBarList) {
        if (!validationList.isEmpty()) {
            List<String> msgList = new ArrayList<>();
            for (Message m : validationList) {
                // Each line reads title, " : ", text and a newline, so "Name" and "required" give
                // "Name : required\n".
                msgList.add(m.title + " : " + m.text + "\n");
            }

            CustomSnackBar csb = new CustomSnackBar(mFormActivity, CustomSnackBar.TYPE.VALIDATION);
            csb.setTitle(mFormActivity.getString(R.string.verificationError));
            csb.setDuration(CustomSnackBar.DURATION.VALIDATION);
            // The timed toasters start only when the close icon of this snackbar is tapped, so
            // validation messages are always acknowledged first.
            csb.setMultiValue(true, view -> {
                if (view.getId() == R.id.ivIconSnackCloseMultiText) {
                    csb.dismiss();
                    if (!snackBarList.isEmpty())
                        snackBarMessageShow(snackBarList);
                }
            });
            csb.setMessages(msgList);
            csb.show();
        }
    }

    class Message {
        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("dialogType")
        public String dialogType;

        @Expose
        @SerializedName("alertType")
        public String alertType;

        /**
         * Display time in milliseconds for one timed snackbar; snackBarMessageShow also falls back
         * to 2000 when it is null.
         */
        @Expose
        @SerializedName("duration")
        public Integer duration = 2000;
    }

}
