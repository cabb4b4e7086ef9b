package com.solrabex.synergy.db.loginServers;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// LoginServerItem the entity class that will be used as an item of the table login_servers in our app
@Entity(tableName = "login_servers")
public class LoginServerItem {

    /**
     * This is an Integer so an unsaved item binds NULL and SQLite assigns the next id. While it is
     * null, update and delete match nothing.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Integer id;

    // serverName variable represents the server_name column of login_servers and holds String values
    @ColumnInfo(name = "server_name")
    public String serverName;

    // serverAddress variable represents the server_address column of login_servers and holds String values
    @ColumnInfo(name = "server_address")
    public String serverAddress;

    // domainAddress variable represents the domain_address column of login_servers and holds String values
    @ColumnInfo(name = "domain_address")
    public String domainAddress;

    // serverMainPath variable represents the server_main_path column of login_servers and holds String values
    @ColumnInfo(name = "server_main_path")
    public String serverMainPath;

    // language variable represents the language column of login_servers and holds String values
    @ColumnInfo(name = "language")
    public String language;

    // sSLPublicKey variable represents the ssl_public_key column of login_servers and holds String values
    @ColumnInfo(name = "ssl_public_key")
    public String sSLPublicKey;

    // isSSLPinning variable represents the is_ssl_pinning column of login_servers and holds boolean values
    @ColumnInfo(name = "is_ssl_pinning")
    public boolean isSSLPinning;

    /**
     * Stored as 0 or 1. getServerSelected returns only the first row flagged 1, while
     * setSelectedServerLanguage writes to every flagged row.
     */
    @ColumnInfo(name = "is_selected")
    public boolean isSelected;
}
