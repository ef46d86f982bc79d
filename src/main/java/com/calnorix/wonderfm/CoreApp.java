/*
 * Application subclass that holds the app-wide CoreAppComp; getCoreAppComp returns null until a
 * subclass calls setCoreAppComp.
 */
package com.calnorix.wonderfm;

import android.app.Application;

public class CoreApp extends Application {

    private CoreAppComp coreAppComp;


    public CoreAppComp getCoreAppComp() {
        return coreAppComp;
    }

    protected void setCoreAppComp(final CoreAppComp coreAppComp) {
        this.coreAppComp = coreAppComp;
    }


}
