package com.calnorix.infrastructure.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retained at runtime, so reflection can still read this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {}
