/*
 * Names the four stages a splash ad can be in.
 */
package mobi.oneway.sdk.splash;

/**
 * 功能描述：闪屏广告状态类
 */

public enum SplashState {
    inited, loading, showing, closed;
}
