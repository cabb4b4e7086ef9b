/*
 * Hosts a WebView that runs a form page and passes data both ways between the page and the native
 * screen. Native code calls into the page by loading "javascript:" URLs, and the page calls back
 * through WebInterfaceBridge, which is registered under the name SynergyAndroid. Those callbacks
 * update state owned by the host FormWebViewActivity (active form guid, modal form map, LiveData
 * listeners) and the stored controls in FormControlsRepository. The calls run in this order:
 * onCreateView caches the activity and builds the repository, getArguments reads the URL, and
 * initUI loads the page and wires the action button. Events, documents and visibility flags sent
 * by the page feed the action bottom sheet, and picking an action there calls back into the page.
 */
package com.solrabex.synergy.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.MultiLanguageBottomSheet;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.flowHistory.GetFlowHistoryResult;
import com.solrabex.synergy.restApi.models.webView.WebViewModel;
import com.solrabex.synergy.ui.formWithWebView.FlowHistoryActivity;
import com.solrabex.synergy.ui.formWithWebView.FormMessageShow;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.datagrid.ModalFormData;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.startParameters.BaseParametersType;
import com.solrabex.synergy.ui.formWithWebView.startParameters.Document;
import com.solrabex.synergy.ui.formWithWebView.tools.GenericMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class WebViewFragmentForFormActivity extends BaseFragment {


    /**
     * Assigned in initUI; loadData and all JavaScript calls go through it, so it must be set
     * before those run.
     */
    public WebView mSynergyWebView;
    public String mUrl;

    private ProgressBar mProgressBar;
    /**
     * serializeNulls makes null fields appear as explicit nulls in every JSON string sent to the
     * page or stored, instead of being left out.
     */
    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    /**
     * Toolbar actions for the main form only, rebuilt by setEventList and shown by the action
     * sheet; modal forms keep their own lists in ModalFormData.
     */
    private final List<SpinnerIdAndText> mSpinnerIdAndTexts = new ArrayList<>();
    private FormWebViewActivity mFormWebViewActivity;
    private FormControlsRepository mFormControlsRepository;
    private CreateFormResult mCreateFormResult = new CreateFormResult();
    /**
     * Raw events from the last setEventList call; the action sheet finds the chosen entry here by
     * key to get its onClick name and reason flag.
     */
    private List<WebViewModel> mEventList = new ArrayList<>();
    private MultiLanguageBottomSheet mBottomSheetFragment;
    /**
     * Set after the first onPageFinished so redirectForMobile is sent once, not again when later
     * "javascript:" loads or reloads finish.
     */
    private boolean mIsRunRedirect = false;
    /**
     * Written by flowViewerRibbonProperties and read only when the action sheet is built, so a
     * change takes effect the next time the sheet opens.
     */
    private List<Document> mDocuments = new ArrayList<>();
    private boolean mIsDocument = false;
    private boolean mIsFlowHistory = false;
    private boolean mIsFlowInfo = false;

    /**
     * The URL is stored under the "url" key, which getArguments reads back into mUrl.
     */
    public static WebViewFragmentForFormActivity newInstance(String url) {
        WebViewFragmentForFormActivity fragment = new WebViewFragmentForFormActivity();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be FormWebViewActivity; any other host throws
        // ClassCastException here.
        mFormWebViewActivity = (FormWebViewActivity) getActivity();
        mFormControlsRepository = new FormControlsRepository(mFormWebViewActivity.getApplication());
        return inflater.inflate(R.layout.web_browser_activity_content, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void viewDidAppear() {
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        // With no bundle mUrl stays null; with a bundle but no key it becomes "". initUI treats
        // both as empty and skips loading.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url", "");
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // requireNonNull throws if the fragment's view has not been created yet, so this must run
        // after onCreateView returns the inflated layout.
        mSynergyWebView = Objects.requireNonNull(getView()).findViewById(R.id.synergyWebView);
        mProgressBar = getView().findViewById(R.id.progressBar);
        // With an empty URL, nothing is loaded and the action button gets no click listener.
        if (!TextUtils.isEmpty(mUrl)) {
            loadData();

            // A new sheet is built on every tap, so it always shows the current actions, documents
            // and flags rather than those from when the page loaded.
            mFormWebViewActivity.mActionLayout.setOnClickListener(v -> {
                new CustomBottomSheetFragment()
                        .setItems(mSpinnerIdAndTexts)
                        .setHeaderText(getString(R.string.actions))
                        .setVisibilityCloseButton(true)
                        .alwaysCallRegularChoiceCallback()
                        .setDocuments(mDocuments, mIsDocument, (dialog, itemView, document) -> {
                            // The document is serialized to JSON and placed inside single quotes,
                            // so the page's onChangeFlowDocument receives it as a string.
                            mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.%s('%s')", "onChangeFlowDocument", mGson.toJson(document)));
                        })
                        .flowHistoryItem(mIsFlowHistory, (dialog, itemView) -> {
                            mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.%s()", "onClickFlowHistory"));
                        })
                        .flowInfoItem(mIsFlowInfo, (dialog, itemView) -> {
                            mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.%s()", "onClickFlowInfo"));
                        })
                        .itemsCallbackRegularChoice(-1, (dialog, itemView, text) -> {
                            // The chosen item's id is the event key copied in setEventList.
                            // firstOrNull gives null if the event list was replaced after the
                            // sheet opened and no longer has that key, and then nothing happens.
                            WebViewModel webViewModel = (WebViewModel) Linq.stream(mEventList).where(x -> x.key.equals(text.id)).select(x -> x).firstOrNull();
                            if (webViewModel != null) {
                                // Calls the page function named by onClick with the key as a JSON
                                // string literal; for example onClick "approve" and key "k1" give
                                // javascript:approve("k1").
                                mSynergyWebView.loadUrl(String.format("javascript:%s(%s)", webViewModel.onClick, mGson.toJson(webViewModel.key)));
                                // Events that need a reason open a per-language text sheet before
                                // anything is confirmed. Otherwise loading is shown at once and is
                                // left for a page callback such as showLoadingState or
                                // mobileServiceResponse to hide.
                                if (webViewModel.reason) {
                                    List<SpinnerIdAndText> languages = Utility.getInstance(mFormWebViewActivity).getAllLanguages();
                                    mBottomSheetFragment = new MultiLanguageBottomSheet(mFormWebViewActivity, languages);
                                    mBottomSheetFragment.setHeader(mFormWebViewActivity.getString(R.string.reason));
                                    mBottomSheetFragment.saveCallback((bottomSheetFragment, spinnerIdAndTexts) -> {
                                        Utility.getInstance(mFormWebViewActivity).showLoading();
                                        // One {culture, model} map is added per language with
                                        // non-empty text. For example, three languages with one
                                        // filled in send a one-element array, and an all-empty
                                        // sheet sends "[]".
                                        List<Map<String, String>> models = new ArrayList<>();
                                        for (SpinnerIdAndText item : spinnerIdAndTexts) {
                                            if (!TextUtils.isEmpty(item.temp)) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("culture", item.id);
                                                map.put("model", item.temp);
                                                models.add(map);
                                            }
                                        }
                                        mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.%s('%s')", "confirmReason", mGson.toJson(models)));
                                    });
                                    mBottomSheetFragment.show(mFormWebViewActivity.getSupportFragmentManager(), "CustomFragment");
                                } else {
                                    Utility.getInstance(mFormWebViewActivity).showLoading();
                                }
                            }
                            return true;
                        })
                        .show(mFormWebViewActivity.getSupportFragmentManager(), "FormActivityToolbarAction");
            });
        }
    }


    @Override
    public void onDestroy() {
        // Drops the bridge so the page can no longer call into this fragment once it is destroyed.
        mSynergyWebView.removeJavascriptInterface("SynergyAndroid");
        super.onDestroy();
    }

    /**
     * Sets up the WebView, attaches the load client, registers the bridge and then starts loading
     * mUrl.
     */
    private void loadData() {
        WebSettings webSettings = mSynergyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mFormWebViewActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mSynergyWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mSynergyWebView.setScrollbarFadingEnabled(false);

        // Shows the progress bar and hides the page while it loads, then swaps them back when
        // loading finishes.
        mSynergyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                try {
                    mSynergyWebView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                Log.e("synergyMobileWebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!mIsRunRedirect) {
                    // The page path is the text after the first "mobile/"; for example
                    // ".../mobile/form/42" gives redirectForMobile("form/42").
                    String[] values = url.split("mobile/");
                    String urlPath = values[1];
                    mSynergyWebView.loadUrl(String.format("javascript:redirectForMobile(%s)", mGson.toJson(urlPath)));
                    mIsRunRedirect = true;
                }
                mProgressBar.setVisibility(View.GONE);
                try {
                    mSynergyWebView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                Log.e("synergyMobileWebView", "onPageFinished");
            }
        });
        // An object added with addJavascriptInterface becomes visible to page scripts only on the
        // next page load, so the bridge is added before loadUrl; removing first means an earlier
        // registration under the same name does not stay in place.
        mSynergyWebView.removeJavascriptInterface("SynergyAndroid");
        mSynergyWebView.reload();
        mSynergyWebView.addJavascriptInterface(new WebInterfaceBridge(mFormWebViewActivity), "SynergyAndroid");
        mSynergyWebView.loadUrl(mUrl);

    }

    public class WebInterfaceBridge {
        /**
         * Used only by currentProcessStatus to reach the loading indicator.
         */
        Context mContext;

        WebInterfaceBridge(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setFormStructure(String json) {
            Log.e("WebFormInterface", "setFormStructure");
            // The parsed structure is kept in mCreateFormResult and handed to the activity's view
            // model, which converts it.
            mCreateFormResult = mGson.fromJson(json, CreateFormResult.class);
            mFormWebViewActivity.mFormViewModel.castData(mCreateFormResult);
        }

        @JavascriptInterface
        public void setEventList(String json) {
            // The payload is {model:[events], formPanelId}. Each event goes to the current modal
            // form when a child form is open and its guid matches; to the main toolbar list when
            // formPanelId is the main form; otherwise to every modal form with that guid. Work
            // runs on the UI thread, and any exception stops the loop with the lists only partly
            // built.
            mFormWebViewActivity.runOnUiThread(() -> {
            try {
                // Clearing first makes each call replace the main-form actions, even when this
                // call's events are all routed to modal forms.
                mSpinnerIdAndTexts.clear();
                LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
                // The untyped "model" value is written back to JSON and parsed again to turn the
                // generic map into typed WebViewModel objects.
                mEventList = mGson.fromJson(mGson.toJson(map.get("model")), new TypeToken<ArrayList<WebViewModel>>() {
                }.getType());
                String formPanelId = map.get("formPanelId").toString();
                for (WebViewModel item : mEventList) {
                    SpinnerIdAndText toolbarEvent = new SpinnerIdAndText();
                    toolbarEvent.text = item.name;
                    toolbarEvent.id = item.key;
                    toolbarEvent.icon = item.iconName;
                    toolbarEvent.value = item.onClick;

                    ModalFormData modalFormData = mFormWebViewActivity.mModalFormData.get(mFormWebViewActivity.mModalUniqueKey);
                    if (mFormWebViewActivity.mIsChieldForm && modalFormData != null && modalFormData.formGuid.equals(formPanelId)) {
                        if (modalFormData.eventList.size() > 0) {
                            // Add the event only if the modal form does not already have it
                            boolean add = true;
                            for (SpinnerIdAndText innerItem : modalFormData.eventList) {
                                if (innerItem.id.equals(toolbarEvent.id)) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                modalFormData.eventList.add(toolbarEvent);
                            }
                        } else {
                            modalFormData.eventList.add(toolbarEvent);
                        }
                        // Writes the same object back under the same key, so the map entry keeps
                        // pointing at the updated list.
                        mFormWebViewActivity.mModalFormData.replace(mFormWebViewActivity.mModalUniqueKey, modalFormData);
                    } else {
                        if (mFormWebViewActivity.mMainFormGuid.equals(formPanelId)) {
                            mSpinnerIdAndTexts.add(toolbarEvent);
                        } else {
                            // Unlike the current-modal branch above, this path does not check for
                            // duplicates, so repeated calls append the same event again.
                            for (String itemKey : mFormWebViewActivity.mModalFormData.keySet()) {
                                ModalFormData modalFormData1 = mFormWebViewActivity.mModalFormData.get(itemKey);
                                if (modalFormData1 != null) {
                                    if (modalFormData1.formGuid.equals(formPanelId)) {
                                        modalFormData1.eventList.add(toolbarEvent);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            });
        }

        @JavascriptInterface
        public void gridRowCommitResponse(String json) {
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            String status = map.get("status").toString();
            // parseBoolean is true only for "true" in any letter case; a JSON boolean true becomes
            // "true", while values such as "1" become false.
            mFormWebViewActivity.mStaticDataGridFormListener.postValue(Boolean.parseBoolean(status));
        }


        @JavascriptInterface
        public void mobileServiceResponse(String json) {
            // An empty payload is ignored without touching the loading indicator. A failed
            // response or any exception hides it.
            if (!TextUtils.isEmpty(json)) {
                try {
                    GenericMessage genericMessage = mGson.fromJson(json, GenericMessage.class);
                    if (genericMessage.success) {
                        switch (FormEnums.ServiceResponseMessageType.parse(genericMessage.service)) {
                            case STARTPARAMETERS:
                                Map<String, Object> data = (Map<String, Object>) genericMessage.data;
                                List<Map<String, Object>> documents = (List<Map<String, Object>>) data.get("documents");
                                documents.get(0).get("endpoint").toString();
                                break;
                            case GETFLOWHISTORY:
                                // If flowHistoryPopover is missing, String.valueOf gives "null",
                                // which parses to false, so the activity closes after opening the
                                // history screen.
                                boolean isShow = Boolean.parseBoolean(String.valueOf(((LinkedTreeMap<String, Object>) genericMessage.data).get("flowHistoryPopover")));
                                GetFlowHistoryResult getFlowHistoryResult = new GetFlowHistoryResult();
                                getFlowHistoryResult.items = (List) ((LinkedTreeMap<String, Object>) genericMessage.data).get("items");
                                // Gson reads untyped JSON numbers as Double, so processId is cast
                                // and truncated; for example 17.0 becomes 17.
                                getFlowHistoryResult.processId = ((Double) ((LinkedTreeMap<String, Object>) genericMessage.data).get("processId")).intValue();
                                final Intent intent = new Intent(getActivity(), FlowHistoryActivity.class);
                                intent.putExtra("type", BaseParametersType.FLOWHISTORY.getKey());
                                intent.putExtra("data", mGson.toJson(getFlowHistoryResult));
                                Utility.getInstance(mFormWebViewActivity).hideLoading();
                                Objects.requireNonNull(getActivity()).startActivity(intent);
                                // Without the popover flag this form activity finishes, and the
                                // history screen takes its place instead of opening on top of it.
                                if (!isShow)
                                    getActivity().finish();
                                break;
                            case GETFLOWINFO:
                                final Intent flowInfoIntent = new Intent(getActivity(), FlowHistoryActivity.class);
                                flowInfoIntent.putExtra("type", BaseParametersType.FLOWINFO.getKey());
                                // Only the nested "data" object is passed on, re-serialized as
                                // JSON for FlowHistoryActivity.
                                flowInfoIntent.putExtra("data", mGson.toJson(((LinkedTreeMap<String, Object>) genericMessage.data).get("data")));
                                Utility.getInstance(mFormWebViewActivity).hideLoading();
                                Objects.requireNonNull(getActivity()).startActivity(flowInfoIntent);
                                break;
                        }
                    } else {
                        Utility.getInstance(mFormWebViewActivity).hideLoading();
                    }
                } catch (Exception ignored) {
                    Utility.getInstance(mFormWebViewActivity).hideLoading();
                }
            }
        }

        @JavascriptInterface
        public void mobileServerSideMessages(String json) {
            // The payload is {messages:[...]}, and each message is sorted by its dialogType into
            // toaster, popup or summary lists. A message whose type cannot be parsed is dropped by
            // the inner catch while the rest go on, and a failure outside the loop drops the whole
            // call.
            try {
                LinkedTreeMap<String, Object> objectLinkedTreeMap = mGson.fromJson(json, LinkedTreeMap.class);
                List<LinkedTreeMap<String, Object>> messages = (List<LinkedTreeMap<String, Object>>) objectLinkedTreeMap.get("messages");
                List<LinkedTreeMap<?, ?>> toasters = new ArrayList<>();
                List<LinkedTreeMap<?, ?>> popups = new ArrayList<>();
                List<LinkedTreeMap<?, ?>> summaries = new ArrayList<>();
                for (LinkedTreeMap<String, Object> message : messages) {
                    try {
                    // Upper-casing with Locale.ENGLISH keeps the result fixed across device
                    // locales; in Turkish, for example, "i" would otherwise become a dotted
                    // capital I.
                    switch (FormMessageShow.DIALOGTYPE.parse(message.get("dialogType").toString().toUpperCase(Locale.ENGLISH))) {
                        case SUMMARY:
                            summaries.add(message);
                            break;
                        case TOASTER:
                            toasters.add(message);
                            break;
                        case POPUP:
                            popups.add(message);
                            break;
                    }
                    } catch (Exception ignored) {
                    }
                }

                FormMessageShow formMessageShow = FormMessageShow.newInstance(mFormWebViewActivity);
                formMessageShow.showMessage(toasters, popups, summaries);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void mobileClientSideMessages(String json) {
            try {
                if (!TextUtils.isEmpty(json)) {
                    // Parsing to Object makes Gson return a LinkedTreeMap for a JSON object. Any
                    // of the three lists that is missing is passed on as null.
                    LinkedTreeMap<String, Object> objectLinkedTreeMap = (LinkedTreeMap<String, Object>) mGson.fromJson(json, Object.class);
                    List<LinkedTreeMap<?, ?>> toasters = (List<LinkedTreeMap<?, ?>>) objectLinkedTreeMap.get("toasters");
                    List<LinkedTreeMap<?, ?>> popups = (List<LinkedTreeMap<?, ?>>) objectLinkedTreeMap.get("popups");
                    List<LinkedTreeMap<?, ?>> summaries = (List<LinkedTreeMap<?, ?>>) objectLinkedTreeMap.get("summaries");

                    FormMessageShow formMessageShow = FormMessageShow.newInstance(mFormWebViewActivity);
                    formMessageShow.showMessage(toasters, popups, summaries);
                }
            } catch (Exception ignored) {
            }

        }

        @JavascriptInterface
        public void setControlProperties(String json) {
            Log.e("WebFormInterface", String.format("%s", json));
            // The payload is {controlId, properties, formPanelId?}. Only a control already stored
            // for the target form is updated, and its whole properties object is replaced; unknown
            // controls are ignored.
            if (!TextUtils.isEmpty(json)) {
                JsonObject jsonObject = mGson.fromJson(json, JsonObject.class);
                if (jsonObject != null) {
                    if (jsonObject.get("controlId") != null && jsonObject.get("properties") != null) {
                        String controlGuid = jsonObject.get("controlId").getAsString();
                        JsonObject properties = jsonObject.get("properties").getAsJsonObject();

                        String formId = mFormWebViewActivity.mFormGuid;
                        // A non-empty formPanelId picks the target form; a missing, null or empty
                        // one falls back to the active form guid.
                        if (jsonObject.get("formPanelId") != null && !jsonObject.get("formPanelId").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("formPanelId").getAsString()))
                            formId = jsonObject.get("formPanelId").getAsString();


                        BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(formId, controlGuid);
                        if (baseComponentForDb != null) {
                            baseComponentForDb.properties = properties;
                            baseComponentForDb.formId = formId;
                            mFormControlsRepository.update(baseComponentForDb);
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        public void modalFormClosing(String json) {
            // The closing modal is looked up first under the current modal key, then by guid among
            // all entries, where the last match wins. Its entry is removed and its sheet
            // dismissed, and the stored controls for formPanelId are deleted even if no modal
            // entry was found.
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            String formPanelId = map.get("formPanelId").toString();
            ModalFormData form = mFormWebViewActivity.mModalFormData.get(mFormWebViewActivity.mModalUniqueKey);
            if (form != null && form.formGuid.equals(formPanelId)) {
                mFormWebViewActivity.mModalFormData.remove(mFormWebViewActivity.mModalUniqueKey);
            } else {
                form = null;
                for (ModalFormData item : mFormWebViewActivity.mModalFormData.values()) {
                    if (item.formGuid.equals(formPanelId)) {
                        form = item;
                    }
                }
                if (form != null)
                    mFormWebViewActivity.mModalFormData.values().remove(form);
            }
            if (form != null)
                form.bottomSheetFragment.dismiss();
            mFormControlsRepository.deleteFormControls(formPanelId);
            mFormControlsRepository.deleteFullFormControls(formPanelId);
        }

        @JavascriptInterface
        public void setDataGridControlsProperties(String json) {
            Log.e("DataGridForm", String.format("%s", json));
            // The control is looked up in the active form. Its properties are replaced with the
            // payload's and saved through setControlData, which stamps the active form guid again.
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            String controlId = map.get("controlId").toString();
            BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(mFormWebViewActivity.mFormGuid, controlId);
            if (baseComponentForDb == null)
                return;
            JsonObject properties = mGson.fromJson(mGson.toJson(map.get("properties")), JsonObject.class);
            baseComponentForDb.properties = properties;
            setControlData(mGson.toJson(baseComponentForDb));
        }

        @JavascriptInterface
        public void setFormLookupRows(String json) {
            Log.e("LookupForm", String.format("%s", json));
            // Only the "rows" property is replaced, and the control's other properties are kept.
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            String controlId = map.get("controlId").toString();
            BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(mFormWebViewActivity.mFormGuid, controlId);
            if (baseComponentForDb == null)
                return;
            baseComponentForDb.properties.remove("rows");
            JsonArray jsonArray = mGson.fromJson(mGson.toJson(map.get("rows")), JsonArray.class);
            baseComponentForDb.properties.add("rows", jsonArray);
            // Adds a fresh random value on every call, so the stored properties differ even when
            // the same rows arrive twice.
            baseComponentForDb.properties.addProperty("tmpUUID", UUID.randomUUID().toString());
            setControlData(mGson.toJson(baseComponentForDb));
        }

        @JavascriptInterface
        public void modalFormOpening(String json) {
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            // isChildForm is read through toString, so a JSON boolean true works and a missing key
            // throws. A child form records its name and guid in the current modal entry if there
            // is one; otherwise the active form returns to the main form.
            if (Boolean.parseBoolean(map.get("isChildForm").toString())) {
                String formPanelId = map.get("formPanelId").toString();
                String formName = map.get("formName").toString();
                mFormWebViewActivity.mIsChieldForm = true;
                ModalFormData modalFormData = mFormWebViewActivity.mModalFormData.get(mFormWebViewActivity.mModalUniqueKey);
                if (modalFormData != null) {
                    modalFormData.formName = formName;
                    modalFormData.formGuid = formPanelId;
                }
            } else {
                mFormWebViewActivity.mFormGuid = mFormWebViewActivity.mMainFormGuid;
            }
        }

        @JavascriptInterface
        public void setActiveForm(String json) {
            LinkedTreeMap<String, Object> map = mGson.fromJson(json, LinkedTreeMap.class);
            // The active form guid set here is the default target for setControlProperties,
            // setDataGridControlsProperties, setFormLookupRows and setControlData.
            mFormWebViewActivity.mFormGuid = map.get("formPanelId").toString();
        }

        @JavascriptInterface
        public void relatedDocumentsFilesToUploadInfo(String json) {
            Log.e("relatedDocumentsFilesToUploadInfo", json);
            try {
                // On a parse failure an empty list is posted instead, so the observer gets a value
                // in both cases.
                ArrayList arrayList = mGson.fromJson(json, ArrayList.class);
                mFormWebViewActivity.mRelatedDocumentResult.postValue(arrayList);
            } catch (Exception ignored) {
                mFormWebViewActivity.mRelatedDocumentResult.postValue(new ArrayList<>());
            }
        }

        @JavascriptInterface
        public void showLoadingState(boolean isLoading) {
            Log.e("WebFormInterface", "showLoadingState");
            mFormWebViewActivity.runOnUiThread(() -> {
                if (isLoading)
                    Utility.getInstance(mFormWebViewActivity).showLoading();
                else
                    Utility.getInstance(mFormWebViewActivity).hideLoading();
            });
        }

        @JavascriptInterface
        public void setSelectionFormRows(String jsonData) {
            // Rows are stored only when a current modal entry exists, and the modal listener is
            // then told that new selection rows are ready.
            ModalFormData modalFormData = mFormWebViewActivity.mModalFormData.get(mFormWebViewActivity.mModalUniqueKey);
            if (modalFormData != null) {
                LinkedTreeMap<String, Object> linkedTreeMap = mGson.fromJson(jsonData, LinkedTreeMap.class);
                Object jsonRows = linkedTreeMap.get("rows");
                List<LinkedTreeMap<String, Object>> maps = mGson.fromJson(mGson.toJson(jsonRows), new TypeToken<List<LinkedTreeMap<String, Object>>>() {}.getType());
                modalFormData.rows = maps;
                mFormWebViewActivity.mModalFormListener.postValue(true);
            }
        }

        @JavascriptInterface
        public void currentProcessStatus(String json) {
            // The payload is ignored. This only closes the reason sheet opened from the action
            // menu and hides loading, passing 500 to hideLoading.
            if (mBottomSheetFragment != null) {
                Utility.getInstance(mContext).hideLoading(500);
                mBottomSheetFragment.dismiss();
            }
        }

        @JavascriptInterface
        public void flowViewerRibbonProperties(String json) {
            // The payload's items each carry a key, a visibility and, for documents, data. A
            // missing visibility becomes "null" and parses to false, which hides that entry in the
            // action sheet.
            LinkedTreeMap<String, Object> linkedTreeMap = mGson.fromJson(json, new TypeToken<LinkedTreeMap<String, Object>>() {}.getType());
            ArrayList<LinkedTreeMap<String, Object>> arrayList = mGson.fromJson(mGson.toJson(linkedTreeMap.get("items")), new TypeToken<ArrayList<LinkedTreeMap<String, Object>>>() {}.getType());
            if (arrayList != null && arrayList.size() > 0) {
                for (LinkedTreeMap<String, Object> item : arrayList) {
                    BaseParametersType type = BaseParametersType.getType(String.valueOf(item.get("key")));
                    switch (type) {
                        case FLOWDOCUMENTS:
                            String jsonData = mGson.toJson(item.get("data"));
                            // Replaces the whole document list with the one sent, converted to
                            // typed Document objects through a JSON round trip.
                            mDocuments = mGson.fromJson(jsonData, new TypeToken<List<Document>>() {}.getType());
                            mIsDocument = Boolean.parseBoolean(String.valueOf(item.get("visibility")));
                            break;
                        case FLOWHISTORY:
                            mIsFlowHistory = Boolean.parseBoolean(String.valueOf(item.get("visibility")));
                            break;
                        case FLOWINFO:
                            mIsFlowInfo = Boolean.parseBoolean(String.valueOf(item.get("visibility")));
                            break;
                    }
                }
            }
        }
    }



    /**
     * Parses a full control from JSON, sets its formId to the active form guid and saves it. This
     * overwrites any formId in the JSON, so the active form must already be set by setActiveForm
     * or modalFormOpening.
     */
    public void setControlData(String jsData) {
        BaseComponentForDb baseComponentForDb = mGson.fromJson(jsData, BaseComponentForDb.class);
        baseComponentForDb.formId = mFormWebViewActivity.mFormGuid;
        mFormControlsRepository.update(baseComponentForDb);
    }

}
