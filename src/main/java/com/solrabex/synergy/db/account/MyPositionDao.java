/*
 * Room data-access interface for the my_position table of PositionDetail rows: inserts that
 * replace on conflict, a full wipe, a read sorted by caption and an id lookup by caption.
 */
package com.solrabex.synergy.db.account;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solrabex.synergy.restApi.models.users.PositionDetail;

import java.util.List;

@Dao
public interface MyPositionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PositionDetail myPosition);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PositionDetail> positions);

    @Query("DELETE FROM my_position")
    void deleteAll();

    @Query("SELECT * FROM my_position ORDER BY caption ASC")
    List<PositionDetail> getAllMyPositions();

    /**
     * Returns a plain int, so a caption with no matching row yields 0 instead of null; if captions
     * repeat, the first row the cursor returns is used.
     */
    @Query("SELECT id FROM my_position WHERE caption =?")
    int getPositionId(String positionName);

}
