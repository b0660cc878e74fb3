package net.zalnera.pro.model.device;

/**
 * Lists four device kinds in this order: MOBILE, TABLET7, TABLET10 and TV. Their ordinals follow
 * this order.
 */
public enum DeviceType {
    MOBILE,
    TABLET7,
    TABLET10,
    TV
}
