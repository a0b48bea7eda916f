// Stand-in for AMap's search SDK (com.amap.api.services.route): a bus route result (named by the listener only).
package com.amap.api.services.route;

/**
 * Empty, unlike AMap's result, which holds route paths.
 */
public class BusRouteResult {
}
