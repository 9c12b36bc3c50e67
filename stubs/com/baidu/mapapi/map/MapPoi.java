/* Stand-in for the Baidu map SDK's point of interest on the map (the map renderer is not rebuilt, so none is ever tapped). */
package com.baidu.mapapi.map;

public class MapPoi {
}
