/*
 * Renders a form's related-documents field as one card per attachment category. Each card lists
 * the files linked to that category and has buttons to add files, to pick from the document
 * manager and to view the allowed extensions, plus an option menu for each file. Every data update
 * rebuilds the whole category panel through setControlAttributes and createCategoriesLayout. User
 * actions reach the form's WebView page by loading javascript: triggerEvent URLs whose JSON
 * payload is escaped by toJsStringContent. File picking starts by posting a
 * RelatedDocumentsEventWithWebView on the EventBus or by showing DocumentManagerFragment. A
 * download first fetches a URL through FileManager, then hands the file to the system
 * DownloadManager.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.DescriptionDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.enums.RelatedDocumentAddingMode;
import com.solrabex.synergy.eventBus.RelatedDocumentsEventWithWebView;
import com.solrabex.synergy.helpers.DocumentUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FileManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlParameters;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlResult;
import com.solrabex.synergy.ui.documentManager.DocumentManagerFragment;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentFile;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentsProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.RelatedDocumentsViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class RelatedDocumentsProvider extends BaseVisualControl implements IControlProvider<RelatedDocumentsProps> {

    private BaseComponent<RelatedDocumentsProps> mControlData;
    private LinearLayout mPnlCategories;

    public RelatedDocumentsProvider(FormWebViewActivity mContext, RelatedDocumentsViewModel relatedDocumentsViewModel, BaseViewHolder helper) {
        // The base class gets a JSON-copied view of the data typed as a String-valued edit
        // control, while this class keeps the full related-documents properties in mControlData.
        super(mContext, helper, new Gson().fromJson(new Gson().toJson(relatedDocumentsViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        mControlData = relatedDocumentsViewModel.getControlData();
        // Each non-null update is copied again into a new component and redraws every category
        // card.
        relatedDocumentsViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, controlData -> {
            if (controlData != null) {
                mControlData = mGson.fromJson(mGson.toJson(controlData), new TypeToken<BaseComponent<RelatedDocumentsProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_related_documents_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        // No listener is bound here; click handlers are attached for each category and each file
        // while the panel is built.
        mPnlCategories = mControlLayout.findViewById(R.id.pnlCategories);
    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        mPnlCategories.setTag(mControlData.id);

        // These are the choices the add button offers when a category's extensions permit both
        // documents and media; the chosen id, doc or media, is what gets posted on the EventBus.
        List<SpinnerIdAndText> items = new ArrayList<>();

        SpinnerIdAndText doc = new SpinnerIdAndText();
        doc.id = "doc";
        doc.text = mContext.getResources().getString(R.string.add_documents);
        doc.icon = "synergy_document_types";
        items.add(doc);

        SpinnerIdAndText media = new SpinnerIdAndText();
        media.id = "media";
        media.text = mContext.getResources().getString(R.string.add_media);
        media.icon = "synergy_document_image";
        items.add(media);

        // These are the entries of each file's option menu; their ids are the keys clickEvent
        // switches on.
        List<SpinnerIdAndText> fileOptions = new ArrayList<>();

        SpinnerIdAndText fileDescription = new SpinnerIdAndText();
        fileDescription.id = "file_description";
        fileDescription.text = mContext.getResources().getString(R.string.file_description);
        fileDescription.icon = "synergy_description";
        fileOptions.add(fileDescription);

        SpinnerIdAndText fileShow = new SpinnerIdAndText();
        fileShow.id = "file_show";
        fileShow.text = mContext.getResources().getString(R.string.file_show);

        SpinnerIdAndText fileDownload = new SpinnerIdAndText();
        fileDownload.id = "file_download";
        fileDownload.text = mContext.getResources().getString(R.string.file_download);

        SpinnerIdAndText fileDelete = new SpinnerIdAndText();
        fileDelete.id = "file_delete";
        fileDelete.text = mContext.getResources().getString(R.string.file_delete);
        fileDelete.icon = "synergy_delete";
        fileOptions.add(fileDelete);

        // Clearing the panel before rebuilding keeps repeated updates from stacking duplicate
        // category cards.
        mPnlCategories.removeAllViews();

        // One card is built for each category, in the order the properties list them.
        for (RelatedDocumentCategory cat : mControlData.properties.categories) {
            createCategoriesLayout(cat, items, fileOptions);
        }
    }

    private void createCategoriesLayout(RelatedDocumentCategory cat, List<SpinnerIdAndText> items, List<SpinnerIdAndText> fileOptions) {
        // addingMode decides which of the add and folder buttons the card shows and which
        // empty-state message it uses.
        String addKey = mControlData.properties.addingMode;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The card is inflated against the panel for its layout params but attached only at the
        // end, once all of its content is filled in.
        View categoryView = inflater.inflate(R.layout.form_related_documents_category_item, mPnlCategories, false);

        FontTextView txtCategoryName = categoryView.findViewById(R.id.txtCategoryName);
        ImageView imgFolder = categoryView.findViewById(R.id.imgFolder);
        ImageView imgAdd = categoryView.findViewById(R.id.imgAdd);
        LinearLayout pnlFiles = categoryView.findViewById(R.id.pnlFiles);

        pnlFiles.removeAllViews();

        // The info icon appears only for categories with at least one allowed extension, so the
        // trimming below never runs on an empty builder.
        if (cat.allowedFileExtensions != null && cat.allowedFileExtensions.size() > 0) {
            ImageView imgInfo = categoryView.findViewById(R.id.imgInfo);
            imgInfo.setVisibility(View.VISIBLE);

            imgInfo.setOnClickListener(view -> {
                StringBuilder extensionsStr = new StringBuilder();

                for (String ex : cat.allowedFileExtensions) {
                    extensionsStr.append(ex).append(", ");
                }

                // This drops the trailing separator and then wraps the list: pdf and docx give
                // "pdf, docx, ", then "pdf, docx", then "(pdf, docx)".
                extensionsStr = new StringBuilder(extensionsStr.substring(0, extensionsStr.length() - 2));

                extensionsStr = new StringBuilder("(" + extensionsStr + ")");

                CustomDialogFragment simpleDialog = new CustomDialogFragment(mContext);
                simpleDialog.setTitleText(R.string.allowed_extensions);
                simpleDialog.setMessageText(extensionsStr.toString());
                simpleDialog.setPositiveText(R.string.ok);
                simpleDialog.setPositiveClickListener(dialog -> dialog.dismiss());
                simpleDialog.show();
            });
        }

        String statusMessage = "";
        // Mode All shows both buttons, Local shows only the add button and DM only the folder
        // button. Any other parsed value leaves the layout's visibility and an empty status
        // message.
        switch (RelatedDocumentAddingMode.parse(addKey)) {
            case All:
                imgAdd.setVisibility(View.VISIBLE);
                imgFolder.setVisibility(View.VISIBLE);
                statusMessage = mContext.getString(R.string.empty_related_for_all);
                break;
            case Local:
                imgFolder.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
                statusMessage = mContext.getString(R.string.empty_related_for_local);
                break;
            case DM:
                imgFolder.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                statusMessage = mContext.getString(R.string.empty_related_for_DM);
                break;
        }

        // Adding needs a non-empty targetSecretKey; without it, only a permission snackbar is
        // shown.
        imgAdd.setOnClickListener(v -> {
            v.requestFocus();
            if (!TextUtils.isEmpty(mControlData.properties.targetSecretKey)) {
                // The page is told which adding mode and category the file selector is opening
                // for. The data goes as a JSON object with addKey and categoryId inside a
                // single-quoted JS string argument.
                HashMap<String, String> jsonData = new HashMap<>();
                jsonData.put("addKey", mControlData.properties.addingMode);
                jsonData.put("categoryId", cat.categoryId);

                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                    String command = String.format("javascript:window.SynergyAndroid.triggerEvent(" +
                            "\"%s\"," +
                            "\"%s\"," +
                            "'%s'" +
                            ")", mControlData.id, "trigger:OnOpenFileSelector", toJsStringContent(mGson.toJson(jsonData)));
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(command);
                });

                // isMedia classifies the category's allowed extensions. Doc or Media posts that
                // kind at once, while Default lets the user choose first. Each event carries the
                // control id, the category, the literal Form1 and the kind.
                switch (DocumentUtility.getInstance(mContext).isMedia(cat.allowedFileExtensions)) {
                    case Default:
                        // Extensions allow both kinds, so let the user pick documents or media
                        CustomBottomSheetFragment singleChoiceDialog = new CustomBottomSheetFragment();
                        singleChoiceDialog.setItems(items)
                                .alwaysCallSingleChoiceCallback()
                                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                                    EventBus.getDefault().post(new RelatedDocumentsEventWithWebView(mControlData.id, cat, "Form1", text.id));
                                    return true;
                                }).show(((FormWebViewActivity) mContext).getSupportFragmentManager(), singleChoiceDialog.getTag());
                        break;
                    case Doc:
                        EventBus.getDefault().post(new RelatedDocumentsEventWithWebView(mControlData.id, cat, "Form1", "doc"));
                        break;
                    case Media:
                        EventBus.getDefault().post(new RelatedDocumentsEventWithWebView(mControlData.id, cat, "Form1", "media"));
                        break;
                }
            } else {
                new CustomSnackBar((Activity) mContext, CustomSnackBar.TYPE.DEFAULT).setTitle(mContext.getString(R.string.rd_permission_message)).setDuration(CustomSnackBar.DURATION.SHORT).show();
            }
        });

        String finalStatusMessage = statusMessage;
        // The folder button opens the document manager limited to the category's maxFilesCount. It
        // passes a one-entry map from this control's id to the category id.
        imgFolder.setOnClickListener(v -> {
            HashMap<String, String> rdComponentInfo = new HashMap<>();
            rdComponentInfo.put(mControlData.id, cat.categoryId);

            DocumentManagerFragment managerFragment = new DocumentManagerFragment(mContext);
            managerFragment.setCancelable(true);
            managerFragment.setLimit(cat.maxFilesCount);
            managerFragment.setRDComponentInfo(rdComponentInfo);
            managerFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), "DocuumentFragmentManager");
        });

        // Only files whose category id matches this card's are kept; select(e -> e) is an identity
        // projection.
        List<RelatedDocumentFile> categoryFiles = Linq.stream(mControlData.properties.files)
                .select(e -> e)
                .where(e -> e.category.categoryId.equals(cat.categoryId))
                .toList();

        // The header fills attachments_count with the localized name, the file count and the
        // limit. A null or non-positive maxFilesCount shows ∞, so 2 files with limit 5 pass (name,
        // 2, 5), and with limit 0 pass (name, 2, ∞).
        txtCategoryName.setText(String.format(mContext.getString(R.string.attachments_count),
                Utility.getInstance(mContext).getCulturedValue(cat.name),
                categoryFiles.size(),
                (cat.maxFilesCount != null && cat.maxFilesCount > 0) ? cat.maxFilesCount : "∞"));
        // Each file row is inflated without attaching, then added to pnlFiles once its texts and
        // menu are set.
        for (RelatedDocumentFile item : categoryFiles) {
            View dataView = inflater.inflate(R.layout.form_related_documents_file_item, pnlFiles, false);

            FontTextView txtFileName = dataView.findViewById(R.id.txtFileName);
            FontTextView txtFilePath = dataView.findViewById(R.id.txtFilePath);
            FontTextView txtFileCreateDate = dataView.findViewById(R.id.txtFileCreateDate);
            ImageView imgFileOption = dataView.findViewById(R.id.imgFileOption);

            txtFileName.setText(item.name);
            txtFilePath.setText(item.path);
            txtFileCreateDate.setText(DocumentUtility.getInstance(mContext).getDateParser(item.createDate, "dd MMM yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS"));

            // The option menu hands the chosen entry's id to clickEvent together with the file
            // this row shows.
            imgFileOption.setOnClickListener(v -> {
                v.requestFocus();
                CustomBottomSheetFragment singleChoiseDialog = new CustomBottomSheetFragment();
                singleChoiseDialog.setItems(fileOptions)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                            clickEvent(item, text.id);
                            return true;
                        }).show(((FormWebViewActivity) mContext).getSupportFragmentManager(), singleChoiseDialog.getTag());
            });

            pnlFiles.addView(dataView);
        }

        // An empty category shows a placeholder whose text includes the mode-specific status
        // message chosen above.
        if (categoryFiles.size() == 0) {
            View emptyView = inflater.inflate(R.layout._view_empty_related_documents, pnlFiles, false);

            FontTextView emptyText = emptyView.findViewById(R.id.textViewMessage);
            emptyText.setText(String.format(mContext.getString(R.string.empty_related_document), finalStatusMessage));

            pnlFiles.addView(emptyView);
        }

        // The card is tagged with its category id, while the panel itself carries the control id.
        categoryView.setTag(cat.categoryId);
        mPnlCategories.addView(categoryView);
    }

    /**
     * Dispatches a file menu choice, and unknown keys do nothing. Description edits and removals
     * go to the page as triggerEvent calls; downloads go through getDownloadUrl.
     */
    private void clickEvent(RelatedDocumentFile item, String key) {
        HashMap<String, String> jsonData = new HashMap<>();

        switch (key) {
            case "file_description":
                // The dialog opens on the file's current description. Its positive button sends
                // OnChangeFileDescription with fileId and the edited text, then closes the dialog.
                new DescriptionDialogFragment(mContext)
                        .setHeaderText(item.name)
                        .setDescriptionText(item.description)
                        .setLines(1, 3)
                        .setPositiveText(mContext.getString(R.string.ok_big))
                        .setPositiveClickListener((dialog) -> {
                            HashMap<String, String> jsonDataSave = new HashMap<>();
                            jsonDataSave.put("fileId", item.id);
                            jsonDataSave.put("description", dialog.getDescriptionText());

                            ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                String command = String.format("javascript:window.SynergyAndroid.triggerEvent(" +
                                        "\"%s\"," +
                                        "\"%s\"," +
                                        "'%s'" +
                                        ")", mControlData.id, "trigger:OnChangeFileDescription", toJsStringContent(mGson.toJson(jsonDataSave)));
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(command);
                            });
                            dialog.dismiss();
                        }).setNegativeClickListener((dialog -> dialog.dismiss()))
                        .setDialogCloseVisibility(true)
                        .show();
                break;
            // Both keys send OnDeleteFile with the file id and the eventKey unlinkMobile.
            case "file_delete":
            case "file_show":
                jsonData.put("fileId", item.id);
                jsonData.put("eventKey", "unlinkMobile");

                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                    String command = String.format("javascript:window.SynergyAndroid.triggerEvent(" +
                            "\"%s\"," +
                            "\"%s\"," +
                            "'%s'" +
                            ")", mControlData.id, "trigger:OnDeleteFile", toJsStringContent(mGson.toJson(jsonData)));
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(command);
                });
                break;
            case "file_download":
                getDownloadUrl(item);
                break;
        }
    }

    /**
     * Makes a JSON string fit inside the single-quoted JS argument of a javascript: URL.
     * Backslashes are doubled first, so the backslashes added by the later replacements are not
     * doubled again. Quotes are escaped, so a'b becomes a\'b. A percent sign becomes the JS escape
     * \x25, which the script still reads as %, so the URL text holds no literal percent sign.
     */
    private static String toJsStringContent(String value) {
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25");
    }

    /**
     * Resolves a server download path from the file's secretKey and name; on success downloadFile
     * starts the download. Errors fall to the listener's default handling, and onTaskFinished does
     * nothing.
     */
    private void getDownloadUrl(RelatedDocumentFile item) {
        FileManager.getInstance(mContext).getDownloadUrl(new GetDownloadUrlParameters(item.secretKey, item.name), new TaskCompletedEventListener<GetDownloadUrlResult>(mContext) {
            @Override
            public void onTaskSuccess(GetDownloadUrlResult result) {
                downloadFile(item, result);
            }

            @Override
            public void onTaskError(GenericResultModel resultModel, boolean isExpectedError) {
                super.onTaskError(resultModel, isExpectedError);
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    private void downloadFile(RelatedDocumentFile item, GetDownloadUrlResult result) {
        DownloadManager downloadmanager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The full URL joins the service URL, the server main path and the returned relative path
        // with slashes; for example, S, P and f/1 give S/P/f/1.
        String serverUrl = LoginManager.getInstance(mContext).getServiceURL() + "/" + LoginManager.getInstance(mContext).getServerMainPath() + "/" + result.downloadUrl;
        Uri uri = Uri.parse(serverUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(item.description);
        request.setTitle(item.name);
        // The download runs with no notification and is hidden from the system downloads list.
        request.setVisibleInDownloadsUi(false);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        // The file lands in the app's external files directory under /File, at the file's stored
        // path.
        request.setDestinationInExternalFilesDir(mContext, "/File", item.path);

        // requireNonNull throws at once if the download service is unavailable, rather than
        // failing on the enqueue call.
        Objects.requireNonNull(downloadmanager).enqueue(request);
        Log.e("testttt", "download finished");
    }

    /**
     * Nothing is bound here; every click handler is attached in createCategoriesLayout as the
     * cards are built.
     */
    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<RelatedDocumentsProps> component) {

    }
}
