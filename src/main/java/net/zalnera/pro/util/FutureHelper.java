/*
 * Blocks the caller until a raw CompletableFuture completes, then returns its result as an untyped
 * Object.
 */
package net.zalnera.pro.util;

import java.util.concurrent.CompletableFuture;

public abstract class FutureHelper {
    public static Object join(CompletableFuture completableFuture) {
        return completableFuture.join();
    }
}
