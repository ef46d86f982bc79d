/*
 * Reaches the app-wide dependency component from any Context, View or ContextWrapper through the
 * application object.
 */
package com.calnorix.wonderfm

import android.content.Context
import android.content.ContextWrapper
import android.view.View

fun injector(context: Context) = (context.applicationContext as WonderFMApp).appComp

fun View.injector() = injector(context)

fun ContextWrapper.injector() = injector(this)
