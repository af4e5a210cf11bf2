package com.melbevio.clonecamera;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
