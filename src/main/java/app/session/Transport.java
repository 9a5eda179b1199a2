/*
 * Declares what a session transport offers: attaching a callback and handler, configuring from
 * settings and items, reading listeners, channels, state and status flags, and starting or
 * resetting.
 */
package app.session;

import java.util.Set;

import app.channel.Channel;
import app.preferences.TransportCallback;
import app.settings.Handler;
import app.settings.Settings;

public interface Transport {

    void setCallback(TransportCallback callback);

    void setHandler(Handler handler);

    void configure(Settings settings, Set items);

    Set getListeners();

    Channel[] getChannels();

    int getState();

    void setName(String name);

    String getLabel();

    boolean isConnected();

    boolean isActive();

    boolean isClosed();

    void start();

    void reset();

}
