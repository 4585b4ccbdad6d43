/*
 * Refresh kind tags; the comma after the sole constant is legal.
 */
package com.cymetec.map;

/**
 * RefreshType枚举列表
 * shapeReader
 */
public enum RefreshType
{
    shapeReader,
}
