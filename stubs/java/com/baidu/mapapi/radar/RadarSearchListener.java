// Stand-in for the Baidu radar module: compile-only listener type.
package com.baidu.mapapi.radar;

public interface RadarSearchListener {
}
