// Stand-in for the Nearby Messages API (com.google.android.gms.nearby.messages.Message of
// play-services-nearby), which no registry serves: the bytes a device publishes; two messages with
// the same bytes are equal.
package com.google.android.gms.nearby.messages;

import java.util.Arrays;

public class Message {

    private final byte[] content;

    public Message(byte[] content) {
        this.content = content.clone();
    }

    public byte[] getContent() {
        return content.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Message && Arrays.equals(content, ((Message) other).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
