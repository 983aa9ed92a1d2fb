/*
 * Declares an empty final class with no fields or methods.
 */
package com.galbetia.audiofxwidget;

public final class PlaceholderHolder
{
}
