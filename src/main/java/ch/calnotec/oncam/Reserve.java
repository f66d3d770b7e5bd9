/*
 * Declares an empty public class with no fields or methods.
 */
package ch.calnotec.oncam;

public class Reserve {
}
