// Stand-in for the Baidu radar module: compile-only callback type.
package com.baidu.mapapi.radar;

public interface RadarUploadInfoCallback {
}
