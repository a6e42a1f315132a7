package com.melnelix.arbor_android.Util;

/**
 * Connection kinds, as the server names them in the connections/{id}/{connection_type} routes and
 * in push notification types.
 */
public enum ConnectionTypesEnum {
    QR_CONNECTION("connection"),
    PAPER_CARD_CONNECTION("paper_card_connection");

    private final String connectionType;

    ConnectionTypesEnum(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionType() {
        return connectionType;
    }
}
