// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.object.PlayState: state handler verdict.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
