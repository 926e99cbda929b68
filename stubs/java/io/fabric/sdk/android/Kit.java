package io.fabric.sdk.android;

/** Stand-in for the crash-reporting SDK's kit base class (not served). */
public abstract class Kit {
}
