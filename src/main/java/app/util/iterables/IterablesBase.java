/*
 * Empty class extending q3.a_2, serving as the superclass of IterablesKt.
 */
package app.util.iterables;

public class IterablesBase extends q3.a_2 {}
