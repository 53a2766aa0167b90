// Stand-in for the GrowingIO SDK, which no registry serves: the start settings the app builds.
// Nothing is sent anywhere, so the settings are not kept.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
