/*
 * Receives the semicolon-separated findings that EmulatorCheckUtil builds.
 */
package com.raldanor.emulator;

/**
 * 发现模拟器时的回调，emulatorInfo 为可疑的属性
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
