/*
 * A Gson model for a chart control. On top of the visual control fields it adds axis, animation,
 * legend, hover, selection, tooltip, stacking and zoom settings, a rotation flag, the raw data
 * rows and the chart series definitions.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Animation;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ArgumentAxis;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Hover;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Legend;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Selection;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Stack;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.Tooltip;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ValueAxis;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ZoomAndPan;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartBase extends VisualControl {
    @SerializedName("argumentAxis")
    @Expose
    public ArgumentAxis argumentAxis;
    @SerializedName("animation")
    @Expose
    public Animation animation;
    @SerializedName("legend")
    @Expose
    public Legend legend;
    @SerializedName("hover")
    @Expose
    public Hover hover;
    @SerializedName("selection")
    @Expose
    public Selection selection;
    @SerializedName("tooltip")
    @Expose
    public Tooltip tooltip;
    @SerializedName("stack")
    @Expose
    public Stack stack;
    @SerializedName("zoomAndPan")
    @Expose
    public ZoomAndPan zoomAndPan;
    @SerializedName("valueAxis")
    @Expose
    public ValueAxis valueAxis;
    @SerializedName("rotate")
    @Expose
    public Boolean rotate;
    @SerializedName("data")
    @Expose
    public List<HashMap<String, Object>> data = new ArrayList<>();
    @SerializedName("charts")
    @Expose
    public List<ChartItem> charts = new ArrayList<>();


}
