/* Stand-in for the Baidu search SDK's GeoCodeResult: the callers only receive it in a listener they leave empty. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
