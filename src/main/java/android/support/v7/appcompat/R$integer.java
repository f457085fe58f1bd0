/*
 * Maps integer resource names to int identifiers that code uses to read those values at runtime.
 */
package android.support.v7.appcompat;

public final class R$integer {
    public static final int abc_max_action_buttons = 2131558400;
    public static final int abc_config_activityDefaultDur = 2131558412;
    public static final int abc_config_activityShortDur = 2131558413;
}
