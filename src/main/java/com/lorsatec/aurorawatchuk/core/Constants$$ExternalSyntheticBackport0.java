/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorsatec.aurorawatchuk.core;

public final class Constants$$ExternalSyntheticBackport0 {
}
