// Stand-in for Filament's Utils (renders nothing): there is no native library to load.
package com.google.android.filament.utils;

public final class Utils {
    public static final Utils INSTANCE = new Utils();

    public void init() {
    }
}
