/*
 * Shows a marker above a highlighted chart point, displaying the entry's Y value after converting
 * it through PrimitiveTypeConverter to the string value type. The offset that positions the marker
 * is computed once and then reused.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class BaseChartMarkerView extends MarkerView {

    private final TextView mTxtContent;
    private MPPointF mOffset;

    public BaseChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.mTxtContent = findViewById(R.id.txtContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // String.valueOf turns the Y float into text, the converter set to STRING processes it,
        // and the converted result is shown.
        mTxtContent.setText("" + PrimitiveTypeConverter.getInstance().getProp(String.valueOf(e.getY())).setCastValueType(FormEnums.ParameterValueType.STRING, true).castTypeConverter().getValue().toString());

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // The offset is computed from the view size at the first call only. A 200x80 marker gets
        // offset (-100, -80), which centres it horizontally over the point.
        if (mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
