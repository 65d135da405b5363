package taurus;

/**
 * Server calls of the cooperation group's add-member flow, sent through the group service.
 */
public class CoopGroupDataSource {

    private static final CoopGroupDataSource INSTANCE = new CoopGroupDataSource();

    private CoopGroupDataSource() {
    }

    public static CoopGroupDataSource getInstance() {
        return INSTANCE;
    }

    /** Asks the server which of the users are uncertified and which orgs may be added with them. */
    public void checkMembers(GroupSettingsQuery query, DataCallback2<GroupSettingsResult> callback) {
        ServiceHub.getInstance().getSceneService().queryGroupSettings(query, callback);
    }

    /** Adds the users, and the orgs in toAddOrgIds, to the group. */
    public void addMembers(GroupSettingsModel model, DataCallback2<Void> callback) {
        ServiceHub.getInstance().getSceneService().saveGroupSettings(model, callback);
    }
}
