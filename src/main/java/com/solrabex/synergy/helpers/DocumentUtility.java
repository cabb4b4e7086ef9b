/*
 * Helpers for document lists: classifying extension lists as media or documents, pulling an
 * extension from a file name, picking an icon name, building a default set of grid columns, and
 * reformatting date strings. One shared instance is created lazily, and each getInstance call
 * overwrites the static context that isMedia, getDefaultGridContext and getDateParser read, so
 * getInstance must run with a live context before those are used.
 */
package com.solrabex.synergy.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.solrabex.synergy.R;
import com.solrabex.synergy.restApi.models.documentModel.GridContextResult;
import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentUtility {
    private static DocumentUtility mDocumentUtility;
    private static Context mContext;

    public static DocumentUtility getInstance(Context context) {
        mContext = context;
        if (mDocumentUtility == null) {
            mDocumentUtility = new DocumentUtility();
        }
        return mDocumentUtility;
    }

    /**
     * A null or empty list, or a mix of media and other extensions, gives Default. None found in
     * mediaExtensions gives Doc, and all found gives Media. Matching is exact string comparison.
     */
    public FormEnums.ExtensionCategory isMedia(List<String> extensionsList){
        if (extensionsList != null && extensionsList.size()>0){
            String [] mediaList = mContext.getResources().getStringArray(R.array.mediaExtensions);

            List<String> mediaArrayList = new ArrayList<>();
            Collections.addAll(mediaArrayList, mediaList);
            // retainAll leaves only the media extensions that also appear in extensionsList, so
            // the size checks below count matches.
            mediaArrayList.retainAll(extensionsList);
            if(mediaArrayList.size() == 0){
                return FormEnums.ExtensionCategory.Doc;
            }
            else if(mediaArrayList.size() == extensionsList.size()){
                return FormEnums.ExtensionCategory.Media;
            }
        }
        return FormEnums.ExtensionCategory.Default;
    }

    public String getExtension(String file){
        // lastIndexOf gives -1 when there is no dot, so substring(0) returns the whole name;
        // "a.b.pdf" gives "pdf". A null file throws.
        int i =file.lastIndexOf(".");
        return file.substring(i+1);
    }

    public GridContextResult getDefaultGridContext(){
        GridContextResult result = new GridContextResult();

        Map<String, String> columnsName = new HashMap<>();
        columnsName.put("name", mContext.getString(R.string.document_default_name));
        columnsName.put("description", mContext.getString(R.string.document_default_description));
        columnsName.put("createdBy", mContext.getString(R.string.document_default_createdBy));
        columnsName.put("createdAt", mContext.getString(R.string.document_default_createdAt));
        columnsName.put("modifiedAt", mContext.getString(R.string.document_default_modifiedAt));

        List<Column> columns = new ArrayList<>();
        // HashMap iteration order is not insertion order, and the reverse below only flips that
        // order, so the column sequence is not fixed by the put calls above.
        for (String key: columnsName.keySet()
             ) {
            Column column = new Column();
            column.name = key;
            column.caption = columnsName.get(key);
            // Every column gets order 0 and dataType "datetime", name and description included.
            column.order = 0;
            column.dataType = "datetime";
            columns.add(column);
        }
        Collections.reverse(columns);
        result.columns = columns;
        return result;
    }

    /**
     * Returns "" for a null or empty date, the reformatted string when parsing succeeds, and the
     * original date unchanged when parsing throws ParseException.
     */
    public String getDateParser(String date, String outputPattern, String inputPattern) {
        String result = "";
        String simpleDateFormatPattern = inputPattern;
        if (TextUtils.isEmpty(simpleDateFormatPattern))
            simpleDateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSXXX";

        SimpleDateFormat source = new SimpleDateFormat(simpleDateFormatPattern);

        String mPattern = outputPattern;
        if (TextUtils.isEmpty(mPattern))
            mPattern = "yyyy-MM-dd HH:mm";

        if (!TextUtils.isEmpty(date)) {
            try {
                // Only with the default input pattern is the fraction cut to its first three
                // digits, e.g. ".123456789" to ".123", since the S field is read as milliseconds;
                // a caller-given pattern gets the raw date.
                Date myDate = source.parse(TextUtils.isEmpty(inputPattern)
                        ? date.replaceFirst("(\\.\\d{3})\\d+", "$1") : date);
                SimpleDateFormat formatter = Utility.getInstance(mContext).getSimpleDateFormat(mPattern);
                result = formatter.format(myDate);
            } catch (ParseException d) {
                result = date;
            }
        }
        return result;
    }

    /**
     * Checks substrings in order and returns the first hit, so "docx" maps to document_word and
     * "xlsx" to document_excel, while "htm" lacks "html" and falls to new_proj_file; a null
     * extension throws.
     */
    public String getIconForExtension(String extension) {
        if (extension.contains("doc")) {
            return "document_word";
        } else if (extension.contains("pdf")) {
            return "document_pdf2";
        } else if (extension.contains("json")) {
            return "file_json";
        } else if (extension.contains("txt")) {
            return "document_text";
        } else if (extension.contains("xls")) {
            return "document_excel";
        } else if (extension.contains("ppt")) {
            return "document_powerpoint";
        } else if (extension.contains("html")) {
            return "file_html";
        } else
            return "new_proj_file";
    }
}
