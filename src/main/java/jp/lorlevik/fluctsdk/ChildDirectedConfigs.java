package jp.lorlevik.fluctsdk;

/**
 * The app's statement on whether its user is to be treated as a child.
 */
public class ChildDirectedConfigs {
    private final boolean mChildDirectedTreatment;

    public ChildDirectedConfigs(boolean childDirectedTreatment) {
        mChildDirectedTreatment = childDirectedTreatment;
    }

    /**
     * No configs: not required.
     */
    public static boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs) {
        return configs != null && configs.mChildDirectedTreatment;
    }
}
