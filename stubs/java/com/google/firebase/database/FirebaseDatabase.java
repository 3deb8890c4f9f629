/*
 * Stand-in for the Firebase Realtime Database client (not served by the registries): only the calls the
 * app makes. It reaches no server, so no value ever arrives and listeners are only kept.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
