/*
 * Gives callers a blocking, call-and-return API over one FormControlsDao for two kinds of rows,
 * BaseComponentForDb and FullComponentForDb. Every read wraps one DAO call in a small static
 * AsyncTask subclass, executes it and blocks on get() until the background thread hands back the
 * result. Every write or delete only submits its task and returns at once. Under AsyncTask's
 * default serial executor, tasks run one at a time in submission order, so a blocking read
 * submitted after a write waits for that write to finish.
 */
package com.solrabex.synergy.db.form;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.solrabex.synergy.db.SynergyRoomDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FormControlsRepository {
    /**
     * Shared by every task this class creates. The nested task classes are static and cannot reach
     * this field, so each one receives the DAO through its constructor.
     */
    private final FormControlsDao mFormControlsDao;


    public FormControlsRepository(Application application) {
        SynergyRoomDatabase db = SynergyRoomDatabase.getDatabase(application);
        mFormControlsDao = db.formControlsDao();
    }

    public LiveData<List<BaseComponentForDb>> getAllFormControls(String formId) {
        // LiveData is abstract, hence the empty anonymous subclass. It is returned only when the
        // task fails or is interrupted, and it never holds a value, so an observer of it is simply
        // never called back.
        LiveData<List<BaseComponentForDb>> form = new LiveData<List<BaseComponentForDb>>() {
        };
        try {
            // execute runs the DAO call on a background thread, and get() holds this thread until
            // doInBackground returns the LiveData that replaces the placeholder.
            form = new getAllAsyncTask(mFormControlsDao).execute(formId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return form;
    }

    public LiveData<BaseComponentForDb> getControlWithId(String formId, String controlId) {
        // Unlike getAllFormControls, the fallback here is null, so a caller that observes the
        // result must check for null after a failure or interruption.
        LiveData<BaseComponentForDb> control = null;
        try {
            control = new getControlAsyncTask(mFormControlsDao).execute(formId, controlId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return control;
    }

    /**
     * Builds an ordered map from each control's id to that control as a JSON object, keeping the
     * DAO's row order. Example: rows with ids "t1" and then "t2" give keys t1, t2 in that order.
     * If two rows share an id, the later row's JSON replaces the value but the key keeps its first
     * position. An empty list gives an empty map, and a failed or interrupted task gives null.
     */
    public LinkedHashMap<String, JsonObject> getAllControlsNotLive(String formId) {
        List<BaseComponentForDb> controlList;
        try {
            LinkedHashMap<String, JsonObject> dictionary = new LinkedHashMap<>();
            controlList = new getAllControlsNotLiveAsyncTask(mFormControlsDao).execute(formId).get();
            // serializeNulls keeps fields whose value is null as keys holding JSON null instead of
            // dropping them, so every control's object has the same set of keys.
            Gson gson = new GsonBuilder().serializeNulls().create();
            for (BaseComponentForDb justFormControl : controlList) {
                // Serializing to text and parsing back yields a JsonObject tree that is separate
                // from the entity, so callers can read or change values by key without touching
                // the row object.
                JsonElement element = new JsonParser().parse(gson.toJson(justFormControl));
                dictionary.put(justFormControl.id, element.getAsJsonObject());
            }
            return dictionary;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the row itself rather than LiveData, and returns null when the task fails or is
     * interrupted.
     */
    public BaseComponentForDb getControlWithIdNotLive(String formId, String controlId) {
        try {
            return new getControlNotLiveAsyncTask(mFormControlsDao).execute(formId, controlId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The type travels as the second task parameter and is read as id[1] in the task. The result
     * is null when the task fails or is interrupted.
     */
    public List<BaseComponentForDb> getControlListWithType(String formId, String type) {
        try {
            return new getControlNotLiveTypeAsyncTask(mFormControlsDao).execute(formId, type).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only submits the update and returns before the row is written. A blocking read submitted
     * afterwards still sees the change, because the serial executor runs the update first.
     */
    public void update(BaseComponentForDb justFormControl) {
        new updateAsyncTask(mFormControlsDao).execute(justFormControl);
    }

    public void insertAll(List<BaseComponentForDb> justFormControl) {
        // The whole list is passed as the single varargs element, and the task hands it to the DAO
        // in one insertAll call.
        new insertAllAsyncTask(mFormControlsDao).execute(justFormControl);
    }

    public void deleteFormControls(String formId) {
        new deleteFormControlsAsyncTask(mFormControlsDao).execute(formId);
    }

    public void deleteFormControlsDataGrid(String formId) {
        new deleteDataGridFormControlsAsyncTask(mFormControlsDao).execute(formId);
    }

    /**
     * Executed with an empty varargs array, since the task takes no input.
     */
    public void deleteAll() {
        new deleteAllAsyncTask(mFormControlsDao).execute();
    }

    public boolean isCheckElementinFormComponent(String formId, String componentId) {
        // This false is what the caller gets when the task fails or is interrupted. Otherwise it
        // is replaced by the DAO's answer for the form and component pair.
        Boolean isFinish = false;
        try {
            isFinish = new existsByFormGetComponent(mFormControlsDao).execute(formId, componentId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isFinish;
    }

    /**
     * Each task below holds only the DAO and maps its varargs onto one DAO call. Index 0 is always
     * the form id. In the two-argument tasks, index 1 is the control id, type or component id. Any
     * further arguments are ignored.
     */
    private static class getAllAsyncTask extends AsyncTask<String, Void, LiveData<List<BaseComponentForDb>>> {
        private final FormControlsDao mAsyncTaskDao;

        getAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected LiveData<List<BaseComponentForDb>> doInBackground(final String... id) {
            return mAsyncTaskDao.getAllFormControls(id[0]);
        }
    }

    private static class getControlAsyncTask extends AsyncTask<String, Void, LiveData<BaseComponentForDb>> {
        private final FormControlsDao mAsyncTaskDao;

        getControlAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected LiveData<BaseComponentForDb> doInBackground(final String... param) {
            // param[0] is the form id and param[1] is the control id, matching the order used in
            // getControlWithId.
            return mAsyncTaskDao.getDistinctControlById(param[0], param[1]);
        }
    }

    private static class getAllControlsNotLiveAsyncTask extends AsyncTask<String, Void, List<BaseComponentForDb>> {
        private final FormControlsDao mAsyncTaskDao;

        getAllControlsNotLiveAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<BaseComponentForDb> doInBackground(final String... id) {
            return mAsyncTaskDao.getAllControlsNotLive(id[0]);
        }
    }

    private static class getControlNotLiveAsyncTask extends AsyncTask<String, Void, BaseComponentForDb> {
        private final FormControlsDao mAsyncTaskDao;

        getControlNotLiveAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected BaseComponentForDb doInBackground(final String... id) {
            return mAsyncTaskDao.getControlByIdNotLive(id[0], id[1]);
        }
    }

    private static class getControlNotLiveTypeAsyncTask extends AsyncTask<String, Void, List<BaseComponentForDb>> {
        private final FormControlsDao mAsyncTaskDao;

        getControlNotLiveTypeAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<BaseComponentForDb> doInBackground(final String... id) {
            return mAsyncTaskDao.getControlByTypeNotLive(id[0], id[1]);
        }
    }

    private static class updateAsyncTask extends AsyncTask<BaseComponentForDb, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        updateAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BaseComponentForDb... justFormControls) {
            // Only the first control is updated, because update passes exactly one.
            mAsyncTaskDao.update(justFormControls[0]);
            return null;
        }
    }

    private static class insertAllAsyncTask extends AsyncTask<List<BaseComponentForDb>, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        insertAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<BaseComponentForDb>... justFormControl) {
            // The list in slot 0 is the one built by insertAll. Its rows are written in a single
            // DAO call.
            mAsyncTaskDao.insertAll(justFormControl[0]);
            return null;
        }
    }

    private static class deleteFormControlsAsyncTask extends AsyncTask<String, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        deleteFormControlsAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... id) {
            mAsyncTaskDao.deleteFormControls(id[0]);
            return null;
        }
    }

    private static class deleteDataGridFormControlsAsyncTask extends AsyncTask<String, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        deleteDataGridFormControlsAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... id) {
            // Separate from deleteFormControls and routed to its own DAO method,
            // deleteDataGridFormControls, with the same single form-id argument.
            mAsyncTaskDao.deleteDataGridFormControls(id[0]);
            return null;
        }
    }


    private static class deleteAllAsyncTask extends AsyncTask<Void, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        deleteAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class existsByFormGetComponent extends AsyncTask<String, Void, Boolean> {
        private final FormControlsDao mAsyncTaskDao;

        existsByFormGetComponent(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final String... param) {
            // Unpacked in the same order in which isCheckElementinFormComponent passes them.
            String formId = param[0];
            String componentId = param[1];
            return mAsyncTaskDao.existsByFormGetComponent(formId, componentId);
        }
    }

    /// /// Full controls ////////////////////
    public LiveData<List<FullComponentForDb>> getAllFullFormControls(String formId) {
        // The same empty placeholder pattern as getAllFormControls, applied to FullComponentForDb
        // rows. It is returned only on failure or interruption.
        LiveData<List<FullComponentForDb>> form = new LiveData<List<FullComponentForDb>>() {
        };
        try {
            form = new getFullAllAsyncTask(mFormControlsDao).execute(formId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return form;
    }

    public LiveData<FullComponentForDb> getFullControlWithId(String formId, String controlId) {
        // The fallback here is null, as in getControlWithId.
        LiveData<FullComponentForDb> control = null;
        try {
            control = new getFullControlAsyncTask(mFormControlsDao).execute(formId, controlId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return control;
    }

    /**
     * The full-row counterpart of getControlWithIdNotLive. It returns null on failure or
     * interruption.
     */
    public FullComponentForDb getControlFullWithIdNotLive(String formId, String controlId) {
        try {
            return new getControlFullNotLiveAsyncTask(mFormControlsDao).execute(formId, controlId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteFullFormControls(String formId) {
        new deleteFullFormControlsAsyncTask(mFormControlsDao).execute(formId);
    }

    public void deleteAllFullForm() {
        new deleteFullAllAsyncTask(mFormControlsDao).execute();
    }

    public void insertFullAll(List<FullComponentForDb> justFormControl) {
        new insertFullAllAsyncTask(mFormControlsDao).execute(justFormControl);
    }

    /**
     * Unlike update, this takes a whole list, which the task passes to the DAO in one
     * updateFullForm call.
     */
    public void updateFullForm(List<FullComponentForDb> justFormControl) {
        new updateFullAsyncTask(mFormControlsDao).execute(justFormControl);
    }

    /**
     * The tasks from here on mirror the base-row tasks above, but each calls the DAO's full-row
     * method.
     */
    private static class getFullAllAsyncTask extends AsyncTask<String, Void, LiveData<List<FullComponentForDb>>> {
        private final FormControlsDao mAsyncTaskDao;

        getFullAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected LiveData<List<FullComponentForDb>> doInBackground(final String... id) {
            return mAsyncTaskDao.getAllFullFormControls(id[0]);
        }
    }

    private static class getFullControlAsyncTask extends AsyncTask<String, Void, LiveData<FullComponentForDb>> {
        private final FormControlsDao mAsyncTaskDao;

        getFullControlAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected LiveData<FullComponentForDb> doInBackground(final String... param) {
            return mAsyncTaskDao.getDistinctFullControlById(param[0], param[1]);
        }
    }

    private static class getControlFullNotLiveAsyncTask extends AsyncTask<String, Void, FullComponentForDb> {
        private final FormControlsDao mAsyncTaskDao;

        getControlFullNotLiveAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected FullComponentForDb doInBackground(final String... id) {
            return mAsyncTaskDao.getFullControlByIdNotLive(id[0], id[1]);
        }
    }

    private static class deleteFullFormControlsAsyncTask extends AsyncTask<String, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        deleteFullFormControlsAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... id) {
            mAsyncTaskDao.deleteFullFormControls(id[0]);
            return null;
        }
    }

    private static class deleteFullAllAsyncTask extends AsyncTask<Void, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        deleteFullAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // Clears every full row regardless of form, unlike deleteFullFormControls, which takes
            // a form id.
            mAsyncTaskDao.deleteAllFull();
            return null;
        }
    }

    private static class insertFullAllAsyncTask extends AsyncTask<List<FullComponentForDb>, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        insertFullAllAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<FullComponentForDb>... justFormControl) {
            mAsyncTaskDao.insertFullAll(justFormControl[0]);
            return null;
        }
    }

    private static class updateFullAsyncTask extends AsyncTask<List<FullComponentForDb>, Void, Void> {
        private final FormControlsDao mAsyncTaskDao;

        updateFullAsyncTask(final FormControlsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<FullComponentForDb>... justFormControl) {
            mAsyncTaskDao.updateFullForm(justFormControl[0]);
            return null;
        }
    }


}
