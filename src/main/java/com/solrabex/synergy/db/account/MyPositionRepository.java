/*
 * Gives callers access to the my_position table through AsyncTask background threads wrapped
 * around MyPositionDao. The read methods start a task and call get() on it, so the caller waits
 * for the rows and then reshapes them into captions, spinner id/text pairs or a string id. On an
 * ExecutionException or InterruptedException they print the stack trace and return a default
 * value. The write methods start a task and return at once. Since execute() uses AsyncTask's
 * default serial executor, a read issued after insertAll or deleteAll runs after that write.
 */
package com.solrabex.synergy.db.account;

import android.app.Application;
import android.os.AsyncTask;

import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.SynergyRoomDatabase;
import com.solrabex.synergy.restApi.models.users.PositionDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyPositionRepository {

    private MyPositionDao mMyPositionDao;

    /**
     * The DAO comes from SynergyRoomDatabase.getDatabase, so every method below works on that
     * database.
     */
    public MyPositionRepository(Application application) {
        SynergyRoomDatabase db = SynergyRoomDatabase.getDatabase(application);
        mMyPositionDao = db.myPositionDao();
    }

    // Blocks the caller until the background query has finished.
    public List<PositionDetail> getAllMyPositions() {

        // Starts as an empty list, so a failed or interrupted task still hands back a non-null
        // list.
        List<PositionDetail> positionList = new ArrayList<>();

        try {
            positionList = new getAllAsyncTask(mMyPositionDao).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return positionList;
    }

    public List<String> getAllMyPositionsDescription() {

        List<PositionDetail> positionList;

        List<String> positionListDescription = new ArrayList<>();

        try {
            positionList = new getAllAsyncTask(mMyPositionDao).execute().get();

            // Captions keep the query's ascending caption order; a row with a NULL caption adds a
            // null entry.
            for (PositionDetail positionDetail : positionList) {
                positionListDescription.add(positionDetail.caption);
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return positionListDescription;
    }

    public List<SpinnerIdAndText> getAllMyPositionsId() {

        List<PositionDetail> positionList;

        List<SpinnerIdAndText> positionListId = new ArrayList<>();

        try {
            positionList = new getAllAsyncTask(mMyPositionDao).execute().get();
            for (PositionDetail positionDetail : positionList) {
                SpinnerIdAndText obj = new SpinnerIdAndText();
                // The numeric id becomes its decimal text, so 7 is stored as "7" in the spinner
                // entry.
                obj.id = positionDetail.id.toString();
                obj.text = positionDetail.caption;
                positionListId.add(obj);
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return positionListId;
    }

    public String getMyPositionsId(String positionName) {
        // null remains only when the task fails or is interrupted; an unknown caption comes back
        // as "0", because the DAO returns 0 and String.valueOf turns it into text.
        String result = null;
        try {
            result = (new getPositionIdAsyncTask(mMyPositionDao).execute(positionName).get());

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void insertAll(List<PositionDetail> positions) {
        // Returns before any row is written, so callers cannot see when the write has finished or
        // whether it failed.
        new insertAllAsyncTask(mMyPositionDao).execute(positions);
    }

    public void deleteAll() {
        new deleteAllAsyncTask(mMyPositionDao).execute();
    }

    /**
     * Only params[0] is used as the caption, and the int id is converted to a String on the
     * background thread.
     */
    private static class getPositionIdAsyncTask extends AsyncTask<String, Void, String> {

        private MyPositionDao mAsyncTaskDao;

        getPositionIdAsyncTask(MyPositionDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected String doInBackground(final String... params) {
            return String.valueOf(mAsyncTaskDao.getPositionId(params[0]));
        }
    }

    /**
     * Each task is a static nested class holding only the DAO, so a running task keeps no
     * reference to the repository.
     */
    private static class getAllAsyncTask extends AsyncTask<Void, Void, List<PositionDetail>> {

        private MyPositionDao mAsyncTaskDao;

        getAllAsyncTask(MyPositionDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<PositionDetail> doInBackground(final Void... params) {
            return mAsyncTaskDao.getAllMyPositions();
        }
    }

    private static class insertAllAsyncTask extends AsyncTask<List<PositionDetail>, Void, Void> {

        private MyPositionDao mAsyncTaskDao;

        insertAllAsyncTask(MyPositionDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<PositionDetail>... params) {
            // params[0] is the single list passed to execute, and the DAO stores all of it in one
            // transaction.
            mAsyncTaskDao.insertAll(params[0]);
            return null;
        }
    }

    private static class deleteAllAsyncTask extends AsyncTask<Void, Void, Void> {

        private MyPositionDao mAsyncTaskDao;

        deleteAllAsyncTask(MyPositionDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }
}
