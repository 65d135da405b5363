package taurus;

/**
 * The bot profile page: the presenter loads the bot (from its template or its model) and handles
 * the page's actions; the view shows what was loaded.
 */
public interface BotProfileContract {

    interface Presenter {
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

    interface BotProfileView {
        void setPresenter(Presenter presenter);

        void closePage();

        void resetViews();

        void setTitle(String title);

        void bindBotInfo(BotInfo botInfo, boolean canOperate);

        void showActions();

        void showLoading();

        void dismissLoading();

        void showError(String title, String content);
    }
}
