/*
 * Enumerates three tracker kinds: app, global and ecommerce.
 */
package com.garvarel.pen;

public enum TrackerType 
{
  APP_TRACKER,
  GLOBAL_TRACKER,
  ECOMMERCE_TRACKER,
}
