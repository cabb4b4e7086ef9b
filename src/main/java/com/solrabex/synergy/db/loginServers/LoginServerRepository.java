package com.solrabex.synergy.db.loginServers;

import android.app.Application;
import android.os.AsyncTask;

import com.solrabex.synergy.db.SynergyRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Wraps LoginServerDao. Reads block the calling thread on AsyncTask.get() until the query returns.
 * Writes are queued and return at once; tasks started with execute() share AsyncTask's default
 * serial executor, so a later read runs only after the writes queued before it.
 */
public class LoginServerRepository {

    private final LoginServerDao mLoginServerDao;

    public LoginServerRepository(Application application) {
        SynergyRoomDatabase db = SynergyRoomDatabase.getDatabase(application);
        mLoginServerDao = db.loginServerDao();
    }

    /**
     * Servers in ascending name order. Returns an empty list if the query fails or the wait is
     * interrupted, never null.
     */
    public List<LoginServerItem> getAllLoginServers() {
        List<LoginServerItem> servers = new ArrayList<>();
        try {
            servers = new getAllAsyncTask(mLoginServerDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return servers;
    }

    /**
     * Returns null when no server is selected, and also when the query fails.
     */
    public LoginServerItem getSelectedLoginServer() {
        try {
            return new getSelectedAsyncTask(mLoginServerDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact, case-sensitive address match. A failed query reports false.
     */
    public boolean existServerAddress(String serverAddress) {
        try {
            return new existServerAddressAsyncTask(mLoginServerDao).execute(serverAddress).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A server flagged selected takes the selection over: the passive update is queued first, so
     * afterwards only the new row is selected.
     */
    public void insert(LoginServerItem serverItem) {
        if (serverItem.isSelected) {
            selectedPassiveAllServers();
        }
        new insertAsyncTask(mLoginServerDao).execute(serverItem);
    }

    /**
     * Rows are matched by id, so an item with a null id changes nothing. A selected item clears
     * the other rows' flag first, as in insert.
     */
    public void update(LoginServerItem serverItem) {
        if (serverItem.isSelected) {
            selectedPassiveAllServers();
        }
        new updateAsyncTask(mLoginServerDao).execute(serverItem);
    }

    /**
     * Runs later on the serial executor, not before this method returns.
     */
    public void delete(Integer id) {
        new deleteWithIdAsyncTask(mLoginServerDao).execute(id);
    }

    /**
     * The passive update is queued first, so it cannot undo the selection made by the second task.
     */
    public void setSelectedLoginServers(Integer id) {
        selectedPassiveAllServers();
        new setSelectedServerAsyncTask(mLoginServerDao).execute(id);
    }

    /**
     * Writes the language to the selected server row; with no row selected nothing changes.
     */
    public void setSelectedServerLanguage(String language) {
        new setSelectedServerLanguageAsyncTask(mLoginServerDao).execute(language);
    }

    /**
     * Only queues the update. Ordering against later tasks comes from the shared serial executor.
     */
    private void selectedPassiveAllServers() {
        new selectedPassiveAllServersAsyncTask(mLoginServerDao).execute();
    }

    private static class getAllAsyncTask extends AsyncTask<Void, Void, List<LoginServerItem>> {

        private final LoginServerDao mAsyncTaskDao;

        getAllAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<LoginServerItem> doInBackground(final Void... params) {
            return mAsyncTaskDao.getAllServers();
        }
    }

    private static class getSelectedAsyncTask extends AsyncTask<Void, Void, LoginServerItem> {

        private final LoginServerDao mAsyncTaskDao;

        getSelectedAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected LoginServerItem doInBackground(final Void... params) {
            return mAsyncTaskDao.getServerSelected();
        }
    }

    private static class existServerAddressAsyncTask extends AsyncTask<String, Void, Boolean> {

        private final LoginServerDao mAsyncTaskDao;

        existServerAddressAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            return mAsyncTaskDao.existsByServerAddress(params[0]);
        }
    }

    private static class insertAsyncTask extends AsyncTask<LoginServerItem, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        insertAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final LoginServerItem... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<LoginServerItem, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        updateAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final LoginServerItem... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class deleteWithIdAsyncTask extends AsyncTask<Integer, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        deleteWithIdAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            mAsyncTaskDao.deleteWithId(params[0]);
            return null;
        }
    }

    private static class setSelectedServerAsyncTask extends AsyncTask<Integer, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        setSelectedServerAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            mAsyncTaskDao.setSelectedServer(params[0]);
            return null;
        }
    }

    private static class setSelectedServerLanguageAsyncTask extends AsyncTask<String, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        setSelectedServerLanguageAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            mAsyncTaskDao.setSelectedServerLanguage(params[0]);
            return null;
        }
    }

    private static class selectedPassiveAllServersAsyncTask extends AsyncTask<Void, Void, Void> {

        private final LoginServerDao mAsyncTaskDao;

        selectedPassiveAllServersAsyncTask(LoginServerDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateAllSelectedPassive();
            return null;
        }
    }
}
