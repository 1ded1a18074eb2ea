package com.mintegral.msdk.base.utils;

import android.support.v4.content.FileProvider;

/**
 * The SDK's provider of its downloaded APKs to the package installer (authority
 * <package>.mtgFileProvider).
 */
public class MTGFileProvider extends FileProvider {
}
