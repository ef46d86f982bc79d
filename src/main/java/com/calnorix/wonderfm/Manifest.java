package com.calnorix.wonderfm;

/**
 * Holds no members. The permission constant lives in Manifest$permission.
 */
public final class Manifest {}
