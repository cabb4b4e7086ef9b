/*
 * Renders a form control that lists attached documents grouped by category, and lets the user add,
 * describe, delete and download files. The constructor observes the control's stored data for this
 * form and control id, and rebuilds the category panels whenever a non-null copy arrives. A server
 * "LazyLoading" event supplies the target secret key and the file list. Edits made in the UI are
 * written back through the view model as JSON. Adding a file only posts an event on the default
 * EventBus. Downloads first ask the server for a URL and then queue the file with the platform
 * DownloadManager.
 */
package com.solrabex.synergy.ui.form.provider.view;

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
import com.solrabex.synergy.eventBus.RelatedDocumentsEvent;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FileManager;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlParameters;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentFile;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentsProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.RelatedDocumentsViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class RelatedDocumentsProvider extends BaseVisualControl implements IControlProvider<RelatedDocumentsProps> {
    /**
     * View model that supplies the observed control data and receives every serialized update made
     * by this provider.
     */
    private final RelatedDocumentsViewModel mViewModel;
    /**
     * Working copy of the control; the observer in the constructor replaces it, and server results
     * and user edits mutate it before it is serialized back.
     */
    private BaseComponent<RelatedDocumentsProps> mControlData;
    /**
     * Container for one inflated view per category; it is tagged with the control id and cleared
     * on each rebuild.
     */
    private LinearLayout mPnlCategories;

    public RelatedDocumentsProvider(FormActivity formActivity, RelatedDocumentsViewModel viewModel, BaseViewHolder holder) {
        // The view model's control data is round-tripped through Gson so the base class gets a
        // separate object, typed as an edit control with a String value.
        super(formActivity, holder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();

        // The observer skips null emissions, so the panels are only rebuilt from an actual stored
        // copy of this control.
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, baseComponentForDb -> {
            if (baseComponentForDb != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(baseComponentForDb), new TypeToken<BaseComponent<RelatedDocumentsProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        // Fires the lazy-load event keyed by the control's properties.name; the response is looked
        // up under that same key.
        runServerEvents("LazyLoading", mControlData.properties.name);
        this.initUI(R.layout.form_related_documents_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        this.mPnlCategories = (LinearLayout) mControlLayout.findViewById(R.id.pnlCategories);
    }

    /**
     * Builds the userEvent payload around the globally cached CreateFormResult for this form guid
     * and posts it with runForm. The argument map is always sent empty and formId is always 0.
     * mIsFinish stays true from the start until onTaskFinished clears it.
     */
    public void runServerEvents(String eventName, String componentId) {
        mIsFinish.postValue(true);
        CreateFormResult formResult = (CreateFormResult) synergyApplication.getGlobal(((FormActivity) mContext).mFormGuid);
        HashMap<String, Object> parameters = new HashMap<>();

        HashMap<String, Object> paramFormDefinition = new HashMap<>();
        paramFormDefinition.put("name", eventName);
        paramFormDefinition.put("controlId", componentId);
        paramFormDefinition.put("sender", "web");
        paramFormDefinition.put("runImmediately", true);
        paramFormDefinition.put("guid", ((FormActivity) mContext).mFormGuid);
        paramFormDefinition.put("argument", parameters);

        HashMap<String, Object> formParameter = new HashMap<>();
        formParameter.put("form", formResult.form);
        formParameter.put("formId", 0);

        formParameter.put("secretKey", formResult.secretKey);
        formParameter.put("userEvent", paramFormDefinition);

        // The first entry of form.data.result is passed along with the request, so the cached
        // result must hold at least one entry.
        FormManager.getInstance(mContext).runForm(formParameter, ((FormActivity) mContext).mServiceUrl, formResult.form.data.result.get(0), new TaskCompletedEventListener<CreateFormResult>(mContext) {
            @Override
            public void onTaskSuccess(CreateFormResult result) {
                // Pick up the target secret key and file list returned for this control
                JsonObject entityItems = result.form.data.entities.items.get(componentId);
                // A response with no entity for this control leaves the control data untouched.
                if (entityItems != null) {
                    for (Map.Entry<String, JsonElement> entity : entityItems.entrySet()) {
                        if (entity.getKey().equals("properties")) {
                            for (Map.Entry<String, JsonElement> componentProperties : entity.getValue().getAsJsonObject().entrySet()) {
                                if (componentProperties.getKey().equals("targetSecretKey")) {
                                    mControlData.properties.targetSecretKey = componentProperties.getValue().getAsString();
                                    // Each recognised property is saved as soon as it is read, so
                                    // a response with both keys triggers two writes.
                                    mViewModel.setControlData(mGson.toJson(mControlData));
                                } else if (componentProperties.getKey().equals("files")) {
                                    // The file list is rebuilt from scratch, so files are replaced
                                    // rather than merged with the previous list.
                                    List<RelatedDocumentFile> relatedDocumentFiles = new ArrayList<>();
                                    for (JsonElement element : componentProperties.getValue().getAsJsonArray()) {
                                        RelatedDocumentFile info = mGson.fromJson(element, RelatedDocumentFile.class);
                                        relatedDocumentFiles.add(info);
                                    }
                                    mControlData.properties.files = relatedDocumentFiles;
                                    mViewModel.setControlData(mGson.toJson(mControlData));
                                }
                            }

                        }
                    }

                }
            }


            @Override
            public void onTaskError(GenericResultModel result, boolean isOperationFinished) {
                super.onTaskError(result, isOperationFinished);
            }

            @Override
            public void onTaskFinished() {
                // Runs after both success and error, so the busy flag is reset in either case.
                mIsFinish.postValue(false);
            }
        });

    }

    @Override
    public void setControlAttributes() {
        // removeAllViews below makes this method safe to call on every observer emission, because
        // panels are rebuilt instead of appended.
        super.setControlAttributes();
        mPnlCategories.setTag(mControlData.id);
        List<SpinnerIdAndText> typeItems = new ArrayList<>();

        // The two add-type choices have ids "doc" and "media"; these ids are posted unchanged in
        // RelatedDocumentsEvent when the user picks from the bottom sheet.
        SpinnerIdAndText docType = new SpinnerIdAndText();
        docType.id = "doc";
        docType.text = mContext.getResources().getString(R.string.add_documents);
        docType.icon = "synergy_document_types";
        typeItems.add(docType);
        SpinnerIdAndText mediaType = new SpinnerIdAndText();
        mediaType.id = "media";
        mediaType.text = mContext.getResources().getString(R.string.add_media);
        mediaType.icon = "synergy_document_image";
        typeItems.add(mediaType);

        List<SpinnerIdAndText> optionItems = new ArrayList<>();
        SpinnerIdAndText fileDescription = new SpinnerIdAndText();
        fileDescription.id = "file_description";
        fileDescription.text = mContext.getResources().getString(R.string.file_description);

        SpinnerIdAndText fileDelete = new SpinnerIdAndText();
        fileDelete.id = "file_delete";
        fileDelete.text = mContext.getResources().getString(R.string.file_delete);

        SpinnerIdAndText show = new SpinnerIdAndText();
        show.id = "file_show";
        show.text = mContext.getResources().getString(R.string.file_show);

        SpinnerIdAndText download = new SpinnerIdAndText();
        download.id = "file_download";
        download.text = mContext.getResources().getString(R.string.file_download);
        // Only these two entries go into the per-file option sheet.
        optionItems.add(fileDescription);
        optionItems.add(fileDelete);

        mPnlCategories.removeAllViews();
        for (RelatedDocumentCategory item : mControlData.properties.categories) {
            createCategoriesLayout(item, typeItems, optionItems);
        }
    }

    /**
     * Inflates one category row with its add and info buttons and its file rows, then appends it
     * to mPnlCategories. Views are inflated with attachToRoot false and added explicitly at the
     * end.
     */
    private void createCategoriesLayout(RelatedDocumentCategory category,
                                        List<SpinnerIdAndText> typeItems, List<SpinnerIdAndText> optionItems) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View categoryItem = inflater.inflate(R.layout.form_related_documents_category_item, mPnlCategories, false);

        FontTextView txtCategoryName = (FontTextView) categoryItem.findViewById(R.id.txtCategoryName);
        ImageView imgAdd = (ImageView) categoryItem.findViewById(R.id.imgAdd);
        LinearLayout pnlFiles = (LinearLayout) categoryItem.findViewById(R.id.pnlFiles);

        // The info icon is shown only for a non-empty extension list, which also keeps the
        // substring below from running on an empty string.
        if (category.allowedFileExtensions != null && category.allowedFileExtensions.size() > 0) {
            ImageView imgInfo = (ImageView) categoryItem.findViewById(R.id.imgInfo);
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.setOnClickListener(view -> {

                String extensions = "";

                for (String str : category.allowedFileExtensions) {
                    extensions += str + ", ";
                }
                // Removes the trailing ", ". For example, ["pdf","docx"] builds "pdf, docx, " and
                // becomes "(pdf, docx)".
                extensions = "(" + extensions.substring(0, extensions.length() - 2) + ")";

                CustomDialogFragment customDialogFragment = new CustomDialogFragment(mContext);
                customDialogFragment.setTitleText(R.string.allowed_extensions);
                customDialogFragment.setMessageText(extensions);
                customDialogFragment.setPositiveText(R.string.ok);
                customDialogFragment.setPositiveClickListener((fragment) -> fragment.dismiss());
                customDialogFragment.show();
            });
        }

        imgAdd.setOnClickListener(view -> {
            view.requestFocus();
            // targetSecretKey comes only from the server event or the stored copy. Until it is
            // set, adding is refused with a snackbar.
            if (!TextUtils.isEmpty(mControlData.properties.targetSecretKey)) {
                // A list that is purely documents or purely media goes straight to the matching
                // picker. A mixed or missing list lets the user choose through the bottom sheet.
                switch (isMedia(category.allowedFileExtensions)) {
                    case Doc:
                        EventBus.getDefault().post(new RelatedDocumentsEvent(mControlData.id, category, "Form1", "doc"));
                        break;
                    case Media:
                        EventBus.getDefault().post(new RelatedDocumentsEvent(mControlData.id, category, "Form1", "media"));
                        break;
                    case Default:
                        CustomBottomSheetFragment spinnerBottomSheet = new CustomBottomSheetFragment();
                        spinnerBottomSheet.setItems(typeItems).alwaysCallSingleChoiceCallback()
                                .itemsCallbackSingleChoice(-1, (dialog, view1, which, item) -> {
                                    EventBus.getDefault().post(new RelatedDocumentsEvent(mControlData.id, category, "Form1", item.id));
                                    return true;
                                }).show(((FormActivity) mContext).getSupportFragmentManager(), spinnerBottomSheet.getTag());
                        break;
                }

            } else {
                new CustomSnackBar((Activity) mContext, CustomSnackBar.TYPE.DEFAULT).setTitle(mContext.getString(R.string.rd_permission_message)).setDuration(CustomSnackBar.DURATION.SHORT).show();
            }
        });
        // Selects this category's files by comparing categoryId, so every file must carry a
        // non-null category with a categoryId.
        List<RelatedDocumentFile> categoryList = Linq.stream(mControlData.properties.files).select(x -> x).where(x -> x.category.categoryId.equals(category.categoryId)).toList();

        // When maxFilesCount is null or not positive, the infinity sign is used. For example, 2
        // files with a max of 5 pass (name, 2, 5) to the format, while a max of 0 passes (name, 2,
        // "∞").
        txtCategoryName.setText(String.format(mContext.getString(R.string.attachments_count),
                Utility.getInstance(mContext).getCulturedValue(category.name), categoryList.size(),
                (category.maxFilesCount != null && category.maxFilesCount > 0) ? category.maxFilesCount : "\u221E"));

        for (RelatedDocumentFile item : categoryList) {
            View fileItem = inflater.inflate(R.layout.form_related_documents_file_item, pnlFiles, false);

            FontTextView txtFileName = (FontTextView) fileItem.findViewById(R.id.txtFileName);
            FontTextView txtFilePath = (FontTextView) fileItem.findViewById(R.id.txtFilePath);
            FontTextView txtFileCreateDate = (FontTextView) fileItem.findViewById(R.id.txtFileCreateDate);
            ImageView imgFileOption = (ImageView) fileItem.findViewById(R.id.imgFileOption);

            txtFileName.setText(item.name);
            txtFilePath.setText(item.path);
            // createDate is formatted as day, short month and year, for example "05 Mar 2021".
            txtFileCreateDate.setText(Utility.getInstance(mContext).dateTimeParser(item.createDate, "dd MMM yyyy", null));

            imgFileOption.setOnClickListener(view -> {
                view.requestFocus();
                CustomBottomSheetFragment spinnerBottomSheet = new CustomBottomSheetFragment();
                spinnerBottomSheet.setItems(optionItems).alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(-1, (dialog, view1, which, text) -> {
                            // Forwards the chosen option id, which clickEvent dispatches on.
                            clickEvent(item, text.id);
                            return true;
                        }).show(((FormActivity) mContext).getSupportFragmentManager(), spinnerBottomSheet.getTag());
            });
            pnlFiles.addView(fileItem);
        }
        // Tagging with categoryId lets a category row be located later by its id.
        categoryItem.setTag(category.categoryId);
        mPnlCategories.addView(categoryItem);
    }

    /**
     * Handles an option picked for one file. Changes to the file list are serialized back through
     * the view model, and ids that match no case do nothing.
     */
    private void clickEvent(RelatedDocumentFile item, String type) {
        switch (type) {
            case "file_description":
                new DescriptionDialogFragment(mContext).setHeaderText(item.name).setDescriptionText(item.description).setLines(1, 3).setPositiveText(mContext.getString(R.string.ok_big)).setPositiveClickListener((fragment) -> {
                    // The file is located with indexOf on the same object taken from
                    // mControlData.properties.files, so the list entry is edited in place before
                    // saving.
                    mControlData.properties.files.get(mControlData.properties.files.indexOf(item)).description = fragment.getDescriptionText();
                    mViewModel.setControlData(mGson.toJson(mControlData));
                    fragment.dismiss();
                }).setNegativeClickListener((fragment) -> fragment.dismiss()).setDialogCloseVisibility(true).show();
                break;
            case "file_download":
                getDownloadUrl(item);
                break;
            case "file_show":
            case "file_delete":
                mControlData.properties.files.remove(item);
                mViewModel.setControlData(mGson.toJson(mControlData));
                break;
        }
    }

    /**
     * Asks the server for a download URL using the file's secret key and name. The busy flag is
     * raised here and cleared when the request finishes; a successful reply goes on to
     * downloadFile.
     */
    private void getDownloadUrl(RelatedDocumentFile eventData) {
        mIsFinish.postValue(true);
        FileManager.getInstance(mContext).getDownloadUrl(new GetDownloadUrlParameters(eventData.secretKey, eventData.name), new TaskCompletedEventListener<GetDownloadUrlResult>(mContext) {
            @Override
            public void onTaskSuccess(GetDownloadUrlResult result) {
                downloadFile(eventData, result);
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isOperationFinished) {
                super.onTaskError(result, isOperationFinished);
            }

            @Override
            public void onTaskFinished() {
                mIsFinish.postValue(false);
            }
        });
    }

    /**
     * Queues a hidden background download into the app's external files directory.
     */
    private void downloadFile(RelatedDocumentFile eventData, GetDownloadUrlResult result) {
        File baseDir = mContext.getExternalFilesDir("/File");
        // When the file path resolves outside the base directory the method returns without any
        // message. The check is skipped when the external directory is unavailable or the path is
        // null.
        if (baseDir != null && eventData.path != null && !isInsideDirectory(baseDir, eventData.path)) {
            return;
        }
        // The full URL joins the service URL, the server main path and the relative downloadUrl
        // with slashes.
        String url = String.format("%s/%s/%s", LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getServerMainPath(), result.downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(eventData.description);
        request.setTitle(eventData.name);

        // The download is kept out of the system downloads list, and its notification is hidden.
        request.setVisibleInDownloadsUi(false);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        // The destination uses the same "/File" directory and relative path that the check above
        // validated.
        request.setDestinationInExternalFilesDir(mContext, "/File", eventData.path);
        // requireNonNull turns a missing download service into a NullPointerException instead of a
        // silent no-op.
        Objects.requireNonNull((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Log.e("testttt", "download finished");
    }

    /**
     * Returns true only when subPath, resolved against baseDir, stays at or below baseDir.
     */
    private boolean isInsideDirectory(File baseDir, String subPath) {
        try {
            String basePath = baseDir.getCanonicalPath();
            // Canonical paths resolve ".." segments and symlinks. For example, base /data/File
            // with "../x" resolves to /data/x and fails the check.
            String targetPath = new File(baseDir, subPath).getCanonicalPath();
            // Appending the separator stops a sibling such as /data/FileOther from passing a plain
            // prefix test against /data/File.
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved it counts as outside, so no download is queued.
            return false;
        }
    }

    // Doc if no allowed extension is a media type, Media if all are, otherwise Default
    private FormEnums.ExtensionCategory isMedia(List<String> allowedExtensions) {
        // retainAll keeps only the media extensions that also appear in the allowed list, using
        // exact and case-sensitive string matches. For example, if the media array held jpg and
        // png, then ["jpg","pdf"] keeps 1 of 2 and gives Default, while ["jpg"] keeps 1 of 1 and
        // gives Media.
        if (allowedExtensions != null && allowedExtensions.size() > 0) {
            String[] arrays = mContext.getResources().getStringArray(R.array.mediaExtensions);
            List<String> arraysList = new ArrayList<>();
            Collections.addAll(arraysList, arrays);
            arraysList.retainAll(allowedExtensions);
            if (arraysList.size() == 0) {
                return FormEnums.ExtensionCategory.Doc;
            } else if (arraysList.size() == allowedExtensions.size()) {
                return FormEnums.ExtensionCategory.Media;
            }
        }
        return FormEnums.ExtensionCategory.Default;
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<RelatedDocumentsProps> mControlData) {
    }
}
