// Part of the stand-in for the app's server (stubs/server): an answer that is not JSON (a file, a page).
package net.zalnera.stub;

/** A handler's answer sent as it is, with its own content type: an image, a media file, a page. */
final class Raw {
    final byte[] bytes;
    final String contentType;

    Raw(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }
}
