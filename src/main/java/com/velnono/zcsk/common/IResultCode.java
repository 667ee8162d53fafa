package com.velnono.zcsk.common;

/**
 * Marker for the classes that read the server's replies.
 */
public interface IResultCode {
}
