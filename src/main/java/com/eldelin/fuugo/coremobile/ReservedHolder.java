/*
 * Public final class with no fields, methods or constructors declared.
 */
package com.eldelin.fuugo.coremobile;

public final class ReservedHolder {}
