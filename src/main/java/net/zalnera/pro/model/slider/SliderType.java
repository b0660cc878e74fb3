/*
 * Lists the kinds of item a slider entry can point to.
 */
package net.zalnera.pro.model.slider;

public enum SliderType {
    Movie,
    Tv,
    Music,
    Activity,
    Ads,
    App,
    Banner,
    Link,
    Method,
    Page,
    TASK
}
