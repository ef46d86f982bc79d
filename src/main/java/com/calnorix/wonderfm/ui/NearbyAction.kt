/*
 * Maps a String to an Observable of NearbyResult, usable as an Rx function.
 */
package com.calnorix.wonderfm.ui

import rx.Observable
import rx.functions.Func1

interface NearbyAction : Func1<String, Observable<NearbyResult>>
