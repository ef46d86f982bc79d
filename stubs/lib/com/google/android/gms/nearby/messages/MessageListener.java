// Stand-in for the Nearby Messages API (com.google.android.gms.nearby.messages.MessageListener of
// play-services-nearby), which no registry serves: told on the main thread when another device's
// message is found and when it is lost; a subclass overrides the calls it needs.
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
