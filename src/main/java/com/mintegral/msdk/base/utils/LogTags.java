package com.mintegral.msdk.base.utils;

/**
 * Names the log tag of the SDK's location code.
 */
public final class LogTags {
}
