/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.garnotia.sllawer.event;

public class ChangeTypeEvent {
}
