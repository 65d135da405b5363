package taurus;

/**
 * The bot profile page: the presenter loads the bot (from its template or its model) and handles
 * the page's actions; the view shows what was loaded.
 */
public interface BotProfileContract {

    interface Presenter extends BasePresenter2 {
        void onPause();

        void onStart();

        void onStop();

        void onDestroy();

        void addRobot();

        void openPcSettings();

        void openSourceLink();

        void previewPhoto();

        void openRobotConversation();
    }

    interface BotProfileView extends BaseView<Presenter> {
        void closeView();

        void initViews();

        void showTitle(String title);

        void showBotInfo(BotInfo botInfo, boolean canOperate);

        void showContent();
    }
}
