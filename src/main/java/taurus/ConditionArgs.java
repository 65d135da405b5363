package taurus;

/**
 * Reads the arguments of a configured condition function (such as matchChatType(single)).
 */
public class ConditionArgs {

    private ConditionArgs() {
    }

    /** The argument at index, or null when args is null or shorter. */
    public static String argAt(String[] args, int index) {
        if (args == null || index < 0 || index >= args.length) {
            return null;
        }
        return args[index];
    }
}
