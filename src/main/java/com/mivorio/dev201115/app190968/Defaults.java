/*
 * Final class that declares no fields, constructors or methods.
 */
package com.mivorio.dev201115.app190968;

public final class Defaults {
}
