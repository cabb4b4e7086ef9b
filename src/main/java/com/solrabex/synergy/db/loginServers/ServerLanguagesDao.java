package com.solrabex.synergy.db.loginServers;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solrabex.synergy.restApi.models.login.Language;

import java.util.List;

// ServerLanguagesDao is a data access element for the Language object of the selected server, kept in the table server_languages
@Dao
public interface ServerLanguagesDao {

    /**
     * A language whose id already exists is replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Language> languages);

    // deleteAll() function clears all language records from the db
    @Query("DELETE FROM server_languages")
    void deleteAll();

    // updateAllSelectedPassive() function marks every language record as not selected
    @Query("UPDATE server_languages SET is_selected = 0")
    void updateAllSelectedPassive();

    // setSelectLanguage() function marks the record with the specified id as selected
    @Query("UPDATE server_languages SET is_selected = 1 WHERE id = :id")
    void setSelectLanguage(Integer id);

    // getAllLanguages() function retrieves every language record from the db
    @Query("SELECT * FROM server_languages")
    List<Language> getAllLanguages();

    // getMultiLanguage() function retrieves the languages a multi-language value is entered for, which is every language record
    @Query("SELECT * FROM server_languages")
    List<Language> getMultiLanguage();

    // getSelected() function returns the selected language record from the db
    @Query("SELECT * FROM server_languages WHERE is_selected = 1 LIMIT 1")
    Language getSelected();

    // getDefaultLanguage() function returns the server's default language record from the db
    @Query("SELECT * FROM server_languages WHERE is_default = 1 LIMIT 1")
    Language getDefaultLanguage();

    /**
     * Yields null when no record has the name.
     */
    @Query("SELECT id FROM server_languages WHERE name = :name")
    Integer getNameId(String name);
}
