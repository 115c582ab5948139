/*
 * Stand-in for Firebase's FirebaseInstanceId: no push service is rebuilt here. getToken() gives this
 * install's token, a random id made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCIA = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCIA;
    }

    public String getToken() {
        return token;
    }
}
