/*
 * Runtime-retained injection scope, declared separately from ActivityScope and kept distinct from
 * it.
 */
package com.calnorix.infrastructure.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {}
