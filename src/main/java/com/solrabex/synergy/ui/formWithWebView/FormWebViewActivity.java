/*
 * Hosts one form screen, which is either an embedded web view opened with an encrypted URL or a
 * RecyclerView of components fed by FormViewModel LiveData, chosen by the "formOpenType" intent
 * extra. onCreate reads the extras first because the toolbar, the menu and initUI all depend on
 * the open type and the service URL that getExtras sets. Related-document uploads run as a chain:
 * an EventBus event stores the target control and opens a picker, then onActivityResult passes the
 * chosen Uris to createFilePathParameters. That method tells the page about the files and waits
 * for a list on mRelatedDocumentResult. Each matched file then goes through createFile, then
 * getUploadParts and uploadParts, with getPaths alongside. When the shared counter reaches the
 * file count, updateRelatedDocumentControlData reports back to the page and clears the per-pick
 * fields.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.eventBus.RelatedDocumentsEventWithWebView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FileManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.Language;
import com.solrabex.synergy.restApi.models.menu.EBAUrlParameters;
import com.solrabex.synergy.restApi.models.menu.ProcessRequest;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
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
import com.solrabex.synergy.ui.dashboard.WebViewFragmentForFormActivity;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;
import com.solrabex.synergy.ui.formWithWebView.datagrid.ModalFormData;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Style;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentFile;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most fields are public, so other classes holding this activity can read or replace its adapter,
 * view model, service URL and listeners directly.
 */
public class FormWebViewActivity extends BaseActivity {
    public LinearLayout mActionLayout;
    public FormWebViewAdapter mFormWebViewAdapter;
    public FormViewModel mFormViewModel;
    /**
     * Starts as an empty instance so the data-grid open types can fill single fields on it;
     * OpenForm and CreateForm replace the whole object with one parsed from JSON.
     */
    public FormViewModelProps mFormViewModelProps = new FormViewModelProps();
    /**
     * mFormGuid is a random key made anew in each onCreate; the loaded form data is stored
     * globally and in the database under it.
     */
    public String mServiceUrl, mFormGuid;

    public boolean mIsDataGrid = false;
    public boolean mIsChieldForm = false;
    public String mMainFormGuid;
    public HashMap<String, ModalFormData> mModalFormData = new HashMap<>();
    /**
     * The three LiveData fields below are given initial values in onCreate before anything
     * observes them.
     */
    public MutableLiveData<Boolean> mModalFormListener = new MutableLiveData<>();
    public MutableLiveData<Boolean> mStaticDataGridFormListener = new MutableLiveData<>();
    /**
     * Carries the page's answer to an upload request, as a list of Gson maps, each with an "id"
     * and a "file" object holding a "name"; the empty initial list is skipped by the observer's
     * size check.
     */
    public MutableLiveData<ArrayList> mRelatedDocumentResult = new MutableLiveData<>();
    public String mModalUniqueKey = "";

    /**
     * Writes null fields as JSON null instead of dropping them; the same instance parses the
     * intent extras and builds the JSON handed to JavaScript.
     */
    public Gson mGson = new GsonBuilder().serializeNulls().create();

    private RecyclerView mRVForm;

    public static long mTimerTime = 500;

    private RelatedDocumentCategory mRelatedDocumentCategory;

    public String mUrl;
    private String mEventFormId;
    private String mEventControlId;

    /**
     * Counts files of the current pick that have finished, either uploaded or dropped after a
     * failed part; it is compared with the file count and reset to zero after the page is told.
     */
    private int mFileUploadedCount = 0;

    /**
     * Set for two seconds after any menu tap so that a repeated tap in that window is swallowed.
     */
    private boolean mOptionsItemClicked = false;

    private List<ActionItem> mToolbarActionList = new ArrayList<>();

    /**
     * These four collections hold state for one pick only. The first two are keyed by the server
     * file id, the third maps a picked file name to the id the page gave it, and all are cleared
     * together.
     */
    private final HashMap<String, CreateFileResult> mCreateFileResultMap = new HashMap<>();
    private final HashMap<String, GetPathsResult> mGetPathResultMap = new HashMap<>();
    /**
     * Two picked files with the same name would share one entry here.
     */
    private final HashMap<String, String> mRelatedDocumentKeys = new HashMap<>();
    private final List<RelatedDocumentFile> mRelatedDocumentFiles = new ArrayList<>();

