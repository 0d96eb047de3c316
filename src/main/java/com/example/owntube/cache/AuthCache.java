/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.owntube.cache;

public class AuthCache {
}
