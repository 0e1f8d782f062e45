/*
 * Declares an empty domain type with no fields or behaviour.
 */
package com.dornemex.ecp.android.domain;

public class DForm {
}
