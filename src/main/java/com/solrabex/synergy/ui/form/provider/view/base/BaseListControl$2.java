package com.solrabex.synergy.ui.form.provider.view.base;

import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<ListItem> at runtime, so Gson builds ListItem elements instead
 * of maps.
 */
class ListItemListTypeToken extends TypeToken<List<ListItem>> {
    final BaseListControl mOwner;

    ListItemListTypeToken(BaseListControl owner) {
        super();
        mOwner = owner;
    }
}
