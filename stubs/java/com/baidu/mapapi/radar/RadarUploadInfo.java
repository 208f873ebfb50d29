// Stand-in for the Baidu radar module: compile-only upload data.
package com.baidu.mapapi.radar;

public class RadarUploadInfo {
}
