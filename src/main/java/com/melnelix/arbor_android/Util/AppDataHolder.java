package com.melnelix.arbor_android.Util;

import com.melnelix.arbor_android.model.User;

/**
 * In-memory session state shared by the screens: the signed-in user, the connection just scanned
 * and the auth token the network layer keeps.
 */
public class AppDataHolder {

    private static final AppDataHolder instance = new AppDataHolder();

    private User user;
    private User scannedUser;
    private volatile String authToken;
    private boolean scanningMyOwnCard;

    private AppDataHolder() {
    }

    public static AppDataHolder getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getScannedUser() {
        return scannedUser;
    }

    public void setScannedUser(User scannedUser) {
        this.scannedUser = scannedUser;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean getScanningMyOwnCard() {
        return scanningMyOwnCard;
    }

    public void setScanningMyOwnCard(boolean scanningMyOwnCard) {
        this.scanningMyOwnCard = scanningMyOwnCard;
    }
}
