/*
 * Displays a document's properties as label and value rows, with the columns and their order taken
 * from the grid context held by DocumentManager. For each column it finds the document's public
 * field by a case-insensitive name match using reflection, reads that field, and formats the value
 * according to DocumentContextType. The header must be set with setHeader before the dialog is
 * shown, because it is applied only in onCreate.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.enums.DocumentContextType;
import com.solrabex.synergy.helpers.DocumentUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DocumentManager;
import com.solrabex.synergy.restApi.models.documentModel.GridContextResult;
import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.restApi.parameters.file.CreatedBy;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class DocumentDialog extends Dialog{
    private LinearLayout mPnlContent;
    private Context mContext;
    private CreateFileResult mDocument;
    private String mHeader;


    public DocumentDialog(@NonNull Context context, CreateFileResult document) {
        super(context, R.style.custom_alert_dialog);
        mContext = context;
        mDocument = document;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_dialog_fragment);

        FontTextView txtHeader = findViewById(R.id.txtHeader);
        // Applied only once here; calling setHeader after the dialog is created does not change
        // the view.
        txtHeader.setText(mHeader);

        LinearLayout pnlDialogClose = findViewById(R.id.pnlDialogClose);
        pnlDialogClose.setOnClickListener(view -> dismiss());

        FontTextView btnPositive = findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(v -> dismiss());

        mPnlContent = findViewById(R.id.pnlContent);

        // With a null document only the header and buttons appear.
        if (mDocument != null)
            createContent();
    }

    public DocumentDialog setHeader(String header){
        mHeader = header;
        return this;
    }

    private void createContent(){
        GridContextResult context = DocumentManager.getInstance(mContext).getGridContext();
        // A missing context or one with no columns adds no rows.
        if (context != null && context.columns.size() > 0){
            List<Column> column = context.columns;
            // Sorts the context's column list in place by order, ascending.
            column.sort((column1, column2) -> column1.order.compareTo(column2.order));
            for (Column col: column){
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                View rowView = inflater.inflate(R.layout.document_row_item, mPnlContent, false);
                FontTextView txtKey = rowView.findViewById(R.id.txtKey);
                FontTextView txtValue = rowView.findViewById(R.id.txtValue);
                txtKey.setText(col.caption + ":");
                Field[] fields = mDocument.getClass().getFields();
                // Rewrites col.name on the Column object itself: "CreatedAt" becomes "createdat",
                // and then the exact field name such as "createdAt" if a public field matches.
                col.name = col.name.toLowerCase(Locale.ENGLISH);
                for (int i = 0; i < fields.length; i++){
                    if (fields[i].getName().toLowerCase(Locale.ENGLISH).equals(col.name)){
                        col.name = fields[i].getName();
                        break;
                    }
                }
                // An "owner" column is read from the createdBy field.
                if (col.name.equals("owner"))
                    col.name = "createdBy";
                // A missing field or any other exception skips the row silently, because addView
                // runs only after every step succeeds.
                try {
                    Field value = mDocument.getClass().getField(col.name);
                    Object obj = null;
                    obj = value.get(mDocument);
                    String _value = "";
                    if (obj != null){
                        // Types not listed below leave the value as an empty string.
                        switch (DocumentContextType.parse(col.name)){
                            case Name:
                            case Description:
                                // The cast expects the field to hold a map of culture keys to
                                // text.
                                _value = Utility.getInstance(mContext).getCulturedValue((LinkedHashMap<String, String>) obj);
                                break;
                            case CreatedAt:
                            case ModifiedAt:
                            case VersionDate:
                                String pattern = "dd.MM.yyyy";
                                // A dataType of "datetime", in any case, adds the time, so the
                                // pattern becomes "dd.MM.yyyy HH:mm".
                                if (!TextUtils.isEmpty(col.dataType) && col.dataType.toLowerCase().equals("datetime"))
                                    pattern += " HH:mm";
                                _value = DocumentUtility.getInstance(mContext).getDateParser(String.valueOf(obj), pattern, "");
                                break;
                            case CreatedBy:
                                _value = ((CreatedBy) obj).name;
                                break;
                            case Version:
                                _value = String.valueOf(obj);
                                break;
                        }
                    } else {
                        // A null value shows "-", except the version column, which shows "1".
                        _value = "-";
                        if (col.name.equals("version"))
                            _value = "1";
                    }
                    txtValue.setText(_value);
                    mPnlContent.addView(rowView);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
