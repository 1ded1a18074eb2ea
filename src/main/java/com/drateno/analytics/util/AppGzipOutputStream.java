/*
 * A package-private GZIP output stream subclass that adds no behavior of its own;
 * ManifestReader.gzipCompress writes through it.
 */
package com.drateno.analytics.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

final class AppGzipOutputStream extends GZIPOutputStream {

    AppGzipOutputStream(OutputStream wrapped) throws IOException {
        super(wrapped);
    }
}
