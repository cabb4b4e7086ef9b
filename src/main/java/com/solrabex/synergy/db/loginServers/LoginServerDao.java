package com.solrabex.synergy.db.loginServers;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

// LoginServerDao it a data access element for the LoginServerItem object in our app
@Dao
public interface LoginServerDao {

    // @Insert annotation for inserting item in insert(item) function call
    @Insert
    void insert(LoginServerItem serverItem);

    // @Update annotation for updating item in update(item) function call
    @Update
    void update(LoginServerItem serverItem);

    // @Delete annotation for deleting item in delete(item) function call
    @Delete
    void delete(LoginServerItem serverItem);

    // deleteAll() function clears all server records from the db
    @Query("DELETE FROM login_servers")
    void deleteAll();

    // deleteWithId() function clears specified server record from the db
    @Query("DELETE FROM login_servers WHERE id = :id")
    void deleteWithId(Integer id);

    // updateAllSelectedPassive() function marks every server record as not selected
    @Query("UPDATE login_servers SET is_selected = 0")
    void updateAllSelectedPassive();

    // setSelectedServer() function marks the record with the specified id as selected
    @Query("UPDATE login_servers SET is_selected = 1 WHERE id = :id")
    void setSelectedServer(Integer id);

    // setSelectedServerLanguage() function updates the language of the selected server record
    @Query("UPDATE login_servers SET language = :language WHERE is_selected = 1")
    void setSelectedServerLanguage(String language);

    // getAllServers() function retrieves a list of LoginServerItem object that are all server records from the db
    @Query("SELECT * FROM login_servers ORDER BY server_name ASC")
    List<LoginServerItem> getAllServers();

    // getServerWithId() function returns the server record from the db having specified id value
    @Query("SELECT * FROM login_servers WHERE id = :id")
    LoginServerItem getServerWithId(Integer id);

    // getServerSelected() function returns the selected server record from the db
    @Query("SELECT * FROM login_servers WHERE is_selected = 1 LIMIT 1")
    LoginServerItem getServerSelected();

    // existsByServerAddress() function checks whether a server record with the specified address exists
    @Query("SELECT EXISTS(SELECT * FROM login_servers where server_address = :serverAddress)")
    boolean existsByServerAddress(String serverAddress);
}
