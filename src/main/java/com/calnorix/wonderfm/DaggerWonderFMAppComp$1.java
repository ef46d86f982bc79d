/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.calnorix.wonderfm;

class DaggerWonderFMAppComp$1 {}
