/*
 * Room data access for form controls, split between the form_controls table of BaseComponentForDb
 * and the full_form_controls table of FullComponentForDb. Each table has LiveData reads that
 * re-emit as the table changes and NotLive reads that return once, along with inserts that replace
 * on conflict, updates, and deletes per form or for the whole table. The two getDistinct methods
 * wrap a single-control LiveData query in DistinctLiveData. They supply an equality test that
 * compares successive values by their JSON, with nulls included.
 */
package com.solrabex.synergy.db.form;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.solrabex.synergy.db.DistinctLiveData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Objects;

@Dao
public abstract class FormControlsDao {

    /**
     * Sorted by parentId descending, which in SQLite puts rows with a NULL parentId last.
     */
    @Query("SELECT * FROM form_controls WHERE formId =:formId order by parentId desc")
    public abstract LiveData<List<BaseComponentForDb>> getAllFormControls(String formId);

    @Query("SELECT * FROM form_controls WHERE formId =:formId order by parentId desc")
    public abstract List<BaseComponentForDb> getAllControlsNotLive(String formId);

    /**
     * Read by getDistinctControlById, which applies the JSON equality test to its results.
     */
    @Query("SELECT * FROM form_controls WHERE formId =:formId and id =:id")
    protected abstract LiveData<BaseComponentForDb> getControlById(String formId, String id);

    @Query("SELECT * FROM form_controls WHERE formId =:formId and id =:id")
    public abstract BaseComponentForDb getControlByIdNotLive(String formId, String id);

    @Query("SELECT * FROM form_controls where formId = :formId and type = :type")
    public abstract List<BaseComponentForDb> getControlByTypeNotLive(String formId, String type);

    /**
     * EXISTS yields 0 or 1, which Room maps to the boolean, so no row is loaded.
     */
    @Query("SELECT EXISTS (SELECT Id FROM form_controls where formId = :formId and id = :id)")
    public abstract boolean existsByFormGetComponent(String formId, String id);

    @Query("SELECT * FROM full_form_controls WHERE formId =:formId order by parentId desc")
    public abstract LiveData<List<FullComponentForDb>> getAllFullFormControls(String formId);

    @Query("SELECT * FROM full_form_controls WHERE formId =:formId and id =:id")
    protected abstract LiveData<FullComponentForDb> getFullControlById(String formId, String id);

    @Query("SELECT * FROM full_form_controls WHERE formId =:formId and id =:id")
    public abstract FullComponentForDb getFullControlByIdNotLive(String formId, String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(BaseComponentForDb baseComponentForDbController);

    /**
     * Rows are matched on the primary key pair formId and id; a control whose pair is not stored
     * is left out rather than inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(BaseComponentForDb baseComponentForDbController);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<BaseComponentForDb> baseComponentForDbControllers);

    /**
     * Clears one form's rows only in form_controls; full_form_controls keeps that form's rows
     * until deleteFullFormControls or deleteDataGridFormControls runs.
     */
    @Query("DELETE FROM form_controls WHERE formId =:formId")
    public abstract void deleteFormControls(String formId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertFullAll(List<FullComponentForDb> baseComponentForDbControllers);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateFullForm(List<FullComponentForDb> baseComponentForDbControllers);

    @Query("DELETE FROM full_form_controls WHERE formId =:formId")
    public abstract void deleteFullFormControls(String formId);

    @Query("DELETE FROM form_controls")
    public abstract void deleteAll();

    @Query("DELETE FROM full_form_controls")
    public abstract void deleteAllFull();

    /**
     * Runs the same delete as deleteFullFormControls.
     */
    @Query("DELETE FROM full_form_controls WHERE formId= :formId")
    public abstract void deleteDataGridFormControls(String formId);

    public LiveData<BaseComponentForDb> getDistinctControlById(String formId, String id) {
        return new DistinctLiveData<BaseComponentForDb>() {
            @Override
            protected LiveData<BaseComponentForDb> load() {
                return getControlById(formId, id);
            }

            @Override
            protected boolean equals(BaseComponentForDb newValue, BaseComponentForDb oldValue) {
                // serializeNulls makes a field that changed to null appear in the JSON, so that
                // change still counts as a difference.
                Gson gson = new GsonBuilder().serializeNulls().create();
                // A null new value is never reported as equal; otherwise the two values are equal
                // only when their whole JSON matches, properties and items included.
                return newValue != null && Objects.equals(gson.toJson(newValue), gson.toJson(oldValue));
            }

        }.asLiveData();
    }

    public LiveData<FullComponentForDb> getDistinctFullControlById(String formId, String id) {
        return new DistinctLiveData<FullComponentForDb>() {
            @Override
            protected LiveData<FullComponentForDb> load() {
                return getFullControlById(formId, id);
            }

            @Override
            protected boolean equals(FullComponentForDb newValue, FullComponentForDb oldValue) {
                // Same comparison as in getDistinctControlById, applied to a full_form_controls
                // row.
                Gson gson = new GsonBuilder().serializeNulls().create();
                return newValue != null && Objects.equals(gson.toJson(newValue), gson.toJson(oldValue));
            }

        }.asLiveData();
    }

}
