/* Stand-in for the Baidu search SDK's PoiIndoorResult: the callers only receive it in a listener they leave empty. */
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
