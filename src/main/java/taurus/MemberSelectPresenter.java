package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the letter index of a member list: for each index letter, the position of the first
 * member shown under it, as the member rows head their sections (robots and recommended members
 * fall under '#'). Registers itself with the view on creation and tells it to show the letters
 * once they are built.
 */
public class MemberSelectPresenter implements MemberSelectContract.View2 {

    private final MemberSelectContract.Presenter view;
    private final Map<String, Integer> countMap = new HashMap<>();

    public MemberSelectPresenter(MemberSelectContract.Presenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * @param scene the list's choose mode; the index is the same in every mode
     */
    @Override
    public void showMemberList(List<? extends MemberItem2> members, int scene) {
        countMap.clear();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                MemberItem2 member = members.get(i);
                char letter = member.isRobot() || member.getRecommendIndex() >= 0
                        ? '#' : StringUtils3.getFirstLetter(member.getSortName(), '#');
                String key = String.valueOf(letter);
                if (!countMap.containsKey(key)) {
                    countMap.put(key, i);
                }
            }
        }
        if (view.isActive()) {
            view.hideLoading();
        }
    }

    @Override
    public Map<String, Integer> getCountMap() {
        return countMap;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        countMap.clear();
    }
}
