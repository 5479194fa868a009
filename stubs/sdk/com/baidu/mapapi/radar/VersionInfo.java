// Stand-in for the Baidu Map SDK's radar VersionInfo: only its type is used (an unused field).
package com.baidu.mapapi.radar;

public class VersionInfo {
}
