package com.velsavex.callback;

/**
 * 模块标记接口
 */
public interface ModuleMarker {
    // 空接口，仅用于标记
}
