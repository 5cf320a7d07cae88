/*
 * Empty public class with no fields, constructors or methods.
 */
package com.norbevik.trackwiz;

public class AppHelperBase
{
}
