/*
 * Collects control type names from the provider source files, then walks every control of the
 * opened purchase form. Each control's layout is fetched through FormHost.control, and the control
 * counts as rendered if that layout has children. The test fails on any control that rendered
 * empty, and on any provider type that no control of the form rendered. The provider folder is
 * read by a relative path, so the working directory must be the module root.
 */
package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/**
 * Every control type ui/form has a provider for renders from the stand-in's sample form,
 * but the chart, data grid, lookup and related-document types, which have tests of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class FormControlsRenderTest extends ServerTest {

    @Test
    public void everyProviderTypeRenders() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);

        Set<String> providerTypes = new TreeSet<>();
        // File.list returns null when the folder is absent, which would end the test with a
        // NullPointerException here.
        for (String file : new File("src/main/java/com/solrabex/synergy/ui/form/provider/view").list()) {
            if (file.endsWith("Provider.java") && !file.equals("ColumnProvider.java") && !file.contains("Chart")
                    && !file.startsWith("DataGrid") && !file.startsWith("Lookup") && !file.startsWith("RelatedDocuments")) {
                // The type is the file name without the Provider.java suffix; for example,
                // FooProvider.java adds Foo.
                providerTypes.add(file.substring(0, file.length() - "Provider.java".length()));
            }
        }
        Set<String> rendered = new TreeSet<>();
        List<String> failed = new ArrayList<>();
        RecyclerView list = form.findViewById(R.id.rv_synergy_form);
        // A copy of the adapter data is iterated, so changes to the adapter's list during the walk
        // do not affect the loop.
        for (BaseComponentForDb control : new ArrayList<>(form.mFormAdapter.getData())) {
            ViewGroup layout = FormHost.control(form, control.id);
            // A layout with no children counts as not rendered, and its control id is kept for the
            // failure message.
            if (layout.getChildCount() > 0) {
                rendered.add(control.type);
            } else {
                failed.add(control.id);
            }
        }
        Set<String> missing = new TreeSet<>(providerTypes);
        missing.removeAll(rendered);
        // Comparing against the string [] puts the offending ids or types in the failure message.
        assertEquals("[]", failed.toString());
        assertEquals("[]", missing.toString());
    }
}
