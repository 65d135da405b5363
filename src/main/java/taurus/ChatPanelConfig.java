package taurus;

/**
 * Which style the chat input panel and its app footer use.
 */
public final class ChatPanelConfig {

    private ChatPanelConfig() {
    }

    /** True when the chat uses the input panel (V2) style. */
    public static boolean useInputPanelStyle() {
        return GaeaFeatureGates.isInputPanelV2Enabled();
    }
}
