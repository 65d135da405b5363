package taurus;

/**
 * 联系人子页面契约
 */
public class ContactModelContract {

    public interface ContactChildView extends ViewLifecycle {


        void showData(ContactChildData data);

        void showError(ApiError error);

    }

    /**
     * Arguments are positional, with detail before cooperationCode. Both are Strings, so swapping
     * them still compiles.
     */
    public interface ContactChildModel extends Action {
        /**
         * 页面查询
         * @param keyword 查询条件
         * @param orgId 当前机构code
         * @param isLeaf 是否叶子节点
         * @param cooperationCode  协作人sort排序code
         * @param pageNum  当前页码
         * @param detail 域code
         * @param organizationType 标签类型
         */
        void loadData(String keyword, String orgId, boolean isLeaf, String detail, String cooperationCode, int pageNum, String organizationType, SignCallback<ContactChildData> callback);

        /**
         * Stops whichever request loadData last started.
         */
        void cancelLoad();
    }

}
