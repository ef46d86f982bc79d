/*
 * Runtime-retained injection scope that marks the activity-level component and every provider in
 * ActivityModule.
 */
package com.calnorix.infrastructure.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {}
