/*
 * Stand-in for the ACProgressFlower library (not served by the package registries):
 * the constants the app passes to ACProgressFlower.Builder.
 */
package cc.cloudist.acplibrary;

public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 0;
    public static final int DIRECT_ANTI_CLOCKWISE = 1;

    private ACProgressConstant() {
    }
}
