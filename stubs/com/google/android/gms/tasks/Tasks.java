// Stand-in for the Google Play services Tasks API factory, which is not served here.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(e);
    }
}
