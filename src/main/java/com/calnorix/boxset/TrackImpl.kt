/*
 * A data class track whose equality, hashCode and copy depend only on id.
 */
package com.calnorix.boxset

data class TrackImpl(override val id: String) : Track
