/*
 * Reads and writes the stored server language list through a Room DAO, running every DAO call
 * inside a small AsyncTask subclass so the query leaves the calling thread. The read methods start
 * their task and then block on get() until the result arrives. They turn an ExecutionException or
 * InterruptedException into a printed stack trace and a fallback value, either an empty list or
 * null. The write methods start their task and return at once without waiting. insertAll and
 * setSelectLanguage first queue the DAO's updateAllSelectedPassive call, and because execute()
 * puts tasks on AsyncTask's serial executor, that reset runs before the write queued after it.
 */
package com.solrabex.synergy.db.loginServers;

import android.app.Application;
import android.os.AsyncTask;

import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.SynergyRoomDatabase;
import com.solrabex.synergy.restApi.models.login.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ServerLanguagesRepository {

    /**
     * The one DAO that every task started by this repository uses; each task receives it through
     * its constructor because the tasks are static nested classes with no access to the outer
     * instance.
     */
    private final ServerLanguagesDao mServerLanguagesDao;

    public ServerLanguagesRepository(Application application) {
        // The DAO comes from the database that getDatabase returns for this application.
        SynergyRoomDatabase db = com.solrabex.synergy.db.SynergyRoomDatabase.getDatabase(application);
        mServerLanguagesDao = db.serverLanguagesDao();
    }

    public List<Language> getAllServerLanguages() {
        // Starts as an empty list so that a failed or interrupted wait returns an empty list; the
        // assignment inside try replaces it only when get() completes.
        List<Language> languages = new ArrayList<>();
        try {
            // execute() runs the DAO query on a background thread and get() blocks this thread
            // until it finishes.
            languages = new getAllAsyncTask(mServerLanguagesDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return languages;
    }

    public Language getSelectedLanguage() {
        try {
            return new getSelectedAsyncTask(mServerLanguagesDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null here means the wait failed, and the caller cannot tell it apart from a null result
        // returned by the DAO.
        return null;
    }

    public Language getDefaultLanguage() {
        try {
            return new getDefaultAsyncTask(mServerLanguagesDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same query as getAllServerLanguages and keeps only each language's name, in the
     * DAO's order; on failure it returns an empty list.
     */
    public List<String> getAllServerLanguagesName() {
        try {
            List<Language> languages = new getAllAsyncTask(mServerLanguagesDao).execute().get();
            List<String> languageNames = new ArrayList<>();
            for (Language pm : languages) {
                languageNames.add(pm.name);
            }
            return languageNames;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Builds spinner entries from all languages with the numeric id turned into text, e.g. a
     * language with id 3 and name "English" becomes id "3", text "English".
     */
    public List<SpinnerIdAndText> getAllServerLanguagesId() {
        try {
            List<Language> languages = new getAllAsyncTask(mServerLanguagesDao).execute().get();
            List<SpinnerIdAndText> languageNames = new ArrayList<>();
            for (Language pm : languages) {
                SpinnerIdAndText sp = new SpinnerIdAndText();
                sp.id = String.valueOf(pm.id);
                sp.text = pm.name;
                languageNames.add(sp);
            }
            return languageNames;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Background task behind the list reads; an AsyncTask instance can run only once, which is why
     * every caller creates a new one.
     */
    private static class getAllAsyncTask extends AsyncTask<Void, Void, List<Language>> {

        private final ServerLanguagesDao mAsyncTaskDao;

        getAllAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<Language> doInBackground(final Void... params) {
            return mAsyncTaskDao.getAllLanguages();
        }
    }

    private static class getSelectedAsyncTask extends AsyncTask<Void, Void, Language> {

        private final ServerLanguagesDao mAsyncTaskDao;

        getSelectedAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Language doInBackground(final Void... params) {
            return mAsyncTaskDao.getSelected();
        }
    }

    private static class getDefaultAsyncTask extends AsyncTask<Void, Void, Language> {

        private final ServerLanguagesDao mAsyncTaskDao;

        getDefaultAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Language doInBackground(final Void... params) {
            return mAsyncTaskDao.getDefaultLanguage();
        }
    }

    /**
     * Looks up the id for a language name: the name is passed to execute and reaches the DAO as
     * params[0]. Returns null if the wait fails.
     */
    public Integer getServerLanguagesId(String name) {
        try {
            return new getLanguageIdAsyncTask(mServerLanguagesDao).execute(name).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class getLanguageIdAsyncTask extends AsyncTask<String, Void, Integer> {

        private final ServerLanguagesDao mAsyncTaskDao;

        getLanguageIdAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Integer doInBackground(final String... params) {
            return mAsyncTaskDao.getNameId(params[0]);
        }
    }

    /**
     * Returns the DAO's getMultiLanguage result, or null rather than an empty list if the wait
     * fails, unlike getAllServerLanguages.
     */
    public List<Language> getMultiLanguage() {
        try {
            return new getMultiLanguageAsyncTask(mServerLanguagesDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class getMultiLanguageAsyncTask extends AsyncTask<Void, Void, List<Language>> {

        private final ServerLanguagesDao mAsyncTaskDao;

        getMultiLanguageAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<Language> doInBackground(final Void... params) {
            return mAsyncTaskDao.getMultiLanguage();
        }
    }

    /**
     * Returns before either task has run; the reset and the insert both go onto the serial
     * executor in this order.
     */
    public void insertAll(List<Language> languageList) {
        // Queued first so that, under serial execution, the DAO's updateAllSelectedPassive runs
        // before the new rows are inserted and does not apply to them.
        selectedPassiveAllServers();
        new insertAllAsyncTask(mServerLanguagesDao).execute(languageList);
    }

    /**
     * The list arrives as params[0]; the generic varargs parameter carries the single list passed
     * to execute.
     */
    private static class insertAllAsyncTask extends AsyncTask<List<Language>, Void, Void> {

        private final ServerLanguagesDao mAsyncTaskDao;

        insertAllAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<Language>... params) {
            mAsyncTaskDao.insertAll(params[0]);
            return null;
        }
    }

    /**
     * Queues the delete and returns without waiting or reporting failure.
     */
    public void deleteAll() {
        new deleteAllAsyncTask(mServerLanguagesDao).execute();
    }

    private static class deleteAllAsyncTask extends AsyncTask<Void, Void, Void> {

        private final ServerLanguagesDao mAsyncTaskDao;

        deleteAllAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Queues the reset of the selection, then the marking of language lid; the serial executor
     * keeps this order, so the new mark is set after the reset.
     */
    public void setSelectLanguage(Integer lid) {
        selectedPassiveAllServers();
        new setSelectLanguageAsyncTask(mServerLanguagesDao).execute(lid);
    }

    private static class setSelectLanguageAsyncTask extends AsyncTask<Integer, Void, Void> {

        private final ServerLanguagesDao mAsyncTaskDao;

        setSelectLanguageAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            mAsyncTaskDao.setSelectLanguage(params[0]);
            return null;
        }
    }

    /**
     * Used by insertAll and setSelectLanguage. It only queues the task, so those callers depend on
     * queue order rather than on completion.
     */
    private void selectedPassiveAllServers() {
        new selectedPassiveAllLanguagesAsyncTask(mServerLanguagesDao).execute();
    }

    private static class selectedPassiveAllLanguagesAsyncTask extends AsyncTask<Void, Void, Void> {

        private final ServerLanguagesDao mAsyncTaskDao;

        selectedPassiveAllLanguagesAsyncTask(ServerLanguagesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateAllSelectedPassive();
            return null;
        }
    }
}
