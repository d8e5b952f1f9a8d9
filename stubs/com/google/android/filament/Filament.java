// Stand-in for Filament's native library loader (renders nothing): init loads nothing.
package com.google.android.filament;

public final class Filament {
    public static void init() {
    }
}
