/*
 * Collects cross-organization search criteria and opens the results page. The form has a name
 * field, a keyword field and two rows that open dialogs for choosing area and business-line codes;
 * dismissing a dialog copies its selected names into that row's text. One text watcher on all four
 * text views enables the confirm button only while any of them has non-blank text.
 * setSearchContext must be called before the view is created, because bindViews reads searchMode
 * to hide the name field in organization mode.
 */
package com.alibaba.taurus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.taurus.user.kit.widget.search.DialogOrgLineSearch;
import com.alibaba.taurus.user.kit.widget.search.DialogOrgSearch;

import java.util.ArrayList;

import taurus.R;
import taurus.Router;
import taurus.SimpleTextWatcher;
import taurus.StringUtils4;
import taurus.TraceFacade;

public class ContactTypeSearchFragment extends BaseFragment implements View.OnClickListener {
    private int searchMode; //搜索类型 0:搜单位  1:搜人
    /**
     * Passed on to the results page as a long.
     */
    private long tenantId;
    private String staffCode;

    private EditText nameEdit;
    private EditText orgEdit;
    private TextView areaText;
    private TextView linesText;
    View areaLayout;
    View linesLayout;
    Button clearButton;
    Button sureButton;
    /**
     * Created on first tap and reused, so selections persist until the clear button cancels and
     * drops them.
     */
    private DialogOrgSearch orgSearchDialog;
    private DialogOrgLineSearch lineSearchDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type_search, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        areaLayout = view.findViewById(R.id.lin_area);
        linesLayout = view.findViewById(R.id.lin_lines);
        nameEdit = view.findViewById(R.id.ed_name);
        orgEdit = view.findViewById(R.id.ed_org);
        areaText = view.findViewById(R.id.tv_area);
        linesText = view.findViewById(R.id.tv_lines);
        clearButton = view.findViewById(R.id.btn_clear);
        sureButton = view.findViewById(R.id.btn_sure);

        // A mode other than 0 or 1 leaves the name field as the layout sets it.
        if (searchMode == ContactSearchFragment.SearchType.ORG) {
            nameEdit.setVisibility(View.GONE);
        } else if (searchMode == ContactSearchFragment.SearchType.STAFF) {
            nameEdit.setVisibility(View.VISIBLE);
        }

        areaLayout.setOnClickListener(this);
        linesLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Watching the two selection rows as well means a dialog dismissal that fills them also
        // updates the button.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateSureButton();
            }
        };
        nameEdit.addTextChangedListener(textWatcher);
        orgEdit.addTextChangedListener(textWatcher);
        areaText.addTextChangedListener(textWatcher);
        linesText.addTextChangedListener(textWatcher);
        // Sets the starting state: with every field empty, the button starts disabled.
        updateSureButton();
    }

    public void setSearchContext(int mode, long tenantId, String staffCode) {
        this.searchMode = mode;
        this.tenantId = tenantId;
        this.staffCode = staffCode;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_area) {
            if (orgSearchDialog == null) {
                orgSearchDialog = new DialogOrgSearch(getActivity());
            }
            orgSearchDialog.show();
            // The listener is set again on each open; it refreshes the area text from the dialog's
            // selection.
            orgSearchDialog.setOnDismissListener(this::onAreaDialogDismiss);
        } else if (v.getId() == R.id.lin_lines) {
            if (lineSearchDialog == null) {
                lineSearchDialog = new DialogOrgLineSearch(getActivity());
            }
            lineSearchDialog.show();
            lineSearchDialog.setOnDismissListener(this::onLineDialogDismiss);
        } else if (v.getId() == R.id.btn_clear) {
            TraceFacade.trackClick(getPageName(), "Button-Address_Cs_Re");
            // Dropping the dialogs means the next open creates new ones with no selection, and the
            // codes sent on confirm revert to empty lists.
            if (lineSearchDialog != null) {
                lineSearchDialog.cancel();
                lineSearchDialog = null;
            }
            if (orgSearchDialog != null) {
                orgSearchDialog.cancel();
                orgSearchDialog = null;
            }
            // Clearing the texts fires the watcher, which disables the confirm button.
            nameEdit.setText("");
            orgEdit.setText("");
            areaText.setText("");
            linesText.setText("");
        } else if (v.getId() == R.id.btn_sure) {
            TraceFacade.trackClick(getPageName(), "Button-Address_Cs_Ok");

            String nameKeywords = nameEdit.getText().toString().trim();
            String propertyKeywords = orgEdit.getText().toString().trim();//属性关键字
            // Codes come from the dialogs, not from the displayed names; with no dialog opened,
            // each list stays empty.
            ArrayList<String> areaCodes = new ArrayList<String>();
            if (orgSearchDialog != null) {
                areaCodes = orgSearchDialog.getSelectedCodes();
            }
            ArrayList<String> businessStripCodes = new ArrayList<String>();
            if (lineSearchDialog != null) {
                businessStripCodes = lineSearchDialog.getSelectedCodes();
            }
            //姓名属性、部门名字、区域、业务条线均无内容时直接return
            if(StringUtils4.isEmpty(nameKeywords) && StringUtils4.isEmpty(propertyKeywords) &&
                    areaCodes.size() == 0 && businessStripCodes.size() == 0){
                return;
            }
            // In organization mode the name field is hidden, so the keyword field's text is sent
            // as both nameKeywords and propertyKeywords; in staff mode each field goes under its
            // own key.
            Router.getInstance()
                    .build( "/contact/cross_org_search_result.html")
                    .withInt("type", searchMode)
                    .withBoolean("home", false)
                    .withLong("tenantId", tenantId)
                    .withString("staffCode", staffCode)
                    .withString("nameKeywords", searchMode == ContactSearchFragment.SearchType.ORG ? propertyKeywords : nameKeywords)
                    .withString("propertyKeywords", propertyKeywords)
                    .withStringArrayList("areaCodes", areaCodes)
                    .withStringArrayList("businessStripCodes", businessStripCodes)
                    .navigation();

        }
    }

    private void onAreaDialogDismiss(DialogInterface dialog) {
        // Shows the names selected in the dialog, and the watcher then re-checks the confirm
        // button.
        areaText.setText(orgSearchDialog.getSelectedNames());
    }

    private void onLineDialogDismiss(DialogInterface dialog) {
        linesText.setText(lineSearchDialog.getSelectedNames());
    }

    private void updateSureButton() {
        String nameKeywords = nameEdit.getText().toString().trim();
        String propertyKeywords = orgEdit.getText().toString().trim();//属性关键字
        String areaCodes = areaText.getText().toString().trim();
        String businessStripCodes = linesText.getText().toString().trim();
        // Text that is blank after trim counts as empty, so fields holding only spaces leave the
        // button disabled.
        if (StringUtils4.isEmpty(nameKeywords) && StringUtils4.isEmpty(propertyKeywords)
                && StringUtils4.isEmpty(areaCodes) && StringUtils4.isEmpty(businessStripCodes)) {
            sureButton.setEnabled(false);
        } else {
            sureButton.setEnabled(true);
        }
    }
}
