/* Stand-in for a Firebase Realtime Database error. */
package com.google.firebase.database;

public class DatabaseError {
}
