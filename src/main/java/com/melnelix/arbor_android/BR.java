/*
 * Integer ids for the names firstName, obj and user, with _all as zero.
 */
package com.melnelix.arbor_android;

public class BR {
  public static final int _all = 0;

  public static final int firstName = 1;

  public static final int obj = 2;

  public static final int user = 3;
}
