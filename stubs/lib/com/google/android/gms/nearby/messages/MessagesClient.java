// Stand-in for the Nearby Messages API (com.google.android.gms.nearby.messages.MessagesClient of
// play-services-nearby), which no registry serves. The air between devices is a registry shared by
// the whole process: a message one client publishes is found (onFound) by the listeners that other
// clients subscribe, both those subscribed already and those subscribing later, and lost (onLost) when
// it is unpublished. A client does not find its own messages. Calls reach a listener on the main
// thread, and only while it is still subscribed.
package com.google.android.gms.nearby.messages;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessagesClient {

    private static final List<Entry<Message>> publications = new ArrayList<>();
    private static final List<Entry<MessageListener>> subscriptions = new ArrayList<>();

    private final Handler mainHandler;

    public MessagesClient(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void publish(Message message) {
        synchronized (publications) {
            publications.add(new Entry<>(this, message));
            for (Entry<MessageListener> subscription : subscriptions) {
                if (subscription.client != this) {
                    subscription.client.deliver(subscription.item, message, true);
                }
            }
        }
    }

    public void unpublish(Message message) {
        synchronized (publications) {
            for (Iterator<Entry<Message>> it = publications.iterator(); it.hasNext(); ) {
                Entry<Message> publication = it.next();
                if (publication.client == this && publication.item.equals(message)) {
                    it.remove();
                    for (Entry<MessageListener> subscription : subscriptions) {
                        if (subscription.client != this) {
                            subscription.client.deliver(subscription.item, publication.item, false);
                        }
                    }
                    return;
                }
            }
        }
    }

    public void subscribe(MessageListener listener) {
        synchronized (publications) {
            subscriptions.add(new Entry<>(this, listener));
            for (Entry<Message> publication : publications) {
                if (publication.client != this) {
                    deliver(listener, publication.item, true);
                }
            }
        }
    }

    public void unsubscribe(MessageListener listener) {
        synchronized (publications) {
            for (Iterator<Entry<MessageListener>> it = subscriptions.iterator(); it.hasNext(); ) {
                Entry<MessageListener> subscription = it.next();
                if (subscription.client == this && subscription.item == listener) {
                    it.remove();
                }
            }
        }
    }

    private void deliver(MessageListener listener, Message message, boolean found) {
        mainHandler.post(() -> {
            if (!isSubscribed(listener)) return;
            if (found) {
                listener.onFound(message);
            } else {
                listener.onLost(message);
            }
        });
    }

    private boolean isSubscribed(MessageListener listener) {
        synchronized (publications) {
            for (Entry<MessageListener> subscription : subscriptions) {
                if (subscription.client == this && subscription.item == listener) return true;
            }
            return false;
        }
    }

    private static final class Entry<T> {
        final MessagesClient client;
        final T item;

        Entry(MessagesClient client, T item) {
            this.client = client;
            this.item = item;
        }
    }
}
