/*
 * Requested switch direction; during initial selection BitrateSelector treats Up and Down alike.
 */
package com.akamai.media;

enum SwitchState {
    None,
    SwitchUp,
    SwitchDown,
}
