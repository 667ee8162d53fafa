package com.velnono.zcsk.common;

/**
 * Implemented by the app's activities, so that tasks holding an Activity can reach them as the app's own.
 */
public interface IBaseMethod {
}
