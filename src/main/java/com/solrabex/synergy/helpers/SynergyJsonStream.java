/*
 * Finds one value inside a set of JSON objects by following a path of name patterns. The caller
 * sets the source map with synergyStream, queues path segments with field, may insert a properties
 * segment, and then calls getValue. The first segment picks a map key, and each later one steps
 * into a member of the current object. Segments are used up as they match, so an instance answers
 * one lookup.
 */
package com.solrabex.synergy.helpers;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SynergyJsonStream {
    private final List<Map.Entry<String, JsonElement>> mStreamElement;
    private final List<String> mFields;
    private LinkedHashMap<String, JsonObject> mMap;
    private final Gson mGson;
    private String mValue;


    private SynergyJsonStream() {
        mGson = new Gson();
        mStreamElement = new ArrayList<>();
        mFields = new ArrayList<>();
        mMap = null;
        mValue = null;

    }

    public static SynergyJsonStream newInstance() {
        return new SynergyJsonStream();
    }


    /**
     * Replaces any map set before.
     */
    public SynergyJsonStream synergyStream(LinkedHashMap<String, JsonObject> map) {
        mMap = map;
        return this;
    }

    /**
     * Adds to the current map rather than replacing it. Each component's items are turned into
     * JSON and parsed back as a JsonObject under its id, so items must form a JSON object. A
     * repeated id overwrites the earlier entry.
     */
    public SynergyJsonStream synergyStream(List<BaseComponentForDb> basesComponentForDbArray) {
        if (basesComponentForDbArray != null) {
            if (mMap == null)
                mMap = new LinkedHashMap<>();
            for (BaseComponentForDb item : basesComponentForDbArray)
                mMap.put(item.id, mGson.fromJson(mGson.toJson(item.items), JsonObject.class));
        }
        return this;
    }

    /**
     * The delimiter is a regular expression, e.g. 'form.name' split with '\\.' gives form and
     * name.
     */
    public SynergyJsonStream field(String path, String delimiter) {
        String[] fields = path.split(delimiter);
        Collections.addAll(mFields, fields);
        return this;
    }

    public SynergyJsonStream field(String[] fields) {
        Collections.addAll(mFields, fields);
        return this;
    }

    /**
     * Must follow field: it inserts 'properties' as the second segment, so [comp, name] becomes
     * [comp, properties, name]. A null argument fails when unboxed.
     */
    public SynergyJsonStream isAddProperties(Boolean isAddProperties) {
        if (isAddProperties && mFields.size() > 0)
            mFields.add(1, "properties");
        return this;
    }

    /**
     * Without a source map the result is null.
     */
    public String getValue() {
        if (mMap != null)
            this.getValueMapStream();
        return mValue;
    }

    private void getValueMapStream() {
        try {
            // Keys are tested with String.matches, so the segment is a pattern that must match the
            // whole key, and the first match in map order wins. If no key matches, findItem is
            // null and the catch sets the result to null.
            Map.Entry<String, JsonObject> findItem = Linq.stream(mMap).where(x -> x.getKey().matches(mFields.get(0))).firstOrNull();
            mFields.remove(0);
            this.getStringValue(findItem.getValue().entrySet());
        } catch (Exception e) {
            mValue = null;
            e.printStackTrace();
        }
    }

    private void getStringValue(Set<Map.Entry<String, JsonElement>> list) {
        Map.Entry<String, JsonElement> findItem = null;
        try {
            findItem = Linq.stream(list).where(j -> j.getKey().matches(mFields.get(0))).firstOrNull();
            mStreamElement.add(findItem);
            mFields.remove(0);
            // Goes deeper only while segments remain and the member is an object. Otherwise the
            // walk stops and leaves the result unchanged.
            if ((mFields.size() > 0 && findItem != null)) {
                if (findItem.getValue().isJsonObject())
                    getStringValue(findItem.getValue().getAsJsonObject().entrySet());
            } else if (findItem != null) {
                if (findItem.getValue().isJsonArray()) {
                    mValue = findItem.getValue().getAsJsonArray().toString();
                } else if (findItem.getValue().isJsonObject()) {
                    // In Gson, JsonObject.getAsString throws UnsupportedOperationException, so an
                    // object ends up as its JSON text through the catch below.
                    mValue = findItem.getValue().getAsJsonObject().getAsString();
                } else if (!findItem.getValue().isJsonNull())
                    mValue = findItem.getValue().getAsString();
                else
                    mValue = "";
            }
        } catch (Exception e) {
            // Falls back to the member's JSON text, or to empty text when there was no member,
            // e.g. when no segment was left for the lookup.
            if (findItem != null)
                mValue = findItem.getValue().toString();
            else
                mValue = "";
            e.printStackTrace();
        }
    }
}
