/*
 * Gson model for a chart control's properties, extending VisualControl with a list of chart items
 * and configuration objects for the axes, zoom and pan, hover, selection, tooltip, legend,
 * stacking and animation. It holds both inline rows in data and a DataSource description. It does
 * not choose between the two or check that they agree.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Animation;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ArgumentAxis;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Hover;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Legend;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Selection;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Stack;
import com.solrabex.synergy.ui.form.provider.models.common.chart.Tooltip;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ValueAxis;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ZoomAndPan;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartBase extends VisualControl {
    @Expose
    @SerializedName("charts")
    public List<ChartItem> charts = new ArrayList<>();
    @Expose
    @SerializedName("zoomAndPan")
    public ZoomAndPan zoomAndPan;
    @Expose
    @SerializedName("hover")
    public Hover hover;
    @Expose
    @SerializedName("selection")
    public Selection selection;
    @Expose
    @SerializedName("argumentAxis")
    public ArgumentAxis argumentAxis;
    @Expose
    @SerializedName("valueAxis")
    public ValueAxis valueAxis;
    @Expose
    @SerializedName("tooltip")
    public Tooltip tooltip;
    @Expose
    @SerializedName("legend")
    public Legend legend;
    /**
     * Boxed Boolean, so null means the JSON gave no value, which is distinct from false.
     */
    @Expose
    @SerializedName("rotate")
    public Boolean rotate;
    @Expose
    @SerializedName("stack")
    public Stack stack;
    @Expose
    @SerializedName("animation")
    public Animation animation;
    /**
     * Each row maps a field name to a value as Gson builds it for Object, so numbers come back as
     * Double and nested objects as maps. The list is empty when the key is absent.
     */
    @Expose
    @SerializedName("data")
    public List<HashMap<String, Object>> data = new ArrayList<>();
    @Expose
    @SerializedName("dataSource")
    public DataSource dataSource;
    /**
     * This key is matched with a capital E, exactly as written, unlike the camel-case keys around
     * it.
     */
    @Expose
    @SerializedName("EntityPath")
    public String entityPath;

}
