/*
 * Shows a full-height bottom sheet that lets the user browse document repositories and folders as
 * a one-column list. It starts either from a document list passed to the constructor or from the
 * root listing fetched through DocumentManager. Tapping a non-file row adds a breadcrumb, loads
 * that folder's grid context and then its contents. Tapping a file outside selection mode checks
 * that the file exists and opens its download URL with an ACTION_VIEW intent. After
 * setRDComponentInfo, file rows get checkboxes instead, and the save button sends the selected
 * items as JSON to the host FormWebViewActivity's web view. Breadcrumb navigation shares mPath,
 * mIndex and mNameAndSecretKey, and the setters must run before the view is created because initUI
 * reads mIsRD, mHeader and mLimit.
 */
package com.solrabex.synergy.ui.documentManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.DocumentDialog;
import com.solrabex.synergy.enums.DocumentType;
import com.solrabex.synergy.helpers.DocumentUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DocumentManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.documentModel.DocumentDownloadURL;
import com.solrabex.synergy.restApi.models.documentModel.GridContextResult;
import com.solrabex.synergy.restApi.models.documentModel.RepositoriesResult;
import com.solrabex.synergy.restApi.parameters.announcement.LoadOptions;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentManagerFragment extends BottomSheetDialogFragment {
    /**
     * Set by the constructors, or by onAttach only when no constructor supplied it.
     */
    Context mContext;
    private RecyclerView mRvDocument;
    private DocumentAdapter mAdapter;
    /**
     * Optional starting list, shown instead of a server fetch; it is set to null when the home
     * breadcrumb icon is tapped, so later root loads come from the server.
     */
    private List<CreateFileResult> mDocuments;
    private FontTextView mHeaderView;
    /**
     * mDefaultBreadCrumb labels the first breadcrumb when a starting list is supplied.
     */
    private String mHeader, mDefaultBreadCrumb;
    private View mEmptyView, mErrorView;
    private LinearLayout mPnlBreadCrumb;
    /**
     * One single-entry map per breadcrumb level, mapping folder name to secret key, indexed by the
     * breadcrumb TextView's id.
     */
    private List<HashMap<String, String>> mNameAndSecretKey = new ArrayList<>();
    /**
     * Maps the control guid to its category id; the save button reads only the first entry.
     */
    private HashMap<String, String> mIdMap = new HashMap<>();
    /**
     * Files checked in selection mode, in the order they were checked, capped at mLimit when that
     * is non-null.
     */
    private List<CreateFileResult> mSelectedItems = new ArrayList<>();
    /**
     * Sent as the pagination skip; nothing in this class changes it, so each request starts from
     * the first item.
     */
    private int mPageIndex = 0;
    /**
     * When true, loadData appends the next page instead of replacing the list, then resets the
     * flag.
     */
    private boolean mIsLoad = false;
    private boolean mIsRD = false;
    /**
     * Position the next breadcrumb will take; it also becomes that breadcrumb TextView's view id.
     */
    private int mIndex = 0;
    /**
     * A null limit means any number of files may be selected and is shown as the infinity sign in
     * the header.
     */
    private Integer mLimit;
    private ImageView mSaveBtn;
    /**
     * Slash-terminated chain of opened folder names, for example "Repo/Sub/", copied into each
     * selected file's path.
     */
    private String mPath = "";

    public DocumentManagerFragment() {
    }

    public DocumentManagerFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps a context given by a constructor and falls back to the attached one when the
        // no-argument constructor was used.
        if (mContext == null)
            mContext = context;
    }

    public DocumentManagerFragment(Context context, List<CreateFileResult> documents) {
        mContext = context;
        mDocuments = documents;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();

        // The behavior is configured in the show listener, so the sheet opens fully expanded and
        // cannot be dragged once it is on screen.
        dialog.setOnShowListener(dialogInterface -> {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setFitToContents(true);
            behavior.setDraggable(false);
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout._view_document_manager_fragment, container, false);

        // initUI must run first because it sets mHeaderView and mSaveBtn, which setSelectedActions
        // later uses; setMenu then creates the adapter that loadData fills.
        initUI(view);
        setMenu(view);

        // Resets the shared grid context to the default before the first listing is shown.
        DocumentManager.getInstance(mContext).setGridContext(DocumentUtility.getInstance(mContext).getDefaultGridContext());

        // With a supplied list, the first breadcrumb gets an empty secret key and the default
        // label; otherwise the root is fetched with an empty key.
        if (mDocuments != null) {
            setBreadCrumb("", mDefaultBreadCrumb, view);
            loadData(mDocuments, false);
        }
        else
            getDocumentData("");
        fullScreenBehavior(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menuInflater, MenuInflater inflater) {
        // Looks the toolbar up through getView, so this only works once onCreateView has returned
        // a view.
        Toolbar mainToolbar = getView().findViewById(R.id.MainToolbar);
        mainToolbar.inflateMenu(R.menu.search);

        MenuItem item = mainToolbar.getMenu().findItem(R.id.searchItem);

        SearchView searchView = (SearchView) item.getActionView();

        item.setVisible(true);
        searchView.setVisibility(View.VISIBLE);

        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menuInflater, inflater);
    }

    //region private

    private void setMenu(View view) {
        mRvDocument = view.findViewById(R.id.rwDocument);

        mAdapter = new DocumentAdapter(new ArrayList<>());
        mAdapter.openLoadAnimation();

        // A grid with a span count of 1 lays the rows out as a single vertical list.
        mRvDocument.setLayoutManager(new GridLayoutManager(mContext, 1));
        mRvDocument.setHasFixedSize(true);
        mRvDocument.setAdapter(mAdapter);

        // Row taps either navigate into a container or open a file.
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            final CreateFileResult parent = (CreateFileResult) adapter.getData().get(position);

            // Every non-file type (repository, folder, content, shortcut) is treated as something
            // to navigate into.
            if (!parent.type.equals(DocumentType.File.getValue())) {
                Utility.getInstance(mContext).showLoading();

                // The breadcrumb and mPath are updated before the request, using the
                // culture-specific name.
                setBreadCrumb(parent.secretKey, Utility.getInstance(mContext).getCulturedValue(parent.name), getView());

                DocumentManager.getInstance(mContext).getGridContent(parent.secretKey, new TaskCompletedEventListener<GridContextResult>(mContext) {
                    @Override
                    public void onTaskSuccess(GridContextResult result) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                Utility.getInstance(mContext).hideLoading();
                                DocumentManager.getInstance(mContext).setGridContext(result);
                            });
                    }

                    @Override
                    public void onTaskFinished() {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> getDocumentData(parent.secretKey));
                    }
                });
            } else if (!mIsRD) {
                checkDocumentExist(parent.secretKey, parent.versionSecretKey);
            }
        });

        // The error and empty views are inflated with the list's parent for layout params but are
        // not attached; loadData swaps them in as the adapter's empty view.
        mErrorView = getLayoutInflater().inflate(
                R.layout._view_error, (ViewGroup) mRvDocument.getParent(), false);

        mEmptyView = getLayoutInflater().inflate(
                R.layout._view_document_empty, (ViewGroup) mRvDocument.getParent(), false);

        mAdapter.setEmptyView(mEmptyView);
    }

    private void initUI(View view) {
        ImageView imgBreadcrumbIcon = (ImageView) view.findViewById(R.id.ImgBreadcrumbIcon);
        ImageView imgBreadCrumbSeperator = (ImageView) view.findViewById(R.id.ImgBreadcrumbSeparator);
        // The home icon rebuilds the breadcrumb panel with just the icon and separator, clears all
        // path state and reloads the root from the server.
        imgBreadcrumbIcon.setOnClickListener(action -> {
            LinearLayout layout = (LinearLayout) getView().findViewById(R.id.PnlBreadcrumbs);

            layout.removeAllViews();
            layout.addView(imgBreadcrumbIcon);
            layout.addView(imgBreadCrumbSeperator);

            mIndex = 0;
            mPath = "";
            mNameAndSecretKey.clear();

            if (mDocuments != null)
                mDocuments = null;

            DocumentManager.getInstance(mContext).setGridContext(DocumentUtility.getInstance(mContext).getDefaultGridContext());

            getDocumentData("");
        });

        ImageView imgClose = view.findViewById(R.id.closeIcon);

        imgClose.setOnClickListener(v -> {
            dismiss();
        });

        mHeaderView = view.findViewById(R.id.txtHeader);

        String header = !TextUtils.isEmpty(mHeader) ? mHeader : mContext.getString(R.string.document_management);

        // The save button and the counted header exist only in selection mode.
        if (mIsRD) {
            mSaveBtn = view.findViewById(R.id.saveIcon);
            mSaveBtn.setOnClickListener(v -> {
                Utility.getInstance(mContext).showLoading();

                FormWebViewActivity formWebViewActivity = (FormWebViewActivity) mContext;

                // Takes the first guid in mIdMap, so setRDComponentInfo must have supplied at
                // least one entry.
                String guid = mIdMap.keySet().iterator().next(), categoryId = mIdMap.get(guid);
                HashMap<String, Object> data = new HashMap<>();

                data.put("categoryId", categoryId);
                data.put("controlId", guid);
                data.put("windowId", formWebViewActivity.mFormGuid);
                data.put("dmData", mSelectedItems);

                Gson gson = new Gson();
                // The inner toJson gives the object text and the outer one wraps it as a quoted
                // JSON string, so the script receives one string argument; "%" becomes "%25" so it
                // survives URL decoding of the javascript: URL.
                String dataLiteral = gson.toJson(gson.toJson(data)).replace("%", "%25");

                formWebViewActivity.runOnUiThread(() -> {
                    formWebViewActivity.mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)",
                            guid,
                            "trigger:RelatedDocumentsDmSelectionResolved",
                            dataLiteral));
                });

                // Hides the loading indicator and closes the sheet 300 ms after the script call is
                // posted.
                new Handler().postDelayed(() -> {
                    Utility.getInstance(mContext).hideLoading();

                    dismiss();
                }, 300);
            });

            // The header starts at zero selected out of the limit, or out of the infinity sign
            // when no limit is set.
            header = String.format(mContext.getString(R.string.document_header), "0", mLimit != null ? String.valueOf(mLimit) : "\u221E");
        }

        mHeaderView.setText(header);
    }

    /**
     * Appends one breadcrumb and records its name and key; opening "A" and then "B" leaves mPath
     * "A/B/" and breadcrumb ids 0 and 1.
     */
    private void setBreadCrumb(String secretKey, String folderName, View view) {
        // create full path for information of document
        if (!TextUtils.isEmpty(folderName))
            mPath = mPath + folderName + "/";

        mPnlBreadCrumb = view.findViewById(R.id.PnlBreadcrumbs);
        mPnlBreadCrumb.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View breadcrumbView = inflater.inflate(R.layout.document_breadcrumb, mPnlBreadCrumb, false);
        final FontTextView textView = breadcrumbView.findViewById(R.id.TxtBreadcrumbText);

        textView.setText(folderName);
        textView.setId(mIndex);

        HashMap<String, String> nameAndSecretKey = new HashMap<>();
        nameAndSecretKey.put(folderName, secretKey);

        // contains compares maps by content, so re-adding existing levels during a breadcrumb
        // click does not duplicate them.
        if (!mNameAndSecretKey.contains(nameAndSecretKey))
            mNameAndSecretKey.add(mIndex, nameAndSecretKey);
        mIndex++;

        // Clicking a breadcrumb rebuilds levels 0 to its id by calling setBreadCrumb again, which
        // restores mPath and mIndex. For example, with levels A, B and C, clicking B re-adds A and
        // B, gives "A/B/", and trims the list to two entries.
        textView.setOnClickListener(v -> {
            mPath = "";

            // The icon and separator are found before removeAllViews so they can be put back
            // first.
            ImageView imgBreadcrumbIcon = mPnlBreadCrumb.findViewById(R.id.ImgBreadcrumbIcon);
            ImageView imgBreadCrumbSeperator = mPnlBreadCrumb.findViewById(R.id.ImgBreadcrumbSeparator);

            mPnlBreadCrumb.removeAllViews();
            mPnlBreadCrumb.addView(imgBreadcrumbIcon);
            mPnlBreadCrumb.addView(imgBreadCrumbSeperator);

            mIndex = 0;

            HashMap<String, String> data = mNameAndSecretKey.get(textView.getId());

            for (int i = 0; i < textView.getId() + 1; i++) {
                String key = mNameAndSecretKey.get(i).keySet().iterator().next();

                setBreadCrumb(mNameAndSecretKey.get(i).get(key), key, getView());
            }

            mNameAndSecretKey = mNameAndSecretKey.subList(0, textView.getId() + 1);

            // Level 0 of a supplied list has an empty key, so the local list is shown again
            // instead of fetching.
            if (mDocuments != null && textView.getId() == 0)
                loadData(mDocuments, false);
            else
                getDocumentData(data.get(data.keySet().iterator().next()));
        });

        mPnlBreadCrumb.addView(breadcrumbView);
    }

    /**
     * Requests up to 50 items under the given secret key, where an empty key means the root.
     * Success goes to loadData, and an error shows the error view.
     */
    final void getDocumentData(String secretKey) {
        Utility.getInstance(mContext).showLoading();

        final LoadOptions options = new LoadOptions();
        options.pagination.skip = mPageIndex;
        options.pagination.take = 50;

        DocumentManager.getInstance(mContext).getDocumentRepositories(options, secretKey, new TaskCompletedEventListener<RepositoriesResult>(mContext) {
            @Override
            public void onTaskSuccess(RepositoriesResult result) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        loadData(result.items, false);
                    });
            }

            @Override
            public void onTaskError(GenericResultModel model, boolean showMessageOnException) {
                super.onTaskError(model, showMessageOnException);
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        loadData(null, true);
                    });
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * Hides the loading indicator, then appends, replaces, or shows the empty or error view. The
     * data must be non-null when isError is false.
     */
    private void loadData(List<CreateFileResult> data, boolean isError) {
        Utility.getInstance(mContext).hideLoading();

        if (!isError) {
            if (data.size() > 0) {
                // Appending happens only during a load-more, which loadMoreComplete then ends.
                if (mIsLoad) {
                    mAdapter.addData(data);
                    mIsLoad = false;
                    mAdapter.loadMoreComplete();
                } else
                    mAdapter.setNewData(data);

                mAdapter.notifyDataSetChanged();
            } else {
                // empty result: clear the list and show the empty view
                getActivity().runOnUiThread(() -> {
                    mAdapter.setNewData(new ArrayList<>());
                    mAdapter.setEmptyView(mEmptyView);
                    mAdapter.notifyDataSetChanged();
                });
            }
        } else {
            getActivity().runOnUiThread(() -> {
                mAdapter.setNewData(new ArrayList<>());
                mAdapter.setEmptyView(mErrorView);
                mAdapter.notifyDataSetChanged();
            });
        }
    }

    private void fullScreenBehavior(View view) {
        final LinearLayout layout = view.findViewById(R.id.root);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();

        // Sets the root layout to the full display height from the system resources, so the sheet
        // content fills the screen.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        layout.setLayoutParams(params);
    }

    /**
     * If the server reports that the file exists, its download URL is requested next; otherwise a
     * short warning snackbar is shown. The loading indicator is hidden in onTaskFinished.
     */
    private void checkDocumentExist(String secretKey, String versionSecretKey) {
        Utility.getInstance(mContext).showLoading();

        DocumentManager.getInstance(mContext).checkDocumentExist(secretKey, new TaskCompletedEventListener<Boolean>(mContext) {
            @Override
            public void onTaskSuccess(Boolean result) {
                if (result) {
                    getDocumentDownloadURL(secretKey, versionSecretKey);
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        new CustomSnackBar(getActivity(), CustomSnackBar.TYPE.WARNING)
                                .setDuration(CustomSnackBar.DURATION.SHORT)
                                .setMessage(mContext.getString(R.string.no_files_found)).show();
                    });
                }
            }

            @Override
            public void onTaskFinished() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        Utility.getInstance(mContext).hideLoading();
                    });
            }
        });
    }

    private void getDocumentDownloadURL(String secretKey, String versionSecretKey) {
        Utility.getInstance(mContext).showLoading();

        DocumentManager.getInstance(mContext).getDocumentDownloadURL(secretKey, versionSecretKey, new TaskCompletedEventListener<DocumentDownloadURL>(mContext) {
            @Override
            public void onTaskSuccess(DocumentDownloadURL result) {
                // The URL is the service URL, the server main path and the returned relative
                // download URL, joined with "/".
                String url = LoginManager.getInstance(mContext).getServiceURL()
                        + "/" + LoginManager.getInstance(mContext).getServerMainPath()
                        + "/" + result.downloadUrl;

                if (!TextUtils.isEmpty(url)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    browserIntent.setData(Uri.parse(url));
                    // NEW_TASK lets the viewer start in its own task.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(browserIntent);
                }
            }

            @Override
            public void onTaskFinished() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        Utility.getInstance(mContext).hideLoading();
                    });
            }
        });
    }
    //endregion

    //region public
    public void setLimit(Integer limit) {
        // The initial header reads mLimit in initUI, so this must be set before the view is
        // created; setSelectedActions reads it again on each check.
        mLimit = limit;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public void setRDComponentInfo(HashMap<String, String> idMap) {
        // Turns on selection mode; it must be called before the sheet is shown, because initUI
        // reads the flag.
        mIsRD = true;
        mIdMap = idMap;
    }

    public void setBreadCrumbText(String folderName) {
        mDefaultBreadCrumb = folderName;
    }
    //endregion

    //region class
    class DocumentAdapter extends BaseQuickAdapter<CreateFileResult, BaseViewHolder> {
        /**
         * Binds each CreateFileResult to a document_list_item row.
         */
        public DocumentAdapter(List<CreateFileResult> data) {
            super(R.layout.document_list_item, data);
        }

        public void clear() {
            getData().clear();
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        public int addHeaderView(View header) {
            return super.addHeaderView(header);
        }

        @Override
        public int getItemCount() {
            // Counts only the data items.
            return getData().size();
        }

        @Override
        public CreateFileResult getItem(int position) {
            return getData().get(position);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CreateFileResult item) {
            // Rows are not recycled, so one row's checkbox state and listeners never carry over to
            // another item.
            helper.setIsRecyclable(false);
            setClickListener(helper, item);

            String content = Utility.getInstance(mContext).getCulturedValue(item.name);
            helper.setText(R.id.TxtContent, content);
            helper.setVisible(R.id.cbPanel,mIsRD);

            // The listener is set before the checked state is restored below; the restoring
            // setChecked call finds the item already selected and leaves the list unchanged.
            helper.setOnCheckedChangeListener(R.id.cbPanel, (cb, isChecked) -> {
                setSelectedActions(cb, isChecked, item);
            });

            // All folder-like types share one icon, repositories get their own, and files are
            // picked by the extension of their display name.
            switch (DocumentType.parse(item.type)) {
                case Content:
                case Shortcut:
                case Folder:
                    helper.setImageResource(R.id.ImgContentIcon, R.drawable.synergy_folder2);
                    break;
                case File:
                    String extension = DocumentUtility.getInstance(mContext).getExtension(content);
                    List<String> extensionList = new ArrayList<>();

                    extensionList.add(extension);

                    // The file's single extension is classified, so a Doc gets its mapped icon and
                    // a Media file gets the image icon.
                    switch (DocumentUtility.getInstance(mContext).isMedia(extensionList)) {
                        case Doc:
                            String icon = DocumentUtility.getInstance(mContext).getIconForExtension(extension);

                            helper.setImageResource(R.id.ImgContentIcon, Utility.getInstance(mContext).getIcon(Utility.iconType.all, icon));
                            break;
                        case Media:
                            helper.setImageResource(R.id.ImgContentIcon, R.drawable.synergy_document_image);
                            break;
                    }
                    break;
                case Repository:
                    helper.setImageResource(R.id.ImgContentIcon, R.drawable.synergy_reporsitories2);
                    break;
            }

            // Rows for items already in the selection are shown checked again after rebinding.
            for (CreateFileResult result : mSelectedItems) {
                if (result.id.equals(item.id)) {

                    helper.setChecked(R.id.cbPanel, true);
                    break;
                }
            }
        }

        private void setClickListener(BaseViewHolder helper, CreateFileResult item) {
            ImageView imgInfo = helper.itemView.findViewById(R.id.imgInfo);

            imgInfo.setOnClickListener(v -> {
                new DocumentDialog(mContext, item)
                        .setHeader(mContext.getString(R.string.document_info_header))
                        .show();
            });
        }

        /**
         * Only acts in selection mode. A checked file is added once if the limit allows, a cleared
         * file is removed, and checking any non-file produces an error.
         */
        private void setSelectedActions(CompoundButton cb, boolean isChecked, CreateFileResult item) {

            if (mIsRD) {
                String error = "";

                if (item.type.equals(DocumentType.File.getValue())) {
                    if (isChecked) {

                        boolean isExist = false;

                        // skip items that are already selected
                        for (CreateFileResult result : mSelectedItems) {
                            if (result.id.equals(item.id)) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            if (mLimit != null && mSelectedItems.size() >= mLimit)
                                error = mContext.getString(R.string.document_limit_info);
                            else {
                                // The stored path drops the trailing slash, so "Repo/Sub/" becomes
                                // "Repo/Sub".
                                item.path = mPath.substring(0, mPath.lastIndexOf("/"));

                                mSelectedItems.add(item);
                            }
                        }
                    } else
                        mSelectedItems.remove(item);
                } else if (isChecked)
                    error = mContext.getString(R.string.document_default_error);

                if (!TextUtils.isEmpty(error)) {
                    // Reverting the checkbox fires this listener again with the opposite value;
                    // for a rejected check, that call finds nothing to remove.
                    cb.setChecked(!isChecked);
                    cb.setSelected(isChecked);

                    new CustomSnackBar(getActivity(), CustomSnackBar.TYPE.WARNING)
                            .setMessage(error)
                            .setDuration(CustomSnackBar.DURATION.LONG)
                            .show();
                }

                // save button is shown only while something is selected
                if (mSelectedItems.size() > 0)
                    mSaveBtn.setVisibility(View.VISIBLE);
                else
                    mSaveBtn.setVisibility(View.GONE);

                // change dialog header
                mHeaderView.setText(String.format(mContext.getString(R.string.document_header), String.valueOf(mSelectedItems.size()), mLimit != null ? String.valueOf(mLimit) : "\u221E"));
            }

        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the stable id.
            return position;
        }
    }
    //endregion

}
