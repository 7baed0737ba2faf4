/*
 * Lists the two screen edges where a banner ad can sit.
 */
package application.ctl_1_21.ads;

public enum AdsBannerPosition {
    Bottom,Top
}
