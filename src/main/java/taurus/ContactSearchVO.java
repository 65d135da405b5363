package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the contact search page shows: the result pages gathered so far for the current keyword.
 */
public class ContactSearchVO {

    public SearchPageResult result;

    /** The contacts found so far, in arrival order, and whether more can be loaded. */
    public static class SearchPageResult {
        public List<ContactModel> items = new ArrayList<>();
        public boolean hasMore;
    }
}
