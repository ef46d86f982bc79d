/*
 * Keeps the Service passed at construction and returns it unchanged from service(), even if it is
 * null.
 */
package com.calnorix.wonderfm;

import android.app.Service;

import com.calnorix.infrastructure.scopes.ActivityScope;

public class PlaybackServiceModule {
    private final Service service;

    public PlaybackServiceModule(final Service service) {
        this.service = service;
    }

    @ActivityScope
    Service service() {
        return service;
    }
}
