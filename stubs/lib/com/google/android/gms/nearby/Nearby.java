// Stand-in for the Nearby Messages API entry (com.google.android.gms.nearby.Nearby of
// play-services-nearby), which no registry serves: each client stands for one device, and the devices
// are the clients of this process (see MessagesClient).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {

    private Nearby() {
    }

    public static MessagesClient getMessagesClient(Context context) {
        return new MessagesClient(context);
    }
}
