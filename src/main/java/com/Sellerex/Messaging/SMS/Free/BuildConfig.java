package com.Sellerex.Messaging.SMS.Free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