    public WebViewFragmentForFormActivity mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_web_view_activity);

        // A recreated activity gets a new key, so it never sees data stored under the previous
        // one.
        mFormGuid = UUID.randomUUID().toString();

        mActionLayout = findViewById(R.id.pnlActionBtn);

        // postValue applies the values later on the main thread, so they are set only after
        // onCreate returns.
        mModalFormListener.postValue(false);
        mRelatedDocumentResult.postValue(new ArrayList());
        mStaticDataGridFormListener.postValue(false);

        // The loading indicator stays up until the view model reports a finished load, or until an
        // upload step hides it.
        Utility.getInstance(this).showLoading();

        // Must come before setActionBarToolbar and initUI, which read formOpenType and mServiceUrl
        // from what it sets.
        getExtras();
        setActionBarToolbar();

        initUI();

        Utility.getInstance(this).visibleViewWithKeyboard(getWindow().getDecorView(), findViewById(R.id.mainBottomBar));
    }

    @Override
    protected void onDestroy() {
        // initUI creates the view model only when a service URL exists, so it can still be null
        // here.
        if (mFormViewModel != null) {
            mFormViewModel.onCleared();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uris from either picker land here; any other request code or a cancelled pick leaves it
        // empty, and then nothing is uploaded.
        ArrayList<Uri> resultList = new ArrayList<>();
        switch (requestCode) {
            // photo picker
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    // requireNonNull throws a NullPointerException if a successful result carries
                    // no list under this key.
                    resultList.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("SELECTED_PHOTOS")));
                }
                break;
            // document picker
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    resultList.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("SELECTED_DOCS")));
                }
                break;
        }
        if (resultList.size() > 0) {
            createFilePathParameters(resultList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus throws if the same subscriber registers twice, so a repeated onStart
        // checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While another activity, such as the picker, covers this one, no related-document events
        // are delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: a tap at 0 ms runs the action, a tap at 1500 ms returns true at once, and a tap
        // after 2000 ms runs again.
        if (mOptionsItemClicked) {
            return true;
        }
        mOptionsItemClicked = true;
        // Add a delay capability for stopping double click,
        new Handler(getMainLooper()).postDelayed(() -> mOptionsItemClicked = false, 2000);

        if (item.getItemId() == R.id.toolbarAction) {
            // The sheet lists mToolbarActionList, which the view model fills, and hands the chosen
            // entry to clickToolbarAction.
            new CustomBottomSheetFragment()
                    .setActionItems(mToolbarActionList)
                    .setHeaderText(getString(R.string.actions))
                    .setVisibilityCloseButton(true)
                    .alwaysCallRegularChoiceCallback()
                    .itemsCallbackRegularChoice(-1, (dialog, itemView, text) -> {
                        clickToolbarAction(text);
                        return true;
                    })
                    .show(getSupportFragmentManager(), "FormToolbarAction");
        }
        // Every item counts as handled, including ones this method does not match.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Only the three data-grid open types get a menu; OpenForm and CreateForm end up with an
        // empty one after clear.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridAdd) || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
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
        mActionBarToolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Data-grid screens act as modal editors, so the back arrow is swapped for a close icon;
        // the click still goes to onBackPressed.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridActions) || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridAdd) || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
            mActionBarToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        }
    }

    private void clickToolbarAction(SpinnerIdAndText item) {
        // Finds the first action whose id equals the chosen item's id; if the list has been
        // replaced since the sheet opened, nothing runs.
        ActionItem actionItem = Linq.stream(mToolbarActionList).where(x -> x.id.equals(item.id)).firstOrNull();
        if (actionItem != null) {
            mFormViewModel.saveAndContinue(actionItem);
        }
    }

    private void getExtras() {
        Intent intent;
        try {
            intent = getIntent();
            String formOpenType = intent.getStringExtra("formOpenType");
            if (!TextUtils.isEmpty(formOpenType)) {
                // Only malformed JSON in an extra is caught below; any other exception thrown here
                // leaves the method.
                switch (Objects.requireNonNull(FormEnums.FormOpenType.parse(formOpenType))) {
                    case OpenForm:
                    case CreateForm:
                        // The "userMenuNode" JSON fills the props object, and the same raw string
                        // goes on to callWebView as a UserMenuNode.
                        mFormViewModelProps = mGson.fromJson(intent.getStringExtra("userMenuNode"), FormViewModelProps.class);
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");

                        // For these two types the service URL comes from the menu node's
                        // "clientUrl" parameter, not from a separate extra.
                        mServiceUrl = mFormViewModelProps.parameters.get("clientUrl");

                        callWebView(intent.getStringExtra("userMenuNode"));
                        break;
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
                        // The edited row index defaults to -1 when the extra is missing.
                        mFormViewModelProps.controlDataIndex = intent.getIntExtra("controlDataIndex", -1);

                        mServiceUrl = intent.getStringExtra("serviceUrl");

                        break;
                    case DataGridActions:
                        mFormViewModelProps.toolbarAction = mGson.fromJson(intent.getStringExtra("clickAction"), ActionButton.class);
                        mFormViewModelProps.pageHeader = intent.getStringExtra("pageHeader");
                        mFormViewModelProps.mainControlId = intent.getStringExtra("controlId");
                        mFormViewModelProps.mainFormId = intent.getStringExtra("formId");

                        // Only DataGridActions also copies the service URL into the props that the
                        // view model receives.
                        mFormViewModelProps.serviceURL = mServiceUrl = intent.getStringExtra("serviceUrl");
                        break;
                }
                // Set after the switch because OpenForm and CreateForm replace the whole props
                // object inside it.
                mFormViewModelProps.formOpenType = FormEnums.FormOpenType.parse(formOpenType);
            }
        } catch (JsonSyntaxException e) {
            Utility.getInstance(this).alertMessageOnMainThread("HATA", e.getLocalizedMessage());
        }
    }

    /**
     * Bu bölümde kendi oluşturduğumuz web view gönderiyoruz.
     */
    private void callWebView(String menuItem) {
        LoginManager loginManager = LoginManager.getInstance(this);
        Utility utility = Utility.getInstance(this);

        EBAUrlParameters urlParameters = new EBAUrlParameters();
        // Token, encrypted data and language come from the stored login state and travel inside
        // the encrypted URL.
        urlParameters.token = loginManager.getToken();
        urlParameters.encryptedData = loginManager.getEncryptedData();
        urlParameters.language = loginManager.getSelectedLanguage();
        urlParameters.menuItem = new GsonBuilder().serializeNulls().create().fromJson(menuItem, UserMenuNode.class);

        // A menu node with no id is treated as an existing process request. Its flow name, process
        // id, request id and client URL are read from the node's parameters, and parseInt throws
        // if an id is missing or not numeric.
        if (urlParameters.menuItem.id == null) {
            ProcessRequest processRequest = new ProcessRequest();
            processRequest.flowName = urlParameters.menuItem.parameters.get("flowName");
            processRequest.processId = Integer.parseInt(urlParameters.menuItem.parameters.get("processId"));
            processRequest.processRequestId = Integer.parseInt(urlParameters.menuItem.parameters.get("requestId"));
            processRequest.projectName = mFormViewModelProps.pageHeader;
            processRequest.url = urlParameters.menuItem.parameters.get("clientUrl");

            urlParameters.processRequest = processRequest;
            // Cleared so that only processRequest is serialized for this case.
            urlParameters.menuItem = null;
        }

        try {
            URL url = new URL(loginManager.getServiceURL());
            mUrl = String.format("%s://%s/#/mobile/%s", url.getProtocol(), url.getAuthority(), utility.encrypt(new Gson().toJson(urlParameters)));

        } catch (MalformedURLException e) {
        }
        // The fragment is added under its simple class name as tag; mWebViewFragment is later used
        // to run JavaScript in its web view.
        mWebViewFragment = WebViewFragmentForFormActivity.newInstance(mUrl);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mWebViewFragment, mWebViewFragment.getClass().getSimpleName())
                .show(mWebViewFragment)
                .commit();
    }

    /**
     * If parsing fails, captions keeps its raw value and that text becomes the title, because the
     * finally block always runs.
     */
    private void castFormCaption(String captions) {
        // captions JSON formatından geliyor, bunu gson ile localdeki kullanıcının diline göre cast ediyoruz.
        try {
            LinkedHashMap<String, String> dataConverted = new GsonBuilder().serializeNulls().create().fromJson(captions, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
            captions = Utility.getInstance(this).getCulturedValue(dataConverted);
        } catch (Exception e) {
            Log.e("FormWebViewActivity", "castFormCaption");
        } finally {
            setToolbarTitle(captions);
        }
    }

    private void initUI() {
        if (!TextUtils.isEmpty(mServiceUrl)) {
            // Starts with an empty list; the observer below fills it when the view model finishes
            // loading.
            mFormWebViewAdapter = new FormWebViewAdapter(new ArrayList<>(), mServiceUrl);
            mRVForm = findViewById(R.id.rv_synergy_form);
            mRVForm.setHasFixedSize(true);
            mRVForm.setLayoutManager(new LinearLayoutManager(this));
            mRVForm.setAdapter(mFormWebViewAdapter);

            FormViewModelFactory formViewModelFactory = new FormViewModelFactory(this, mFormViewModelProps);
            // The factory passes this activity and the props, so the view model knows the open
            // type and the data-grid target.
            mFormViewModel = new ViewModelProvider(this, formViewModelFactory).get(FormViewModel.class);

            // Removing earlier observers first means a repeated call cannot attach a second
            // handler that fills the list twice.
            mFormViewModel.getAllData().removeObservers(this);
            mFormViewModel.getAllData().observe(this, data -> {
                // Progress updates that are not finished are ignored; the loading indicator is
                // hidden only once a load ends, whether it failed or not.
                if (data.getIsFinished()) {
                    if (data.getIsIsError()) {
                        // Failure and empty results are shown by inflating an overlay layout into
                        // the root view rather than by changing the list.
                        View.inflate(this, R.layout._view_form_error, (ViewGroup) mRVForm.getRootView());
                    } else {
                        if (data.getComponentList(data.getFormName()).size() > 0) {
                            // For a top-level form that already shows items, a fresh adapter
                            // replaces the old one so a reload does not add to the old rows.
                            if (!mIsChieldForm) {
                                if (mFormWebViewAdapter.getItemCount() > 0) {
                                    mFormWebViewAdapter = new FormWebViewAdapter(new ArrayList<>(), mServiceUrl);
                                    mRVForm.setAdapter(mFormWebViewAdapter);
                                }
                            }
                            // A service URL sent with the data overrides the one from the intent
                            // for this and later adapter updates.
                            if (!TextUtils.isEmpty(data.getServiceUrl())) {
                                mServiceUrl = data.getServiceUrl();
                            }
                            mFormWebViewAdapter.setData(data.getComponentList(data.getFormName()), mServiceUrl);

                            mToolbarActionList = data.getFormToolbarActions();

                            castFormCaption(data.getFormName());

                            setFormStyle(data.getFormStyle());

                            // The same mFormGuid key is used for the in-memory global and the
                            // database copy of the form data.
                            synergyApplication.putGlobal(mFormGuid, data.getFormMainData());

                            mFormViewModel.insertFullComponentDatabase(data.getFormMainData(), mFormGuid);
                        } else {
                            View.inflate(this, R.layout._view_form_empty, (ViewGroup) mRVForm.getRootView());
                        }
                    }
                    Utility.getInstance(this).hideLoading();
                }
            });

        } else {
            // Without a service URL no view model is created, so the loading indicator shown in
            // onCreate is not hidden by this path.
            Utility.getInstance(this).alertMessageOnMainThread(getString(R.string.warning), getString(R.string.serviceUrlNullOrEmpty));
        }
    }

    private void setFormStyle(String style) {
        // Gson returns null for a null style string, which leaves the background unchanged.
        Style formStyle = new Gson().fromJson(style, Style.class);
        if (formStyle != null && !TextUtils.isEmpty(formStyle.backgroundColor)) {
            FormUtility formUtility = FormUtility.getInstance(this);
            int color = formUtility.stringToColor(formStyle.backgroundColor);
            mRVForm.setBackgroundColor(color);
        }
    }

    private void setMainBottomBar() {
        // The bottom bar and its home button, which simply finishes this activity, appear only for
        // full forms; data-grid screens hide the bar.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.CreateForm) || mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.OpenForm)) {
            findViewById(R.id.mainBottomBar).setVisibility(View.VISIBLE);
            findViewById(R.id.pnlHomeBtn).setOnClickListener(view -> finish());
        } else {
            findViewById(R.id.mainBottomBar).setVisibility(View.GONE);
        }
    }

    private void createFilePathParameters(ArrayList<Uri> filePaths) {
        try {
            // Reads the target related-documents control synchronously; its "targetSecretKey"
            // property becomes the secret key of each file created below.
            BaseComponentForDb relatedDocumentComponent = mFormViewModel.getControlDataNotLive(mEventControlId);

            if (filePaths.size() > 0) {
                Utility.getInstance(this).showLoading();

                List<Map> filesContentInfo = new ArrayList<>();

                for (Uri uri : filePaths) {
                    // Turns the content Uri into a filesystem path; if it cannot be resolved,
                    // requireNonNull throws and the outer catch hides the loading indicator.
                    File file = new File(Objects.requireNonNull(ContentUriUtils.INSTANCE.getFilePath(this, uri)));
                    ContentInfo contentInfo = new ContentInfo(getContentResolver().getType(uri), file.length());

                    // Each entry gives the page the name, MIME type and byte size of one picked
                    // file.
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", file.getName());
                    map.put("type", contentInfo.mimeType);
                    map.put("size", contentInfo.length);

                    filesContentInfo.add(map);
                }

                // The JSON is wrapped in single quotes, so it is passed to the page function as a
                // JavaScript string literal.
                runOnUiThread(() -> mWebViewFragment.mSynergyWebView.evaluateJavascript(
                        String.format("window.SynergyAndroid.%s('%s')",
                                "relatedDocumentOnUpload", mGson.toJson(filesContentInfo)), null));

                // Only one observer is kept; it handles the list of files the page accepted.
                mRelatedDocumentResult.removeObservers(this);
                mRelatedDocumentResult.observe(this, response -> {
                    // Page entries are matched to picked Uris by file name. Example: picking
                    // "a.pdf" and "b.jpg" and getting both back gives two createFile calls, each
                    // with file count 2 and with local ids 0 and 1.
                    if (response.size() > 0) {
                        try {
                            for (Iterator iterator = response.iterator(); iterator.hasNext(); ) {
                                LinkedTreeMap receivedFile = (LinkedTreeMap) iterator.next();
                                String fileName = (String) ((LinkedTreeMap) receivedFile.get("file")).get("name");
                                for (Uri uri : filePaths) {
                                    File file = new File(Objects.requireNonNull(ContentUriUtils.INSTANCE.getFilePath(this, uri)));

                                    if (fileName.equals(file.getName())) {
                                        CreateFilePathParameters parameters = new CreateFilePathParameters();
                                        parameters.secretKey = relatedDocumentComponent.properties.get("targetSecretKey").getAsString();
                                        parameters.contentInfo = new ContentInfo(getContentResolver().getType(uri), file.length());
                                        // The same file name is stored under every known server
                                        // language culture.
                                        for (Language language : new ServerLanguagesRepository(getApplication()).getAllServerLanguages()) {
                                            parameters.name.put(language.culture, file.getName());
                                        }

                                        // Keeps the id the page gave this file so it can be sent
                                        // back with the upload result.
                                        mRelatedDocumentKeys.put(fileName, String.valueOf(receivedFile.get("id")));
                                        // The Uri's index in the picked list serves as the local
                                        // id, which ties the later async callbacks to this file.
                                        createFile(parameters, file, response.size(), filePaths.indexOf(uri), "");
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                            Utility.getInstance(this).hideLoading();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            Utility.getInstance(this).hideLoading();
        }
    }

    private void createFile(CreateFilePathParameters parameters, File file, int fileCounts, int localId, String writeFlag) {
        FileManager.getInstance(this).createFile(parameters, new TaskCompletedEventListener<CreateFileResult>(this) {
            @Override
            public void onTaskSuccess(CreateFileResult createFileResult) {
                // Kept so the create response can be returned to the page under this file's id.
                mCreateFileResultMap.put(createFileResult.id, createFileResult);

                RelatedDocumentFile relatedDocumentFile = new RelatedDocumentFile();
                relatedDocumentFile.name = Utility.getInstance(FormWebViewActivity.this).getCulturedValue(createFileResult.name);
                relatedDocumentFile.description = Utility.getInstance(FormWebViewActivity.this).getCulturedValue(createFileResult.description);
                relatedDocumentFile.category = mRelatedDocumentCategory;
                relatedDocumentFile.createDate = createFileResult.createdAt;
                relatedDocumentFile.creator = createFileResult.createdBy.name;
                relatedDocumentFile.id = createFileResult.id;
                relatedDocumentFile.secretKey = createFileResult.secretKey;
                relatedDocumentFile.isUploadFinish = false;
                relatedDocumentFile.localId = localId;
                relatedDocumentFile.fileLength = file.length();

                // Added before the two requests below start, so their callbacks can find the entry
                // by local id.
                mRelatedDocumentFiles.add(relatedDocumentFile);

                // Part upload and path lookup are both started from here, with no wait between
                // them.
                getUploadParts(new GetUploadPartsParameters(createFileResult.secretKey, file.length()), file, fileCounts, localId);

                List<String> fileKeys = new ArrayList();
                fileKeys.add(createFileResult.secretKey);
                getPaths(new GetPathsParameters(fileKeys), localId);
            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskError(GenericResultModel errorResult, boolean isFromMainThread) {
                super.onTaskError(errorResult, isFromMainThread);
                runOnUiThread(() -> Utility.getInstance(FormWebViewActivity.this).hideLoading());
            }
        });
    }

    private void getPaths(GetPathsParameters parameters, int localId) {
        FileManager.getInstance(this).getPaths(parameters, new TaskCompletedEventListener<GetPathsResult>(this) {
            @Override
            public void onTaskSuccess(GetPathsResult getPathsResult) {
                // Finds the entry by local id; if it is no longer in the list, the result is
                // dropped.
                RelatedDocumentFile relatedDocumentFile = Linq.stream(mRelatedDocumentFiles).where(x -> x.localId == localId).firstOrNull();
                if (relatedDocumentFile != null) {
                    mGetPathResultMap.put(relatedDocumentFile.id, getPathsResult);
                    // The paths map is keyed by integer file id, so the id string must parse as a
                    // decimal integer or Integer.valueOf throws.
                    relatedDocumentFile.path = getPathsResult.paths.get(Integer.valueOf(relatedDocumentFile.id));
                }
            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskError(GenericResultModel errorResult, boolean isFromMainThread) {
                super.onTaskError(errorResult, isFromMainThread);
                runOnUiThread(() -> Utility.getInstance(FormWebViewActivity.this).hideLoading());
            }
        });
    }

    private void getUploadParts(GetUploadPartsParameters parameters, File file, int fileCounts, int localId) {
        FileManager.getInstance(this).getUploadParts(parameters, new TaskCompletedEventListener<GetUploadPartsResult>(this) {
            @Override
            public void onTaskSuccess(GetUploadPartsResult getUploadPartsResult) {
                // Passes the server's part ranges straight to uploadParts along with the file and
                // its counters.
                uploadParts(getUploadPartsResult, file, fileCounts, localId);
            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskError(GenericResultModel errorResult, boolean isFromMainThread) {
                super.onTaskError(errorResult, isFromMainThread);
                runOnUiThread(() -> Utility.getInstance(FormWebViewActivity.this).hideLoading());
            }
        });
    }

    private void uploadParts(GetUploadPartsResult uploadParts, File file, int fileCounts, int localId) {
        for (UploadPart uploadPart : uploadParts.uploadParts) {
            // Byte ranges are inclusive. Example: startByte 0 and endByte 1048575 give a buffer of
            // 1048576 bytes.
            int byteSize = uploadPart.endByte.intValue() - uploadPart.startByte.intValue() + 1;
            byte[] byteArray = new byte[byteSize];

            BufferedInputStream bis;
            try {
                // Each part opens its own stream and skips to its start offset, so parts do not
                // depend on one another's reads.
                bis = new BufferedInputStream(new FileInputStream(file));
                bis.skip(uploadPart.startByte.intValue());
                bis.read(byteArray, 0, byteSize);
                bis.close();

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), byteArray);
                // The file name is form-URL-encoded as UTF-8, so a space becomes "+".
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestFile);

                // Every part request is started in this loop without waiting, so their responses
                // can come back in any order.
                FileManager.getInstance(this).uploadPart(uploadPart, body, new TaskCompletedEventListener<UploadPartResult>(this) {
                    @Override
                    public void onTaskSuccess(UploadPartResult uploadPartResult) {
                        runOnUiThread(() -> {
                            // The count grows only on a response that reports the whole file as
                            // uploaded, so each file is counted once however many parts it has.
                            if (uploadPartResult.fileUploaded) {
                                mFileUploadedCount++;
                                RelatedDocumentFile relatedDocumentFile = Linq.stream(mRelatedDocumentFiles).where(x -> x.localId == localId).firstOrNull();
                                if (relatedDocumentFile != null) {
                                    relatedDocumentFile.isUploadFinish = true;
                                }
                            }

                            // fileCounts is the size of the page's list, so the page is told only
                            // after every file it accepted has finished.
                            if (mFileUploadedCount == fileCounts) {
                                Utility.getInstance(FormWebViewActivity.this).hideLoading(500);
                                updateRelatedDocumentControlData();
                            }
                        });
                    }

                    @Override
                    public void onTaskFinished() {

                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isFromMainThread) {
                        super.onTaskError(errorResult, isFromMainThread);
                        runOnUiThread(() -> {
                            Utility.getInstance(FormWebViewActivity.this).hideLoading();
                            // A failed file is dropped from the pick but still counted, so the
                            // remaining files are written and the per-pick state is cleared.
                            RelatedDocumentFile relatedDocumentFile = Linq.stream(mRelatedDocumentFiles).where(x -> x.localId == localId).firstOrNull();
                            if (relatedDocumentFile != null && mRelatedDocumentFiles.remove(relatedDocumentFile)) {
                                mFileUploadedCount++;
                                if (mFileUploadedCount == fileCounts) {
                                    updateRelatedDocumentControlData();
                                }
                            }
                        });
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> Utility.getInstance(FormWebViewActivity.this).hideLoading());
            }
        }
    }

    private void updateRelatedDocumentControlData() {
        List<Map> relatedDocumentFilesList = new ArrayList<>();
        // One entry is sent per tracked file: its create response, its path result, and the page's
        // id for it.
        for (RelatedDocumentFile file : mRelatedDocumentFiles) {
            Map<String, Object> map = new HashMap<>();
            map.put("createFileResponse", mCreateFileResultMap.get(file.id));
            map.put("res", mGetPathResultMap.get(file.id));
            // file.name is the cultured name from the server; it finds the page's id only when it
            // equals the picked file name used as the key.
            map.put("fileId", mRelatedDocumentKeys.get(file.name));

            relatedDocumentFilesList.add(map);
        }
        // Calls the page's trigger hook with the control id, the event name, and the file list as
        // a single-quoted JSON string.
        runOnUiThread(() -> mWebViewFragment.mSynergyWebView.evaluateJavascript(
                String.format("window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                        mEventControlId, "trigger:RelatedDocumentsFileUploaded", mGson.toJson(relatedDocumentFilesList)), null));

        Utility.getInstance(this).hideLoading(400);

        // Clearing every per-pick field here lets the next pick start from an empty list and a
        // zero count.
        mRelatedDocumentFiles.clear();
        mRelatedDocumentCategory = null;
        mCreateFileResultMap.clear();
        mGetPathResultMap.clear();
        mRelatedDocumentKeys.clear();

        mEventControlId = null;
        mEventFormId = null;
        mFileUploadedCount = 0;
    }

    /**
     * Runs on the main thread. It records which control and form asked for files and the category
     * limits before a picker opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelatedDocumentsEvent(RelatedDocumentsEventWithWebView model) {
        mEventControlId = model.controlId;
        mEventFormId = model.formId;
        mRelatedDocumentCategory = model.category;
        // Only "doc" and "media" open a picker; any other picker type is ignored.
        if (model.pickerType.equals("doc")) {
            openFilePicker();
        } else if (model.pickerType.equals("media")) {
            openImagePicker();
        }
    }

    public void openImagePicker() {
        FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
        filePickerBuilder.setActivityTheme(R.style.LibAppTheme);
        // Videos can be picked along with photos; the result comes back under the photo picker
        // request code.
        filePickerBuilder.enableVideoPicker(true);
        filePickerBuilder.pickPhoto(this);
        // The category's maximum file count is applied only when it is set.
        if (mRelatedDocumentCategory.maxFilesCount != null) {
            filePickerBuilder.setMaxCount(mRelatedDocumentCategory.maxFilesCount);
        }
    }

    public void openFilePicker() {
        FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
        filePickerBuilder.setActivityTheme(R.style.LibAppTheme);
        // The chosen files come back to onActivityResult under the document picker request code.
        filePickerBuilder.pickFile(this);
        if (mRelatedDocumentCategory.maxFilesCount != null) {
            filePickerBuilder.setMaxCount(mRelatedDocumentCategory.maxFilesCount);
        }
    }

    /**
     * Looks up the MIME type from the URL's file extension; it returns null when the extension is
     * unknown or missing. Example: "docs/report.pdf" gives "pdf" and then "application/pdf".
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
