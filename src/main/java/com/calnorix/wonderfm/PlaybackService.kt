package com.calnorix.wonderfm

import android.content.ContextWrapper

/**
 * Throws ClassCastException unless the application object implements CoreApp.
 */
fun ContextWrapper.coreInjector() = (applicationContext as CoreApp).coreAppComp
