/*
 * Runs a dynamic form screen and uploads related documents for it. Launch extras are read into a
 * props object and a FormViewModel is built from them; the first finished load result fills the
 * RecyclerView adapter and sets the caption, style, toolbar actions and bottom bar. A
 * related-document control posts a RelatedDocumentsEvent over EventBus, and the activity stores
 * that control id and category before opening a picker. Each picked file is checked against the
 * category's size, count and extension limits. Each accepted file then gets a server record, its
 * upload parts and its path, and its byte ranges are uploaded. When every file of the pick has
 * finished or failed, the finished ones are merged into the control's "files" property and written
 * back, and the per-pick fields are reset.
 */
package com.solrabex.synergy.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.eventBus.RelatedDocumentsEvent;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FileManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.Language;
import com.solrabex.synergy.restApi.parameters.file.ContentInfo;
import com.solrabex.synergy.restApi.parameters.file.CreateFilePathParameters;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.restApi.parameters.file.GetPathsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetPathsResult;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsResult;
import com.solrabex.synergy.restApi.parameters.file.UploadPart;
import com.solrabex.synergy.restApi.parameters.file.UploadPartResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.provider.models.common.Style;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentFile;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormActivity extends BaseActivity {

    private RecyclerView mRVForm;
    public FormViewModel mFormViewModel;
    public FormAdapter mFormAdapter;
    public static long mTimerTime = 1000;
    /**
     * Default instance used by the data-grid modes, which only fill single fields; CreateForm and
     * OpenForm replace the whole object with the deserialized menu node.
     */
    public FormViewModelProps mFormViewModelProps = new FormViewModelProps();
    /**
     * Base service address for the adapter; initUI builds nothing while it is empty, and a
     * non-empty serviceUrl in the load result replaces it.
     */
    public String mServiceUrl;
    public String mUrl;
    /**
     * Per-pick state: set by onRelatedDocumentsEvent, read while picked files are checked and
     * uploaded, and nulled again by updateRelatedDocumentControlData.
     */
    private String mEventControlId;
    private String mEventFormId;
    private RelatedDocumentCategory mRelatedDocumentCategory;
    /**
     * One entry per file the server created during the current pick, found again by localId, which
     * is the file's index in the filtered pick list.
     */
    private final List<RelatedDocumentFile> mRelatedDocumentFiles = new ArrayList<>();
    /**
     * Random key for this activity instance, under which the form's main data is stored globally
     * and in the component database.
     */
    public String mFormGuid;

    /**
     * Counts files of the current pick that finished uploading or failed; when it equals the pick
     * size, the results are written back. With three files, the third completion triggers the
     * write.
     */
    int mFileUploadedCount = 0;

    /**
     * Debounce flag for toolbar taps, cleared by a delayed handler.
     */
    private boolean mOptionsItemClicked = false;


    /**
     * Replaced by the load result's toolbar actions; both the toolbar bottom sheet and the bottom
     * bar read it when they are opened.
     */
    private List<ActionItem> toolbarActionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        // Created before initUI, because the load observer stores data under this key.
        mFormGuid = UUID.randomUUID().toString();
        // Hidden by the load observer once loading finishes, whether it succeeded or failed.
        Utility.getInstance(this).showLoading();
        // Must run before setActionBarToolbar and initUI, which both depend on formOpenType and
        // mServiceUrl set here.
        getExtras();
        setActionBarToolbar();
        initUI();

        View decorView = getWindow().getDecorView();
        Utility.getInstance(this).visibleViewWithKeyboard(decorView, findViewById(R.id.mainBottomBar));
    }

    @Override
    protected void onDestroy() {
        if (mFormViewModel != null) {
            // Called directly so the view model's cleanup also runs when the activity is
            // destroyed; stays skipped when initUI never created one.
            mFormViewModel.onCleared();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty for a cancelled pick or an unknown request code, so nothing is uploaded.
        ArrayList<Uri> files = new ArrayList<>();

        // 233: photo picker, 234: document picker
        switch (requestCode) {
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // requireNonNull throws if a successful result carries no list under this key.
                    files.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("SELECTED_PHOTOS")));
                }
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    files.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("SELECTED_DOCS")));
                }
                break;
            default:
                break;
        }

        // Upload starts only when at least one Uri came back.
        if (files.size() > 0) {
            createFilePathParameters(files);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, no related-document events arrive; picker results still come through
        // onActivityResult.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Ignore repeated taps for two seconds
        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;
            // Posted on the main looper; taps during the window still return true but do nothing.
            new Handler().postDelayed(() -> mOptionsItemClicked = false, 2000);
            switch (item.getItemId()) {
                case R.id.formSave:
                    // Saves the edited row at the index taken from the extras (-1 when none was
                    // given).
                    mFormViewModel.saveDataGridForm(mFormViewModelProps.controlDataIndex);
                    break;
                case R.id.toolbarAction:
                    // Lists the current toolbar actions; a choice is resolved back to its
                    // ActionItem in clickToolbarAction.
                    new CustomBottomSheetFragment()
                            .setActionItems(toolbarActionList)
                            .setHeaderText(getString(R.string.actions))
                            .setVisibilityCloseButton(true)
                            .alwaysCallRegularChoiceCallback()
                            .itemsCallbackRegularChoice(-1, (dialog, view, text) -> {
                                clickToolbarAction(text);
                                return true;
                            })
                            .show(getSupportFragmentManager(), "FormToolbarAction");
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so a recreated menu does not stack inflated items.
        menu.clear();

        // Add and edit get a save item, DataGridActions gets an actions item, and CreateForm or
        // OpenForm get no menu, since they use the bottom bar instead.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridAdd)
                || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
            getMenuInflater().inflate(R.menu.data_grid_form_save, menu);
        } else if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridActions)) {
            getMenuInflater().inflate(R.menu.more_actions, menu);
        }

        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void setActionBarToolbar() {
        mActionBarToolbar = getActionBarToolbar();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // All three data-grid modes show a close icon instead of the back arrow.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridActions)
                || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridAdd)
                || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
            mActionBarToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        }
    }

    private void clickToolbarAction(SpinnerIdAndText text) {
        // Matches the chosen entry to an ActionItem by id; if nothing matches, no action runs.
        ActionItem actionItem = Linq.stream(toolbarActionList)
                .where(x -> x.id.equals(text.id))
                .firstOrNull();

        if (actionItem != null) {
            mFormViewModel.saveAndContinue(actionItem);
        }
    }

    private void getExtras() {
        try {
            Intent intent = getIntent();
            String formOpenTypeText = intent.getStringExtra("formOpenType");

            if (!TextUtils.isEmpty(formOpenTypeText)) {
                // parse must recognise the text; a null result makes requireNonNull throw
                // NullPointerException, which the catch below does not handle.
                switch (Objects.requireNonNull(FormEnums.FormOpenType.parse(formOpenTypeText))) {
                    case CreateForm:
                        mFormViewModelProps = new GsonBuilder().serializeNulls().create()
                                .fromJson(intent.getStringExtra("userMenuNode"), FormViewModelProps.class);
                        // A new form starts with processId "0", which the flow-history action
                        // later parses as an int.
                        mFormViewModelProps.parameters.put("processId", "0");
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        // The service address comes from the menu node's clientUrl parameter, not
                        // from a separate extra.
                        mServiceUrl = mFormViewModelProps.parameters.get("clientUrl");
                        break;
                    case OpenForm:
                        mFormViewModelProps = new GsonBuilder().serializeNulls().create()
                                .fromJson(intent.getStringExtra("userMenuNode"), FormViewModelProps.class);
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        mServiceUrl = mFormViewModelProps.parameters.get("clientUrl");
                        break;
                    // The data-grid modes keep the default props and copy the parent control and
                    // form ids from the extras.
                    case DataGridAdd:
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        mFormViewModelProps.mainControlId = intent.getStringExtra("controlId");
                        mFormViewModelProps.mainFormId = intent.getStringExtra("formId");
                        mServiceUrl = intent.getStringExtra("serviceUrl");
                        break;
                    case DataGridEdit:
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        mFormViewModelProps.mainControlId = intent.getStringExtra("controlId");
                        mFormViewModelProps.mainFormId = intent.getStringExtra("formId");
                        // Missing index defaults to -1.
                        mFormViewModelProps.controlDataIndex = intent.getIntExtra("controlDataIndex", -1);
                        mServiceUrl = intent.getStringExtra("serviceUrl");
                        break;
                    case DataGridActions:
                        // The clicked data-grid action button arrives as JSON and is kept for the
                        // view model.
                        mFormViewModelProps.toolbarAction = new GsonBuilder().serializeNulls().create()
                                .fromJson(intent.getStringExtra("clickAction"), ActionButton.class);
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        mFormViewModelProps.mainControlId = intent.getStringExtra("controlId");
                        mFormViewModelProps.mainFormId = intent.getStringExtra("formId");
                        mServiceUrl = intent.getStringExtra("serviceUrl");
                        mFormViewModelProps.serviceURL = mServiceUrl;
                        break;
                }
                // Set after the switch, because CreateForm and OpenForm replace the props object
                // and would otherwise lose this value.
                mFormViewModelProps.formOpenType = FormEnums.FormOpenType.parse(formOpenTypeText);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // On malformed JSON an alert shows the exception text and the props stay partly
            // filled.
            Utility.getInstance(this).alertMessageOnMainThread("HATA", e.getLocalizedMessage());
        }
    }

    private void castFormCaption(String text) {
        try {
            // The caption is expected to be a JSON map from culture to text; getCulturedValue
            // picks the entry for the current culture.
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            LinkedHashMap<String, String> cultureList;

            cultureList = new GsonBuilder().serializeNulls().create().fromJson(text, type);

            text = Utility.getInstance(this).getCulturedValue(cultureList);
        } catch (Exception e) {
            Log.e("FormActivity", "castFormCaption");
        } finally {
            setToolbarTitle(text);
        }
    }

    private void initUI() {
        // Without a service address no adapter or view model is created and only a warning is
        // shown.
        if (!TextUtils.isEmpty(mServiceUrl)) {
            // Starts empty and is filled when the view model reports a finished load.
            mFormAdapter = new FormAdapter(new ArrayList<>(), mServiceUrl);

            mRVForm = findViewById(R.id.rv_synergy_form);
            mRVForm.setHasFixedSize(true);
            mRVForm.setLayoutManager(new LinearLayoutManager(this));
            mRVForm.setAdapter(mFormAdapter);

            // The factory hands the activity and props to the view model; ViewModelProvider
            // returns the same instance for this activity afterwards.
            mFormViewModel = new ViewModelProvider(this, new FormViewModelFactory(this, mFormViewModelProps)).get(FormViewModel.class);

            // Clears earlier observers so the load result is not handled twice.
            mFormViewModel.getAllData().removeObservers(this);
            mFormViewModel.getAllData().observe(this, findResult -> {
                // Intermediate emissions are ignored until loading is finished.
                if (findResult.getIsFinished()) {
                    if (findResult.getIsIsError()) {
                        // Error and empty layouts are inflated over the root view instead of
                        // filling the list.
                        LayoutInflater.from(this).inflate(R.layout._view_form_error, (ViewGroup) mRVForm.getRootView());
                    } else {
                        if (findResult.getComponentList(findResult.getFormName()).size() > 0) {
                            if (!TextUtils.isEmpty(findResult.getServiceUrl())) {
                                mServiceUrl = findResult.getServiceUrl();
                            }

                            FormMessageShow.newInstance(findResult.getFormEntities(), this);

                            mFormAdapter.setData(findResult.getComponentList(findResult.getFormName()), mServiceUrl);
                            // Assigned before the bottom bar is set up; the bar's click handler
                            // reads this field each time it opens.
                            toolbarActionList = findResult.getFormToolbarActions();

                            castFormCaption(findResult.getFormCaption());
                            setMainBottomBar();

                            setFormStyle(findResult.getFormStyle());

                            // Main data is published under the form key and copied into the
                            // component database, so later control edits go through the view
                            // model.
                            synergyApplication.putGlobal(mFormGuid, findResult.getFormMainData());
                            mFormViewModel.insertFullComponentDatabase(findResult.getFormMainData(), mFormGuid);

                            // Only the first successful load fills the adapter; after that only
                            // the components observer below keeps reacting.
                            mFormViewModel.getAllData().removeObservers(this);

                        } else {
                            LayoutInflater.from(this).inflate(R.layout._view_form_empty, (ViewGroup) mRVForm.getRootView());
                        }
                    }

                    Utility.getInstance(this).hideLoading();
                }
            });
            // On every change to stored components, each component's properties are copied back
            // into the main data's entity item, with formId and tabPanelId removed, and the
            // updated data is republished under the form key.
            mFormViewModel.getAllComponents().observe(this, formModels -> {
                try {
                    FormViewModelResponseObject formViewModelResponseObject = mFormViewModel.getAllData().getValue();
                    for (BaseComponentForDb component : formModels) {
                        // A missing load result or entity throws here; the catch skips the rest of
                        // that batch.
                        Objects.requireNonNull(Objects.requireNonNull(formViewModelResponseObject).getFormMainData().form.data.entities.items.get(component.id)).remove("formId");
                        Objects.requireNonNull(Objects.requireNonNull(formViewModelResponseObject).getFormMainData().form.data.entities.items.get(component.id)).remove("tabPanelId");
                        // JsonObject.add replaces any existing "properties" member rather than
                        // appending.
                        Objects.requireNonNull(formViewModelResponseObject).getFormMainData().form.data.entities.items.get(component.id).add("properties", formModels.get(formModels.indexOf(component)).properties);
                    }

                    if (formViewModelResponseObject != null) {
                        if (!TextUtils.isEmpty(formViewModelResponseObject.getFormStyle())) {
                            setFormStyle(formViewModelResponseObject.getFormStyle());
                        }
                        synergyApplication.putGlobal(mFormGuid, formViewModelResponseObject.getFormMainData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            Utility.getInstance(this).alertMessageOnMainThread(getString(R.string.warning), getString(R.string.serviceUrlNullOrEmpty));
        }
    }

    private void setFormStyle(String formStyle) {
        // A null or empty style string makes Gson return null, so no background is applied.
        Style style = new Gson().fromJson(formStyle, Style.class);
        if (style != null) {
            if (!TextUtils.isEmpty(style.backgroundColor)) {
                int color = FormUtility.getInstance(this).stringToColor(style.backgroundColor);
                mRVForm.setBackgroundColor(color);
            }
        }
    }

    private void setMainBottomBar() {
        // Only CreateForm and OpenForm show the bottom bar; every other mode hides it.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.CreateForm) || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.OpenForm)) {
            findViewById(R.id.mainBottomBar).setVisibility(View.VISIBLE);
            findViewById(R.id.pnlHomeBtn).setOnClickListener(v -> finish());
            findViewById(R.id.pnlActionBtn).setOnClickListener(v -> new CustomBottomSheetFragment()
                    .setActionItems(toolbarActionList)
                    .setHeaderText(getString(R.string.actions))
                    .openFlowHistory((dialog, view) -> {
                        // Flow history needs the process id, client URL and flow name from the
                        // parameters; Integer.parseInt throws if processId is missing or not
                        // numeric.
                        String processId = mFormViewModelProps.parameters.get("processId");
                        String serviceUrl = mFormViewModelProps.parameters.get("clientUrl");
                        String flowName = mFormViewModelProps.parameters.get("flowName");
                        Intent i = new Intent(FormActivity.this, FlowHistoryActivity.class);
                        i.putExtra("processId", Integer.parseInt(processId));
                        i.putExtra("serviceUrl", serviceUrl);
                        i.putExtra("flowName", flowName);
                        startActivity(i);
                        dialog.dismiss();
                    })
                    .openDocumentForm((dialog, view, documentType) -> {
                        // Choosing a document form only closes the sheet.
                        dialog.dismiss();
                    })
                    .setVisibilityCloseButton(true)
                    .alwaysCallRegularChoiceCallback()
                    .itemsCallbackRegularChoice(-1, (dialog, view, text) -> {
                        // An empty message means the related-document controls are valid;
                        // otherwise the action is blocked and the message is shown.
                        String validationMessage = FormUtility.getInstance(FormActivity.this).getRDValidationMessage(mFormViewModel);
                        if (TextUtils.isEmpty(validationMessage)) {
                            // The chosen entry is cast to ActionItem, so any other type throws
                            // ClassCastException.
                            mFormViewModel.saveAndContinue((ActionItem) text);
                        } else {
                            new CustomSnackBar(FormActivity.this, CustomSnackBar.TYPE.VALIDATION)
                                    .setMessage(validationMessage)
                                    .show();
                        }
                        return true;
                    })
                    .show(getSupportFragmentManager(), "FormActivityToolbarAction"));
        } else {
            findViewById(R.id.mainBottomBar).setVisibility(View.GONE);
        }
    }

    private void createFilePathParameters(ArrayList<Uri> files) {
        try {
            // Limits are checked against the files already on the control plus the new ones, so
            // totals start from its stored size and file count.
            BaseComponentForDb component = mFormViewModel.getControlDataNotLive(mEventControlId);

            long totalSize = component.properties.get("selectedFileSize").getAsLong();
            int totalFileSize = component.properties.get("files").getAsJsonArray().size();
            boolean isExtensionError = false;

            ArrayList<Uri> filteredFiles = new ArrayList<>();
            for (Uri uri : files) {
                File file = new File(Objects.requireNonNull(ContentUriUtils.INSTANCE.getFilePath(this, uri)));

                String message = "";

                // The size limit is cumulative and measured in bytes. With 3,000,000 already
                // stored and a 5,000,000 limit, new files of 1,500,000 and 1,000,000 bring the
                // total to 4,500,000, then 5,500,000, which fails.
                if (mRelatedDocumentCategory.maxFileSize != null) {
                    totalSize = totalSize + file.length();
                    if (totalSize > mRelatedDocumentCategory.maxFileSize) {
                        message = getString(R.string.permission_file_size);
                    }
                }

                // The count includes existing files. With a limit of 4 and 3 stored, the first new
                // file makes 4 and passes, the second makes 5 and fails. When both limits fail,
                // the count message replaces the size message.
                totalFileSize++;
                if (mRelatedDocumentCategory.maxFilesCount != null && totalFileSize > mRelatedDocumentCategory.maxFilesCount) {
                    message = getString(R.string.permission_file_count);
                }

                // Any limit violation aborts the whole pick before anything is uploaded, including
                // files that already passed.
                if (!TextUtils.isEmpty(message)) {
                    new CustomSnackBar(FormActivity.this, CustomSnackBar.TYPE.WARNING)
                            .setMessage(message)
                            .setTitle(getString(R.string.warning))
                            .setDuration(CustomSnackBar.DURATION.LONG)
                            .show();
                    return;
                }

                String str = file.getAbsolutePath();
                // The extension is the text after the last dot and is compared case-insensitively,
                // so "/x/Report.PDF" matches "pdf". Size and count include files whose extension
                // is then rejected.
                String extension = str.substring(str.lastIndexOf(".") + 1);

                boolean isValid = true;
                // A null or empty allow-list accepts every extension.
                if (mRelatedDocumentCategory.allowedFileExtensions != null && mRelatedDocumentCategory.allowedFileExtensions.size() > 0) {
                    isValid = false;

                    for (String allowedFileExtension : mRelatedDocumentCategory.allowedFileExtensions) {
                        if (allowedFileExtension.toLowerCase().equals(extension.toLowerCase())) {
                            isValid = true;
                            break;
                        }
                    }

                    if (!isValid) {
                        // Rejected files are skipped; one snackbar for them appears after the
                        // accepted files start uploading.
                        isExtensionError = true;
                    }
                }

                if (isValid) {
                    filteredFiles.add(uri);
                }
            }

            if (filteredFiles.size() > 0) {
                // Loading is hidden again when every accepted file has finished or failed, or on
                // an error.
                Utility.getInstance(this).showLoading();

                for (Uri uri : filteredFiles) {
                    File file = new File(Objects.requireNonNull(ContentUriUtils.INSTANCE.getFilePath(this, uri)));

                    CreateFilePathParameters model = new CreateFilePathParameters();
                    // The control's target secret key ties the new server file to this control.
                    model.secretKey = component.properties.get("targetSecretKey").getAsString();

                    // The MIME type comes from the content resolver and the size from the resolved
                    // file path.
                    model.contentInfo = new ContentInfo(getContentResolver().getType(uri), file.length());

                    // The same file name is used as the name for every server language.
                    ServerLanguagesRepository serverLanguagesRepository = new ServerLanguagesRepository(getApplication());
                    List<Language> languageList = serverLanguagesRepository.getAllServerLanguages();

                    for (Language language : languageList) {
                        model.name.put(language.culture, file.getName());
                    }

                    // localId is the file's index in filteredFiles and fileCounts is the accepted
                    // count; a Uri picked twice gets the index of its first occurrence both times.
                    createFile(model, file, filteredFiles.size(), filteredFiles.indexOf(uri));
                }
            }

            if (isExtensionError) {
                CustomSnackBar snackBar = new CustomSnackBar(FormActivity.this, CustomSnackBar.TYPE.DEFAULT);
                snackBar.setTitle(getString(R.string.extension));
                snackBar.show();
            }
        } catch (Exception e) {
            // Any failure here, such as missing control properties or a null category, hides the
            // loading indicator and uploads nothing.
            e.printStackTrace();
            Utility.getInstance(this).hideLoading();
        }
    }

    private void createFile(CreateFilePathParameters parameters, final File file, final int fileCounts, final int localId) {
        FileManager.getInstance(this).createFile(parameters, new TaskCompletedEventListener<CreateFileResult>(this) {
            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskSuccess(CreateFileResult result) {
                // Records the server-created file with isUploadFinish false until a part response
                // reports completion.
                RelatedDocumentFile file1 = new RelatedDocumentFile();
                file1.name = Utility.getInstance(FormActivity.this).getCulturedValue(result.name);
                file1.description = Utility.getInstance(FormActivity.this).getCulturedValue(result.description);
                file1.category = mRelatedDocumentCategory;
                file1.createDate = result.createdAt;
                file1.creator = result.createdBy.name;
                file1.id = result.id;
                file1.secretKey = result.secretKey;
                file1.isUploadFinish = false;
                file1.localId = localId;
                file1.fileLength = file.length();

                // Added before the parts and paths requests so their callbacks can find it by
                // localId.
                mRelatedDocumentFiles.add(file1);

                // Part upload and the path lookup run independently, so their results may arrive
                // in any order.
                getUploadParts(new GetUploadPartsParameters(result.secretKey, file.length()), file, fileCounts, localId);

                List<String> secretKeys = new ArrayList<>();
                secretKeys.add(result.secretKey);
                getPaths(new GetPathsParameters(secretKeys), localId);
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isTaskSuccess) {
                // On failure only the loading indicator is hidden; no entry is added and the
                // upload counter does not change.
                super.onTaskError(result, isTaskSuccess);
                runOnUiThread(() -> Utility.getInstance(FormActivity.this).hideLoading());
            }
        });
    }

    private void getPaths(GetPathsParameters parameters, final int localId) {
        FileManager.getInstance(this).getPaths(parameters, new TaskCompletedEventListener<GetPathsResult>(this) {
            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskSuccess(GetPathsResult result) {
                // The path goes to the pick entry with the same localId; if that entry was already
                // removed or cleared, the path is dropped.
                RelatedDocumentFile file = Linq.stream(mRelatedDocumentFiles)
                        .where(x -> x.localId == localId)
                        .firstOrNull();

                if (file != null) {
                    // The paths map uses the numeric file id as key, so the string id is converted
                    // with Integer.valueOf.
                    file.path = result.paths.get(Integer.valueOf(file.id));
                }
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isTaskSuccess) {
                super.onTaskError(result, isTaskSuccess);
                runOnUiThread(() -> Utility.getInstance(FormActivity.this).hideLoading());
            }
        });
    }

    private void getUploadParts(GetUploadPartsParameters parameters, final File file, final int fileCounts, final int localId) {
        FileManager.getInstance(this).getUploadParts(parameters, new TaskCompletedEventListener<GetUploadPartsResult>(this) {
            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskSuccess(GetUploadPartsResult result) {
                // The server decides how the file is split, and each returned byte range is
                // uploaded separately.
                uploadParts(result, file, fileCounts, localId);
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isTaskSuccess) {
                super.onTaskError(result, isTaskSuccess);
                runOnUiThread(() -> Utility.getInstance(FormActivity.this).hideLoading());
            }
        });
    }

    private void uploadParts(GetUploadPartsResult result, final File file, final int fileCounts, final int localId) {
        for (UploadPart uploadPart : result.uploadParts) {
            // The range is inclusive: startByte 0 and endByte 1048575 give 1,048,576 bytes.
            int byteSize = (uploadPart.endByte.intValue() - uploadPart.startByte.intValue()) + 1;

            byte[] bytes = new byte[byteSize];

            BufferedInputStream bufferedInputStream;

            try {
                // A new stream is opened for each part, skipped to startByte, and read into a
                // buffer of exactly that part's size.
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                bufferedInputStream.skip(uploadPart.startByte.intValue());
                bufferedInputStream.read(bytes, 0, byteSize);
                bufferedInputStream.close();

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                // The file name is URL-encoded as UTF-8 before it goes into the multipart header.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestFile);

                FileManager.getInstance(this).uploadPart(uploadPart, body, new TaskCompletedEventListener<UploadPartResult>(this) {
                    @Override
                    public void onTaskFinished() {

                    }

                    @Override
                    public void onTaskSuccess(UploadPartResult uploadPartResult) {
                        runOnUiThread(() -> {
                            // Only a part response reporting fileUploaded marks the file finished
                            // and advances the counter.
                            if (uploadPartResult.fileUploaded) {
                                mFileUploadedCount++;
                                RelatedDocumentFile file = Linq.stream(mRelatedDocumentFiles)
                                        .where(x -> x.localId == localId)
                                        .firstOrNull();

                                if (file != null) {
                                    file.isUploadFinish = true;
                                }
                            }

                            // Checked after every part response on the UI thread, so counter
                            // updates happen one at a time. When the count reaches the pick size,
                            // loading is hidden after a 500 ms delay and the results are written.
                            if (mFileUploadedCount == fileCounts) {
                                Utility.getInstance(FormActivity.this).hideLoading(500);
                                updateRelatedDocumentControlData();
                            }
                        });
                    }

                    @Override
                    public void onTaskError(GenericResultModel result, boolean isTaskSuccess) {
                        super.onTaskError(result, isTaskSuccess);
                        runOnUiThread(() -> {
                            Utility.getInstance(FormActivity.this).hideLoading();
                            // A failed file is dropped from the pick but still counted, so the
                            // remaining files are written and the per-pick state is cleared.
                            RelatedDocumentFile failedFile = Linq.stream(mRelatedDocumentFiles)
                                    .where(x -> x.localId == localId)
                                    .firstOrNull();
                            // remove returns false once the entry is gone, so further failing
                            // parts of the same file are not counted again.
                            if (failedFile != null && mRelatedDocumentFiles.remove(failedFile)) {
                                mFileUploadedCount++;
                                if (mFileUploadedCount == fileCounts) {
                                    updateRelatedDocumentControlData();
                                }
                            }
                        });
                    }
                });
            } catch (IOException e) {
                // A read error for one part hides the loading indicator and moves on to the next
                // part.
                runOnUiThread(() -> Utility.getInstance(FormActivity.this).hideLoading());
                e.printStackTrace();
            }
        }
    }

    private void updateRelatedDocumentControlData() {
        // Reads the control's current row again so the write-back starts from its latest
        // properties.
        BaseComponentForDb component = mFormViewModel.getControlDataNotLive(mEventControlId);

        JsonArray jsonArray = new JsonArray();

        // Existing entries are kept and the new ones appended; the old member is removed before
        // the combined array is added back.
        if (component.properties.get("files") != null && component.properties.get("files").isJsonArray()) {
            jsonArray = component.properties.get("files").getAsJsonArray();
            component.properties.remove("files");
        }

        for (RelatedDocumentFile file : mRelatedDocumentFiles) {
            if (file.isUploadFinish) {
                // Each finished file is serialized with its null fields kept, so every entry
                // carries the same keys.
                jsonArray.add(new JsonParser().parse(new GsonBuilder().serializeNulls().create().toJson(file)).getAsJsonObject());
            }
        }

        // The stored size is recomputed over old and new entries, each of which must have
        // fileLength. For example, entries of 2,000 and 3,000 give 5,000.
        long selectedFileSize = 0;
        for (JsonElement element : jsonArray) {
            long l = element.getAsJsonObject().get("fileLength").getAsLong();
            selectedFileSize = selectedFileSize + l;
        }

        component.properties.addProperty("selectedFileSize", selectedFileSize);
        component.properties.add("files", jsonArray);

        // The whole component JSON is written back under the form key.
        mFormViewModel.setControlData(mFormGuid, new GsonBuilder().serializeNulls().create().toJson(component));

        // Resets all per-pick state so the next event starts from an empty pick.
        mRelatedDocumentFiles.clear();
        mRelatedDocumentCategory = null;
        mEventControlId = null;
        mEventFormId = null;
        mFileUploadedCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelatedDocumentsEvent(RelatedDocumentsEvent event) {
        mEventControlId = event.controlId;
        mEventFormId = event.formId;
        mRelatedDocumentCategory = event.category;

        // "doc" opens the document picker and "media" the photo and video picker; any other value
        // only stores the event state.
        if (event.pickerType.equals("doc")) {
            openFilePicker();
        } else if (event.pickerType.equals("media")) {
            openImagePicker();
        }
    }

    public void openImagePicker() {
        FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
        filePickerBuilder.setActivityTheme(R.style.LibAppTheme);
        // Videos can also be chosen alongside photos.
        filePickerBuilder.enableVideoPicker(true);
        filePickerBuilder.pickPhoto(this);

        if (mRelatedDocumentCategory.maxFilesCount != null) {
            filePickerBuilder.setMaxCount(mRelatedDocumentCategory.maxFilesCount);
        }
    }

    public void openFilePicker() {
        FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
        filePickerBuilder.setActivityTheme(R.style.LibAppTheme);
        filePickerBuilder.pickFile(this);

        if (mRelatedDocumentCategory.maxFilesCount != null) {
            filePickerBuilder.setMaxCount(mRelatedDocumentCategory.maxFilesCount);
        }
    }

    public String getMimeType(String url) {
        String type = null;
        // Returns null when the URL's extension has no known MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
